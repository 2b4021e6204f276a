/*
 * Shows one club: the club passed in the launching intent supplies the id and the cover image, a
 * ClubDetailDataService request fills in the name and promotion text when it answers, and a
 * sticky-header pager holds a single ClubDetailFragment. As the header scrolls, the pager reports
 * its offset here and the toolbar fades from transparent to black. The order button sends
 * logged-in users to the club's price list and everyone else to login. initViews must set club
 * before initDataServices reads its id.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.entity.ClubDetail;
import cn.talsalia.crazyfit.module.club.http.ClubDetailDataService;
import cn.talsalia.crazyfit.module.club.views.ClubDetailFragment;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.fenrivex.widget.views.stickyviewpager.StickHeaderViewPager;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class ClubDetailActivity extends DataServiceActivity implements
        StickHeaderViewPager.HeaderTranslationDelegate {

    /**
     * Filled by initViews from the "clubDetail" extra, or a fresh Club with id 0 when the intent
     * has no extras; non-empty extras without that key leave it null.
     */
    Club club;

    private ImageView coverView;
    private TextView nameView;
    private TextView promotionView;
    Button orderButton;

    private ClubDetailDataService dataService;
    /**
     * Set only in onStatusOk, so it stays null until the detail request succeeds.
     */
    private ClubDetail detail;

    private StickHeaderViewPager viewPager;

    private TextView titleView;

    private ClubDetailFragment fragment;

    @Override
    public final void initDataServices() {

        // Reads club, so it relies on initViews having run first; the response comes back through
        // onStatusOk because this activity is the delegate.
        dataService = new ClubDetailDataService();
        dataService.setClubId(club.getClubId());
        dataService.setDelegate(this);
        dataService.execute();
    }

    @Override
    public final void onHeaderTranslationChanged(float translationY) {
        int alpha;
        LogUtil.debug("translationY->" + translationY);
        // The sign is dropped so either direction gives the same magnitude: 100 and -100 both give
        // alpha 100, 400 gives 255, and 0 gives 0.
        if (translationY > 0.0F) {
            translationY = -translationY;
        }
        // toolbar opacity follows how far the header has scrolled, capped at 255
        alpha = (int) Math.min(255F, -translationY);
        setToolbarAlpha(alpha);
        // Only an unscrolled header, where alpha truncates to 0, gets a transparent toolbar; any
        // offset of 1 or more switches it to black.
        if (alpha == 0) {
            setToolbarColor(getResources().getColor(android.R.color.transparent));
        } else {
            setToolbarColor(getResources().getColor(android.R.color.black));
        }

    }

    @Override
    public final void initViews(Bundle bundle) {

        // Without extras the screen still opens, with a club whose id is 0 and no other field set
        // by this code.
        if (getIntent().getExtras() != null) {
            club = (Club) getIntent().getExtras().getSerializable("clubDetail");
        } else {
            club = new Club();
            club.setClubId(0);
        }

        nameView = (TextView) findViewById(R.id.club_name);
        promotionView = (TextView) findViewById(R.id.promotionInfo);
        orderButton = (Button) findViewById(R.id.btnorder);
        orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onOrderClick();
            }
            
        });

        coverView = (ImageView) findViewById(R.id.cover);
        ImageLoader.init(this);
        ImageLoader.display(coverView, club.getAvatar());

        viewPager = (StickHeaderViewPager) findViewById(R.id.shvp_content);
        // titleView is bound to the same view as nameView.
        titleView = (TextView) findViewById(R.id.club_name);

        // Keeps up to two pages on each side of the current one alive while off screen.
        viewPager.getViewPager().setOffscreenPageLimit(2);
        fragment = ClubDetailFragment.newInstance(getString(R.string.club_zizhu));
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(viewPager).setFragmentManager(getSupportFragmentManager())
                .addScrollFragments(fragment).notifyData();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.club_detail;
    }

    @Override
    protected final boolean useDefaultToolbar() {
        return false;
    }

    @Override
    public final String getTitleText() {
        return this.getString(R.string.club_detail);
    }

    @Override
    protected final com.blunderer.materialdesignlibrary.handlers.ActionBarHandler getActionBarHandler() {
        return null;
    }

    /**
     * A user id above 0 means someone is logged in. The price list takes the club's id, which is
     * known before the detail request has succeeded.
     */
    public final void onOrderClick() {
        if (UserStorageService.getInstance().getCurrentUserId() > 0
                && club != null) {
            PriceListActivity.start(this, club.getClubId(), club);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("login_direction", 2);
            bundle.putSerializable("club", club);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onStatusOk(BaseResponse baseResponse, DataService dataService) {

        super.onStatusOk(baseResponse, dataService);
        if (dataService instanceof ClubDetailDataService) {

            // The parameter is used only for the type check; the result is read from the field's
            // service, the one started in initDataServices.
            detail = this.dataService.getClubDetail();
            nameView.setText(detail.getName());
            promotionView.setText(detail.getPromotionInfo());
        }

    }
}
