/*
 * Shows a club's course schedule as a tabbed pager with one tab per time group. onCreateView reads
 * the club id from the arguments and starts a CourseGroupListDataService before letting the
 * superclass build the pager. When the service succeeds, onStatusOk builds a new ViewPagerHandler
 * with one CourseListFragment per group and installs it. The tab colours and text size come from
 * the overrides below.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.entity.CourseScheduleWithTime;
import cn.talsalia.crazyfit.module.club.http.CourseGroupListDataService;

import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;
import com.fenrivex.widget.material.fragment.ViewPagerWithTabsFragment;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

public class CourseGroupListFragment extends ViewPagerWithTabsFragment implements DataServiceDelegate {

 

    private CourseGroupListDataService courseService;
    private int clubId;


    /**
     * The club id is stored in the arguments and read back in onCreateView. The title goes into
     * the same bundle under "title".
     */
    public static CourseGroupListFragment newInstance(String title, int clubId){
        CourseGroupListFragment fragment = new CourseGroupListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("club_id", clubId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTabBackgroundColor() {
        return getResources().getColor(android.R.color.white);
    }

    @Override
    protected int getIndicatorColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    protected int getSelectedTextColor() {
        return getActivity().getResources().getColor(R.color.colorPrimary);
    }

    @Override
    protected int getTextColor() {
        return getActivity().getResources().getColor(android.R.color.black);
    }

    /**
     * Converts 14sp to pixels with the display's scaled density. For example, a scaled density of
     * 3.0 gives 42 pixels.
     */
    @Override
    protected int getTextSize() {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getActivity().getResources().getDisplayMetrics());
    }

    @Override
    public ViewPagerHandler getViewPagerHandler() {
        return new ViewPagerHandler(getActivity());
    }


    /**
     * The request starts before the superclass builds its views. Its result replaces the pager's
     * pages in onStatusOk.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        clubId = this.getArguments().getInt("club_id");
        courseService = new CourseGroupListDataService();
        courseService.setDelegate(this);
        courseService.setClubId(clubId);
        courseService.execute();
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onStatusOk( BaseResponse response,DataService service) {

        // A fragment already taken off its screen has no activity left to build tabs in.
        if(service instanceof  CourseGroupListDataService && getActivity() != null) {
            List<CourseScheduleWithTime> groups = courseService.getGroupSchedules();

            ViewPagerHandler handler = new ViewPagerHandler(getActivity());
            // Each tab title joins the group's week and time with a "$". Each page receives that
            // group's schedules.
            for(int i=0 ;i < groups.size();i++){
                CourseScheduleWithTime group = groups.get(i);
                handler.addPage(group.getWeek() + "$" + group.getTime(), CourseListFragment.newInstance(group.getSchedules()));
            }
            setViewPagerHandler(handler);
        }
    }

    /**
     * Failures are ignored here, so no tabs are added.
     */
    @Override
    public void onStatusError( BaseResponse response,DataService service) {

    }

    @Override
    public void onRequestError(int respCode, byte[] content, Throwable error,DataService service) {

    }
}
