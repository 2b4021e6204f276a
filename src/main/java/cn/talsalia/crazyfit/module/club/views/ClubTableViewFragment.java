/*
 * Lists nearby clubs in a table that supports pull-to-refresh and load more, with an optional ad
 * carousel as its header. initDataService creates the services and starts the first nearby-club
 * fetch. onCreateContentView builds the table with this fragment as both data source and delegate.
 * A refresh re-fetches clubs and ads, load more asks the club service for the next page, and
 * onStatusOk redraws the table or rebuilds the ad header depending on which service answered.
 * Tapping a row opens the club's detail screen, and tapping an ad dispatches on its type through
 * CrazyfitAdDelegate.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.club.controller.ClubDetailTestActivity;
import cn.talsalia.crazyfit.module.club.controller.CourseActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.http.ClubDetailDataService;
import cn.talsalia.crazyfit.module.club.http.NearbyClubDataService;
import cn.talsalia.crazyfit.module.wallet.controller.CardActivity;
import cn.talsalia.crazyfit.service.http.AdListDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.fenrivex.widget.autoscrollviewpager.AdView;
import com.fenrivex.widget.autoscrollviewpager.adapter.PagerItem;
import com.fenrivex.widget.autoscrollviewpager.indicator.AdClickDelegate;
import com.fenrivex.widget.material.activities.WebViewDefaultActivity;
import com.fenrivex.widget.material.fragment.TableViewDataServiceFragmentDefault;
import com.fenrivex.widget.views.tableview.PlainTableView;
import com.fenrivex.widget.views.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.widget.table.TableViewCell;
import net.datafans.android.common.widget.table.refresh.RefreshControlType;

public class ClubTableViewFragment extends TableViewDataServiceFragmentDefault {

    private AdListDataService adService;
    private NearbyClubDataService nearbyService;
    private ClubDetailDataService detailService;

    private TableView<Club> tableView;
    /**
     * Replaced in initDataService by the list returned from the nearby service and never
     * reassigned after that. Rows, counts and clicks all read from that list.
     */
    private List<Club> clubs = new ArrayList<Club>();
    private View headerView;

    private boolean clickEnabled = true;


    /**
     * All three services report back to this fragment. Only the nearby-club request is started
     * here; the ad request starts on refresh.
     */
    @Override
    public void initDataService() {
        detailService = new ClubDetailDataService();
        detailService.setDelegate(this);

        adService = new AdListDataService();
        adService.setDelegate(this);

        nearbyService = new NearbyClubDataService();
        clubs = nearbyService.getClubs();
        nearbyService.setDelegate(this);
        nearbyService.execute();

    }



    @Override
    public View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        if(savedInstanceState != null){
            LogUtil.warn("savedInstanceState is not null!!");
        }
        PlainTableView.Builder<Club> builder = new PlainTableView.Builder<Club>();
        builder.setContext(this.getActivity());
        builder.setRefreshControlType(RefreshControlType.SwipeRefresh);
        builder.setEnableRefresh(true);
        builder.setEnableLoadMore(true);
        builder.setEnableAutoLoadMore(true);
        builder.setDataSource(this).setDelegate(this);
        // The header is added only when the app already holds at least one ad item. With no items,
        // the table has no header until an ad response arrives.
        if(CrazyFitApp.getAdItems() != null && CrazyFitApp.getAdItems().size() > 0 ){
             headerView = new AdView(getActivity(),CrazyFitApp.getAdItems(),
                    getActivity().getResources().getColor(R.color.colorPrimary),
                    CrazyfitAdDelegate.getInstance(getActivity())).getView();
            builder.setHeaderView(headerView);
        }

        tableView = builder.build();
        tableView.startRefresh();

        return tableView.getContentView().getRootView();
    }


    /**
     * A refresh reloads both the club list and the ads.
     */
    @Override
    public void onRefresh() {
        nearbyService.refresh();
        adService.execute();
    }

    @Override
    public void onLoadMore() {
        nearbyService.loadMore();
    }



    /**
     * Rows open only while clickEnabled is true. The index maps straight into the clubs list.
     */
    @Override
    public void onClickRow(int index) {
        if(clickEnabled){
            ClubDetailTestActivity.startWithClub(getActivity(),clubs.get(index));
        }
    }

    @Override
    public void onStatusOk(BaseResponse response,DataService service) {
        super.onStatusOk(response, service);
        // Either a refresh or a load more may have started the request, so both indicators are
        // stopped after the table is redrawn.
        if(service instanceof NearbyClubDataService){
            tableView.reloadData();
            tableView.setLoadMoreEnabled(true);
            tableView.endRefresh();
            tableView.endLoadMore();
        }
        if(service instanceof  AdListDataService){
            List<PagerItem> ads = adService.getItems();
            // A null item list leaves the header as it is. An empty list removes the header. A
            // non-empty list removes the old header, builds a new AdView from the app-wide ad
            // items and adds it, so at most one ad header stays in the list.
            if(ads != null){
                if(ads.size() == 0){
                    tableView.getContentView().getListView().removeHeaderView(headerView);
                }
                else{
                    tableView.getContentView().getListView().removeHeaderView(headerView);
                    headerView = new AdView(getActivity(),CrazyFitApp.getAdItems(),
                            getActivity().getResources().getColor(R.color.colorPrimary),
                            CrazyfitAdDelegate.getInstance(getActivity())).getView();
                    tableView.getContentView().getListView().addHeaderView(headerView);
                }
            }
        }
    }

    /**
     * The table has a single section, so the section argument is ignored and the row number
     * indexes clubs directly.
     */
    @Override
    public Object getEntity(int section, int row) {
        return clubs.get(row);
    }

    @Override
    public int getRows(int section) {
        return clubs.size();
    }

    @Override
    public TableViewCell getTableViewCell(int section, int row) {
        // Each call builds a new cell. The table's framework is expected to call refresh with the
        // entity from getEntity.
        return new ClubTableViewCell(this.getActivity());
    }


    /**
     * Static singleton: a getInstance call with another Context replaces it, so ads start screens
     * from the activity that shows them.
     */
    private static class CrazyfitAdDelegate implements AdClickDelegate{
        Context context;

        private static CrazyfitAdDelegate instance;

        private CrazyfitAdDelegate(Context context){
            this.context = context;
        }

        public static CrazyfitAdDelegate getInstance(Context context){
            // The instance is replaced when the Context differs by reference. For example, a call
            // from a second activity creates a new delegate bound to that activity.
            if(instance == null || instance.context != context){
                instance = new CrazyfitAdDelegate(context);
            }
            return instance;
        }

        @Override
        public void onAdClick(int type, Object item) {
           PagerItem pagerItem = (PagerItem)item;
            LogUtil.debug("onclick type->" + type) ;

            // ad types: 1 news page, 2 club, 3 course, 4 card
            switch (type){
                case 1:
                    WebViewDefaultActivity.start(context, pagerItem.getValue());
                    ;break;
                case 2:
                    Club club = new Club();
                    // The ad value is parsed as a club id. Integer.parseInt throws
                    // NumberFormatException if it is not a decimal integer.
                    club.setClubId(Integer.parseInt(pagerItem.getValue()));
                    ClubDetailTestActivity.startWithClub(context, club);
                    ;break;
                case 3:
                    CourseActivity.startById(context, pagerItem.getValue());
                    ;break;
                case 4:
                    CardActivity.startIfLoggedIn(context);
                    ;break;
                default:break;
            }

        }

    }
}
