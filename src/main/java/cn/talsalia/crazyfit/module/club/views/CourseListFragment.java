/*
 * Shows a fixed list of course schedules, passed in through the fragment arguments, as a one-type
 * table whose rows open the course screen. onCreateContentView builds a table with refresh and
 * load-more turned off and makes this fragment both its data source and its delegate. It then
 * copies the argument list into courses, which getRows, getEntity and onClickRow all read.
 * initDataService sets up no service, so the refresh and load-more callbacks only stop any running
 * indicator.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.talsalia.crazyfit.module.club.controller.CourseActivity;
import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;

import com.fenrivex.widget.material.fragment.TableViewDataServiceFragmentDefault;
import com.fenrivex.widget.views.tableview.PlainTableView;
import com.fenrivex.widget.views.tableview.TableView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.widget.table.TableViewCell;
import net.datafans.android.common.widget.table.refresh.RefreshControlType;

public class CourseListFragment extends TableViewDataServiceFragmentDefault {

    FrameLayout rootLayout;
    private TableView<CourseSchedule> tableView;
    /**
     * Backing list for every row callback; it is refilled in place, never replaced, so the table
     * always reads this same list object.
     */
    private List<CourseSchedule> courses = new ArrayList<>();
    LayoutInflater inflater;

    /**
     * The list is stored as Serializable, so it must be a List implementation that is
     * Serializable, such as ArrayList, or this cast throws ClassCastException.
     */
    public static CourseListFragment newInstance(List<CourseSchedule> courses) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("courses", (Serializable) courses);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootLayout = new FrameLayout(getActivity());

        PlainTableView.Builder builder = new PlainTableView.Builder();
        builder.setContext(getActivity());
        builder.setRefreshControlType(RefreshControlType.SwipeRefresh);
        builder.setEnableRefresh(false);
        builder.setEnableLoadMore(false);
        builder.setEnableAutoLoadMore(false);
        // This fragment supplies both the row data and the row click handling for the table.
        builder.setDataSource(this).setDelegate(this);
        tableView = builder.build();
        tableView.init();

        // Cleared first so that a recreated view does not append a second copy of the argument
        // list.
        courses.clear();

        // Without the argument the list stays empty, and loading and listEmpty are left unchanged.
        if (getArguments().getSerializable("courses") != null) {
            List<CourseSchedule> list = (List<CourseSchedule>) getArguments().getSerializable("courses");
            courses.addAll(list);
            // The data is complete at this point, so loading is cleared; an argument list of zero
            // schedules also sets listEmpty, and no-more-data is flagged because nothing is paged.
            loading = false;
            if (courses.size() == 0)
                listEmpty = true;
            tableView.setNoMoreData(true);

        }

        // Returns the root view of the table's content view rather than the content view itself.
        return tableView.getContentView().getRootView();
    }


    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);
    }

    @Override
    public final String getEmptyText() {
        return "今天暂时还没有课哟";
    }

    @Override
    public Object getEntity(int containerType, int position) {
        // Position indexes straight into courses, from 0 up to getRows minus 1.
        return courses.get(position);
    }

    @Override
    public int getItemViewType(int containerType, int position) {
        // Every row uses view type 0, which matches the type count of 1 below.
        return 0;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getRows(int containerType) {
        return courses.size();
    }

    @Override
    public TableViewCell<CourseSchedule> getTableViewCell(int containerType, int position) {
        // A new cell is created on each call.
        return new CourseListCell(getActivity());
    }

    @Override
    public final void onClickRow(int position) {

        // Negative positions are ignored, so only a real row opens CourseActivity with that row's
        // schedule.
        if (position >= 0) {
            CourseSchedule item = courses.get(position);
            CourseActivity.start(getActivity(), item);
        }

    }

    /**
     * Empty because the schedules come from the arguments, not from a service.
     */
    @Override
    public final void initDataService() {

    }

    /**
     * Refresh is disabled in the builder; if it is triggered anyway, both indicators are simply
     * stopped.
     */
    @Override
    public final void onRefresh() {
        tableView.endLoadMore();
        tableView.endRefresh();
    }

    @Override
    public final void onLoadMore() {
        tableView.endLoadMore();
        tableView.endRefresh();
    }
}
