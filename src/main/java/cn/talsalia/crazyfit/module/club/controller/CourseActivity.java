/*
 * The screen fills its views from schedule: course text, coach name and avatar, time, club name
 * and address, price, and fat and muscle index rows of five icons each. When launched by id,
 * initViews does nothing at first; onStatusOk then stores the fetched schedule, switches fromId
 * off and calls initViews again, so the same display code serves both modes. The order button
 * leads a logged-in user to OrderFormActivity and others to LoginActivity with the schedule
 * attached, and tapping the address opens MapActivity at the club's position.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;
import cn.talsalia.crazyfit.module.club.http.CourseDetailDataService;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;

import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

/**
 * Course schedule detail in one of two modes, set through statics before launch. start() hands
 * over a full CourseSchedule, while startById() passes only an id that initDataServices fetches.
 */
public class CourseActivity extends DataServiceActivity {

    /**
     * These are static so the launcher can pass them without intent extras. They persist across
     * launches; each start method sets the mode.
     */
    public static CourseSchedule schedule;
    public static String scheduleId;
    public static boolean fromId = false;

    /**
     * Created only in id mode; onStatusOk reads the fetched schedule from it.
     */
    CourseDetailDataService dataService;

    private ImageView coverView;
    private View orderButton;
    private TextView priceView;
    private TextView descView;
    private TextView coachNameView;
    private ImageView coachAvatarView;
    private TextView timeView;
    private TextView clubNameView;
    private View addressLayout;
    private TextView addressView;
    private TextView maxPeopleView;
    private TextView goodsTakeView;
    private TextView suitableCrowdsView;
    private TextView attentionsView;

    private ImageView fatView1;
    private ImageView fatView2;
    private ImageView fatView3;
    private ImageView fatView4;
    private ImageView fatView5;
    private ImageView muscleView1;
    private ImageView muscleView2;
    private ImageView muscleView3;
    private ImageView muscleView4;
    private ImageView muscleView5;

    /**
     * Index i holds the icon for level i+1, so the show methods can light levels by position.
     */
    private ImageView[] fatViews;
    private ImageView[] muscleViews;

    public static void start(Activity activity, CourseSchedule schedule) {
        CourseActivity.schedule = schedule;
        CourseActivity.fromId = false;
        Intent intent = new Intent(activity, CourseActivity.class);
        activity.startActivity(intent);
    }

    public static void startById(Context context, String scheduleId) {
        CourseActivity.scheduleId = scheduleId;
        CourseActivity.fromId = true;

        Intent intent = new Intent(context, CourseActivity.class);
        context.startActivity(intent);

    }

    /**
     * Lights the first count icons: 3 lights levels 1 to 3 and leaves 4 and 5 as the layout draws
     * them. count must be at most 5, and 0 or less lights nothing.
     */
    private void showFatIndex(int count) {
        for (int i = 0; i < count; i++) {
            fatViews[i].setImageResource(R.mipmap.ic_lightning);
        }
    }

    /**
     * Same rule as showFatIndex, applied to the muscle row.
     */
    private void showMuscleIndex(int count) {
        for (int i = 0; i < count; i++) {
            muscleViews[i].setImageResource(R.mipmap.ic_lightning);
        }
    }

    @Override
    public final void initDataServices() {
        // In schedule mode there is nothing to fetch, since start already supplied the whole
        // schedule.
        if (fromId) {
            dataService = new CourseDetailDataService();
            dataService.setDelegate(this);
            dataService.setScheduleId(scheduleId);
            dataService.execute();
        }
    }


    @Override
    public final void initViews(Bundle bundle) {
        // In id mode schedule is not loaded yet, so views stay unbound until onStatusOk calls back
        // in.
        if (!fromId) {

            coverView = (ImageView) findViewById(R.id.cover);
            ImageLoader.init(this);
            ImageLoader.display(coverView, schedule.getCourse().getCourseCover());

            orderButton = findViewById(R.id.btnorder);
            orderButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The login check runs at tap time, not when the screen is set up.
                    if (UserStorageService.getInstance().getCurrentUserId() > 0) {

                        Intent intent = new Intent(CourseActivity.this, OrderFormActivity.class);

                        // Date and start hour come from the schedule; club_id, clubname, address
                        // and type are fixed values here.
                        Bundle bundle = new Bundle();
                        bundle.putInt("year", schedule.getYear());
                        bundle.putInt("month", schedule.getMonth());
                        bundle.putInt("day", schedule.getDay());
                        bundle.putInt("hour", schedule.getHourBegin());
                        bundle.putInt("club_id", 0);
                        bundle.putString("clubname", "");
                        bundle.putString("address", "");
                        bundle.putInt("type", 2);
                        bundle.putString("coursename", schedule.getCourse().getCourseName());
                        bundle.putString("schedule_id", schedule.getScheduleId());

                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Without a login it opens LoginActivity with the whole schedule attached
                        // instead of the order form.
                        Intent intent = new Intent(CourseActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("login_direction", 4);
                        bundle.putSerializable("courseSchedule", schedule);
                        intent.putExtras(bundle);
                        CourseActivity.this.startActivity(intent);
                    }
                }
            });

            priceView = (TextView) findViewById(R.id.price);

            // Only an exact match counts as full: at 20 of 20 the button is hidden and the
            // sold-out note is appended, while any other count shows the plain price.
            if (schedule.getApplyCount() == schedule.getMaxApply()) {
                orderButton.setVisibility(View.GONE);
                priceView.setText(schedule.getPrice() + " 元 已满");
            } else {
                priceView.setText(schedule.getPrice() + " 元");
            }

            descView = (TextView) findViewById(R.id.desc);
            coachNameView = (TextView) findViewById(R.id.coachname);
            coachAvatarView = (ImageView) findViewById(R.id.coachavater);
            timeView = (TextView) findViewById(R.id.time);
            clubNameView = (TextView) findViewById(R.id.club_name);
            addressLayout = findViewById(R.id.address_layout);
            maxPeopleView = (TextView) findViewById(R.id.maxpeople);
            addressView = (TextView) findViewById(R.id.address);
            goodsTakeView = (TextView) findViewById(R.id.goodsTake);
            suitableCrowdsView = (TextView) findViewById(R.id.suitableCrowds);
            attentionsView = (TextView) findViewById(R.id.attentions);

            fatView1 = (ImageView) findViewById(R.id.fatIndex1);
            fatView2 = (ImageView) findViewById(R.id.fatIndex2);
            fatView3 = (ImageView) findViewById(R.id.fatIndex3);
            fatView4 = (ImageView) findViewById(R.id.fatIndex4);
            fatView5 = (ImageView) findViewById(R.id.fatIndex5);
            muscleView1 = (ImageView) findViewById(R.id.musleIndex1);
            muscleView2 = (ImageView) findViewById(R.id.musleIndex2);
            muscleView3 = (ImageView) findViewById(R.id.musleIndex3);
            muscleView4 = (ImageView) findViewById(R.id.musleIndex4);
            muscleView5 = (ImageView) findViewById(R.id.musleIndex5);

            // Built after all ten lookups so that showFatIndex and showMuscleIndex can index them;
            // both arrays are set only in this branch.
            fatViews = new ImageView[]{fatView1, fatView2, fatView3, fatView4, fatView5};
            muscleViews = new ImageView[]{muscleView1, muscleView2, muscleView3, muscleView4, muscleView5};


            goodsTakeView.setText(schedule.getCourse().getGoodsTake());
            suitableCrowdsView.setText(schedule.getCourse().getSuitableCrowds());
            attentionsView.setText(schedule.getCourse().getAttentions());

            addressView.setText(schedule.getClub().getAddress());
            descView.setText(schedule.getCourse().getCourseDesc());
            coachNameView.setText(schedule.getCoach().getUserNick());
            // Formats the month, day, start hour and end hour into the course_detail_time string.
            timeView.setText(this.getString(R.string.course_detail_time, schedule.getMonth(), schedule.getDay(), schedule.getHourBegin(), schedule.getHourEnd()));
            clubNameView.setText(this.getString(R.string.course_address, schedule.getClub().getName()));

            addressLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Latitude and longitude are cut to whole numbers here, and MapActivity
                    // divides what it receives by one million.
                    MapActivity.start(CourseActivity.this, schedule.getClub().getLat().intValue(), schedule.getClub().getLng().intValue());
                }
            });
            showFatIndex(schedule.getCourse().getFatIndex());
            showMuscleIndex(schedule.getCourse().getMuscleIndex());
            ImageLoader.init(this);
            ImageLoader.display(coachAvatarView, schedule.getCoach().getUserAvatar());
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.club_course;
    }

    @Override
    public final String getTitleText() {
        // In id mode the schedule is not known when the title is requested, so a fixed title is
        // used.
        return !fromId ? schedule.getCourse().getCourseName() : "课程详情";
    }

    @Override
    protected final com.blunderer.materialdesignlibrary.handlers.ActionBarHandler getActionBarHandler() {
        return null;
    }

    @Override
    public void onStatusOk(BaseResponse baseResponse, DataService dataService) {
        super.onStatusOk(baseResponse, dataService);
        // A fetch that answers after its screen was closed leaves the statics to the open screen.
        if (dataService instanceof CourseDetailDataService && !isFinishing()) {
            // Writes the static, so the fetched schedule also stays in place for any later launch.
            this.schedule = this.dataService.getCourseSchedule();
            fromId = false;
            // Reruns view setup now that fromId is false; that branch does not use the bundle.
            initViews(null);
        }
    }

}
