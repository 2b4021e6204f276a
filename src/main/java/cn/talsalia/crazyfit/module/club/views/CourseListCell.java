/*
 * A list row for one scheduled course that shows its price, date and hours, course name and cover.
 * The price label's text and background depend on the schedule's status.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;

import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.views.tableview.TableViewCell;

public class CourseListCell extends TableViewCell {
    @InjectView(R.id.cover)
    ImageView cover;
    @InjectView(R.id.price)
    TextView price;
    @InjectView(R.id.time)
    TextView time;
    @InjectView(R.id.coursename)
    TextView coursename;


    public CourseListCell(Context context){
        super(R.layout.club_course_listcell,context);
    }

    @Override
    public void refresh(Object entity) {
        CourseSchedule schedule = (CourseSchedule)entity;
        // This default price text stays only for statuses other than 0 and 1. For example, a price
        // of 50 with status 2 shows "50元".
        price.setText(schedule.getPrice()+"元");
        // Hours are shown as whole hours. For example, month 3, day 5, hours 9 to 10 gives "3月5日
        // 9:00-10:00".
        time.setText( schedule.getMonth() + "月" + schedule.getDay() +"日 " +schedule.getHourBegin() + ":00-" + schedule.getHourEnd() + ":00");
        coursename.setText(schedule.getCourse().getCourseName());
        ImageLoader.init(context);
        ImageLoader.display(cover,schedule.getCourse().getCourseCover());
        // Status 0 uses the course_money_hasfull text on a gray background. Status 1 uses
        // course_money_notfull on a yellow background. Any other status keeps the price text set
        // above and the layout's background.
        switch (schedule.getStatus()){
            case 0:
                price.setText(context.getString(R.string.course_money_hasfull,schedule.getPrice()));
                price.setBackgroundResource(R.drawable.round_left_gray);
                ;break;
            case 1:
                price.setText(context.getString(R.string.course_money_notfull,schedule.getPrice()));
                price.setBackgroundResource(R.drawable.round_left_yellow);
                ;break;
            default:break;
        }
    }
}
