/*
 * Builds a club screen with a header that holds the cover image, name, promotion line and two
 * order buttons, above a sticky pager that holds a ClubDetailFragment. onCreateView reads the Club
 * from the arguments, wires the buttons, adds the child page and starts a ClubDetailDataService
 * with this fragment as its delegate. When the request succeeds, onStatusOk fills the header,
 * shows the order buttons and hands the detail and club to the child page. The order button either
 * opens the price list for a logged-in user or sends the user to login with the club attached.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.controller.PriceListActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.entity.ClubDetail;
import cn.talsalia.crazyfit.module.club.http.ClubDetailDataService;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.module.wallet.controller.CardActivity;

import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.views.stickyviewpager.StickHeaderViewPager;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.widget.controller.DataServiceFragment;

public class ClubDetailParentFragment extends DataServiceFragment
        implements StickHeaderViewPager.HeaderTranslationDelegate {


    private ImageView coverView;
    private TextView promotionView;
    private TextView clubNameView;
    private View orderLayout;

    /**
     * Each instance keeps its own club, detail and buttons, so two club screens do not mix.
     */
    private ClubDetail clubDetail;
    private StickHeaderViewPager viewPager;
    private ClubDetailFragment detailFragment;
    private TextView clubName;

    private ClubDetailDataService detailService;

    private View rootView;

    private Club club;

    private Button cardButton;
    private Button spotButton;

    /**
     * The club travels as a Serializable argument, so onCreateView can read it back after the
     * fragment is recreated.
     */
    public static ClubDetailParentFragment newInstance(Club club){
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        ClubDetailParentFragment fragment = new ClubDetailParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void  onHeaderTranslationChanged(float translation) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.club_detail, null);
        View root = rootView;

        // Without a club argument, a placeholder club with id 0 is used, so the detail request
        // still has an id to send.
        if(this.getArguments().getSerializable("club") != null ){
            club = (Club)getArguments().getSerializable("club");
        }
        else{
            club = new Club();
            club.setClubId(0);
        }

        orderLayout = root.findViewById(R.id.btnorder_layout);
        clubNameView = (TextView)root.findViewById(R.id.club_name);
        promotionView = (TextView)root.findViewById(R.id.promotionInfo);


        cardButton = (Button)root.findViewById(R.id.btnorder_1);
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardActivity.startIfLoggedIn(getActivity());
            }
        });
        spotButton = (Button)root.findViewById(R.id.btnorder_2);
        spotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderClick();
            }
        });

        coverView = (ImageView)root.findViewById(R.id.cover);
        // A cover is loaded here only if the list entry already carried an avatar. Otherwise
        // onStatusOk loads the one from the detail response.
        if(club.getAvatar() != null){
            ImageLoader.init(getActivity());
            ImageLoader.display(coverView,club.getAvatar());
        }

        viewPager = (StickHeaderViewPager) root.findViewById(R.id.shvp_content);
        clubName  = (TextView) root.findViewById(R.id.club_name);
        // Keeps pages within two positions of the current one alive while the user swipes between
        // them.
        viewPager.getViewPager().setOffscreenPageLimit(2);

        detailFragment = ClubDetailFragment.newInstance(getString(R.string.club_zizhu));


        // The child page is registered with the activity's fragment manager. notifyData makes the
        // pager pick up the added fragment.
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(viewPager)
                .setFragmentManager(getActivity().getSupportFragmentManager())

                .addScrollFragments(detailFragment)
                .notifyData();

        // The request uses the club id resolved above. Its result arrives through onStatusOk
        // because this fragment is set as the delegate.
        detailService = new ClubDetailDataService();
        detailService.setClubId(club.getClubId());
        detailService.setDelegate(this);
        detailService.execute();

        return rootView;
    }

    /**
     * A current user id above zero counts as logged in. In that case the price list opens with the
     * club id taken from the loaded detail. Otherwise LoginActivity starts with login_direction 2
     * and the club in its extras.
     */
    public void orderClick(){
        int userId = UserStorageService.getInstance().getCurrentUserId();
        if( userId > 0 && club != null){

            PriceListActivity.start(getActivity(), clubDetail.getClubId(), club);
        }
        else{
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("login_direction", 2);
            bundle.putSerializable("club", club);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onStatusOk(BaseResponse response,DataService service) {
        super.onStatusOk(response, service);

        // Only the detail service's response is handled. The superclass call above still runs for
        // every service.
        if(service instanceof ClubDetailDataService){

            clubDetail = detailService.getClubDetail();

            clubNameView.setText(clubDetail.getName());
            promotionView.setText(clubDetail.getPromotionInfo());

            orderLayout.setVisibility(View.VISIBLE);
            cardButton.setText(clubDetail.getCardText());
            spotButton.setText(clubDetail.getSpotText());
            // Falls back to the detail's avatar only when no cover was shown from the list entry.
            if(club.getAvatar() == null){
                ImageLoader.init(getActivity());
                ImageLoader.display(coverView, clubDetail.getAvatar());
            }

            // A detail with hasCard equal to 1 leaves only the card button visible.
            if(clubDetail.getHasCard() == 1){
                spotButton.setVisibility(View.GONE);
            }


            // This fills the child page's views, so the child's createView must have run by the
            // time the response arrives.
            detailFragment.bindDetail(clubDetail, club);
        }
    }
}
