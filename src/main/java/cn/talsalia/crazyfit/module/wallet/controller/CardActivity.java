/*
 * Shows the membership card screen: a reveal-animated card that flips on touch, a list of card
 * plans each with its own buy or renew button, and the holder's validity date and QR code. Each
 * resume fetches card info first and, only once that succeeds, the plan list. The list handler
 * then rebuilds the plan rows and applies holder state from the info already loaded. The hasCard
 * and animationRunning flags are shared between these callbacks and the touch listener, which uses
 * them to decide whether a touch may flip the card.
 */
package cn.talsalia.crazyfit.module.wallet.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.module.wallet.entity.Card;
import cn.talsalia.crazyfit.module.wallet.entity.CardInfo;
import cn.talsalia.crazyfit.module.wallet.http.CardInfoDataService;
import cn.talsalia.crazyfit.module.wallet.http.CardListDataService;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.util.QrCodeUtil;
import com.fenrivex.util.TimeUtil;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class CardActivity extends DataServiceActivity implements ViewRevealAnimator.OnViewAnimationListener {

    private View cardInfoView;
    private ViewGroup cardInfoLayout;
    private View qrCodeButton;
    private TextView validityText;
    private ImageView qrCodeImage;
    private ImageView powerIcon1,powerIcon2,powerIcon3;
    private CardInfoDataService cardInfoService;
    private CardListDataService cardListService;
    ViewRevealAnimator revealAnimator;
    /**
     * True between the animator's start and end callbacks. Touches are ignored while it is set, so
     * a flip cannot start over a running one.
     */
    boolean animationRunning = false;
    /**
     * Set from the card info each time the plan list loads. It gates touch flips and is passed to
     * the order screen when a plan is tapped.
     */
    boolean hasCard = false;
    private static boolean enabled = false;
    private boolean animateFirstView;

    public static void start(Context context) {
        Intent intent = new Intent(context, CardActivity.class);
        context.startActivity(intent);
    }

    /**
     * A positive current user id counts as logged in. Otherwise the login screen opens instead,
     * with a login_direction extra of 5 on its intent.
     */
    public static void startIfLoggedIn(Context context) {
        if(UserStorageService.getInstance().getCurrentUserId() > 0) {
            Intent intent = new Intent(context, CardActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("login_direction" , 5);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }


    /**
     * Both services report back to this activity through onStatusOk, which tells them apart by
     * type.
     */
    @Override
    public final void initDataServices() {
        cardInfoService = new CardInfoDataService();
        cardInfoService.setDelegate(this);
        cardListService = new CardListDataService();
        cardListService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        cardInfoView = findViewById(R.id.cardInfo);
        cardInfoLayout = (ViewGroup) findViewById(R.id.cardinfo_layout);
        qrCodeButton = findViewById(R.id.btnqrcode);
        validityText = (TextView) findViewById(R.id.validity);
        qrCodeImage = (ImageView)findViewById(R.id.qrcode);
        powerIcon1 = (ImageView) findViewById(R.id.power_ic_1);
        powerIcon2 = (ImageView) findViewById(R.id.power_ic_2);
        powerIcon3 = (ImageView) findViewById(R.id.power_ic_3);

        revealAnimator = (ViewRevealAnimator) findViewById(R.id.animator);
        revealAnimator.setAnimateFirstView(animateFirstView);
        revealAnimator.setOnViewAnimationListener(this);

        // A touch on the card flips to the next view, but only for card holders and not mid-animation
        revealAnimator.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is consumed. Other touch actions, and any touch while
                // animating or without a card, return false and fall through to default handling.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !animationRunning && hasCard) {
                    final int current = revealAnimator.getDisplayedChild();
                    // Advances to the next child and reveals it from the touch point.
                    revealAnimator.setDisplayedChild(current + 1, true, new Point((int) event.getX(), (int) event.getY()));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.card;
    }

    @Override
    protected final boolean showActionBar() {
        return true;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.mycard);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return new ActionBarHandlerDefault(this);
    }

    @Override
    public final void onViewAnimationStart() {
        animationRunning = true;
    }

    @Override
    public final void onViewAnimationEnd() {
        animationRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the info request here refreshes the screen each time it returns to the
        // foreground, for example after coming back from the order screen.
        cardInfoService.execute();
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);
        // Card info success only triggers the list request, so the list branch below can rely on
        // getInfo() holding this refresh's data.
        if (service instanceof CardInfoDataService) {
            cardListService.execute();
        }
        if(service instanceof CardListDataService) {
            List<Card> cardList = cardListService.getCards();
            // Clearing first keeps repeated refreshes from stacking duplicate plan rows.
            cardInfoLayout.removeAllViews();
            // An empty list hides the whole plan section instead of showing an empty container.
            if(cardList.size() == 0) {
                cardInfoView.setVisibility(View.GONE);
            } else {
                cardInfoView.setVisibility(View.VISIBLE);
                for(int i = 0 ; i < cardList.size() ; i ++) {
                    final Card card = cardList.get(i);
                    View cardView = getLayoutInflater().inflate(R.layout.card_info_layout, null);
                    TextView cardInfoText = (TextView)cardView.findViewById(R.id.cardInfo);
                    Button renew = (Button)cardView.findViewById(R.id.renew);
                    cardInfoText.setText(getString(R.string.card_typeinfo, card.getDuration(), card.getActualFee()));
                    renew.setVisibility(View.VISIBLE);
                    renew.setText(card.getButtonText());
                    renew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // hasCard is read at click time, so it reflects the holder state set
                            // further down in this same callback.
                            CardOrderActivity.start(CardActivity.this, card, hasCard);
                        }
                    });
                    cardInfoLayout.addView(cardView);
                }
            }


            // Only a value of exactly 1 counts as holding a card; any other value takes the
            // non-holder branch.
            if(cardInfoService.getInfo().getHasCard() == 1) {
                CardInfo cardInfo = cardInfoService.getInfo();
                hasCard = true;
                powerIcon1.setImageResource(R.mipmap.ic_card_vip_yellow);
                powerIcon2.setImageResource(R.mipmap.ic_card_youhui_yellow);
                powerIcon3.setImageResource(R.mipmap.ic_card_xiezi_yellow);
                qrCodeButton.setVisibility(View.VISIBLE);
                validityText.setVisibility(View.VISIBLE);
                // The card's end time is formatted into the validity line.
                validityText.setText(getString(R.string.card_validity, TimeUtil.formatDate(cardInfo.getEnd())));
                // Renders the card's QR code string into the image view.
                QrCodeUtil.showQrCode(qrCodeImage, cardInfo.getQrcode());

            } else {
                hasCard = false;
                qrCodeButton.setVisibility(View.GONE);
                validityText.setVisibility(View.VISIBLE);
                // Non-holders keep the validity line visible, but it shows the not-opened message
                // instead of a date.
                validityText.setText(getString(R.string.card_notopen));
            }
        }
    }
}
