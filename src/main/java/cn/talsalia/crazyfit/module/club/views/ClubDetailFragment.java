/*
 * Shows one club's introduction, address, usage guide and a strip of banner images as a scrollable
 * page inside the sticky header pager. createView inflates the layout, keeps references to its
 * views and makes the address row open MapActivity at the club's coordinates. The page starts
 * empty until bindDetail is called with a loaded detail. bindDetail then fills the texts and adds
 * one tappable image per banner URL.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.controller.MapActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.entity.ClubDetail;
import cn.talsalia.crazyfit.views.imageviewer.OpenImageBrower;

import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.views.stickyviewpager.ScrollViewDefaultFragment;

public class ClubDetailFragment extends ScrollViewDefaultFragment {

    private TextView userGuideView;
    private TextView introView;
    private TextView addressView;

    private View addressLayout;


    /**
     * Each instance keeps the detail and club of its own screen.
     */
    ClubDetail clubDetail;
    private Club club;

    /**
     * Kept from createView because bindDetail inflates banner items later, so bindDetail must run
     * after createView.
     */
    private LayoutInflater inflater;
    private ViewGroup imagesContainer;


    public static ClubDetailFragment newInstance(String title){
        Bundle args = new Bundle();
        ClubDetailFragment fragment = new ClubDetailFragment();
        fragment.setArguments(args);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.club_detail_fra, container, false);
        this.inflater = inflater;
        userGuideView = (TextView)root.findViewById(R.id.userGuide);
        imagesContainer = (ViewGroup)root.findViewById(R.id.imagescontainer);
        addressLayout = root.findViewById(R.id.address_layout);
        addressView = (TextView)root.findViewById(R.id.address);
        introView = (TextView)root.findViewById(R.id.intro);

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before bindDetail has run there are no coordinates, so a tap on the address row
                // does nothing.
                if(clubDetail != null){
                   MapActivity.start(getActivity(),clubDetail.getLat(),clubDetail.getLng());
                }
            }
        });

        return root;
    }

    /**
     * Called by the parent fragment once its detail request succeeds. It writes into views found
     * in createView, so the page must already be created. The banners array must be non-null; an
     * empty array adds no images.
     */
    public void bindDetail(ClubDetail detail, Club club){
        clubDetail = detail;
        this.club = club;

        introView.setText(clubDetail.getIntro());
        addressView.setText(clubDetail.getAddress());
        userGuideView.setText(clubDetail.getUserGuide());

        String[] banners = clubDetail.getBanners();
        // Each banner passes its own index plus the whole array to the image browser. For example,
        // tapping the third image passes index 2 with all banner URLs.
        for (int i =0 ; i< banners.length;i++){
            String url = banners[i];
            View v = inflater.inflate(R.layout.club_detail_imageitem,null);
            ImageView imageView = (ImageView)v.findViewById(R.id.image);
            ImageLoader.init(getActivity());
            ImageLoader.display(imageView, url);
            v.setOnClickListener(new OpenImageBrower(getActivity(), i, clubDetail.getBanners()));
            imagesContainer.addView(v);
        }
    }
}
