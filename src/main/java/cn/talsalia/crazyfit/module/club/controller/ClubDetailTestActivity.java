/*
 * Tabbed club screen with two pages: the club overview from ClubDetailParentFragment and a
 * group-course list for the same club. The club comes through the static currentClub rather than
 * the intent, so startWithClub must set it before the activity builds its pages; start() launches
 * without touching it. Tab text is white when selected and black otherwise, and the indicator uses
 * the selected colour.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.views.ClubDetailParentFragment;
import cn.talsalia.crazyfit.module.club.views.CourseGroupListFragment;

import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;

public class ClubDetailTestActivity extends
        com.fenrivex.widget.material.activities.NavigationTabsActivity {

    CourseGroupListFragment courseFragment;

    /**
     * Shared by all instances and kept between launches; getViewPagerHandler dereferences it, so
     * it must be non-null by then.
     */
    public static Club currentClub;

    @Override
    public final String getTitleText() {
        return "";
    }

    @Override
    protected final int getSelectedTextColor() {
        return getResources().getColor(android.R.color.white);
    }

    @Override
    protected final int getUnselectedTextColor() {
        return getResources().getColor(android.R.color.black);
    }

    @Override
    protected final int getIndicatorColor() {
        return getSelectedTextColor();
    }

    protected final int getTabTextSize() {
        // 16sp is scaled by the font scale: 32 px at a scaled density of 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
                .getDisplayMetrics());
    }

    @Override
    public final com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler getViewPagerHandler() {

        // The course fragment is kept in courseFragment as well as added as the second page, and
        // both pages are built from the same currentClub.
        courseFragment = CourseGroupListFragment
                .newInstance("团体课", currentClub.getClubId());
        return (new ViewPagerHandler(this))
                .addPage("健身空间", ClubDetailParentFragment.newInstance(currentClub))
                .addPage("团体课", courseFragment);
    }

    /**
     * Reuses whatever currentClub the last startWithClub call left, so it only works after such a
     * call.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,
                ClubDetailTestActivity.class));
    }

    public static void startWithClub(Context context, Club club) {

        ClubDetailTestActivity.currentClub = club;
        context.startActivity(new Intent(context,
                ClubDetailTestActivity.class));
    }
}
