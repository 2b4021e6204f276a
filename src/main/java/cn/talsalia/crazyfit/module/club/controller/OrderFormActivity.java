/*
 * Shows the price of a booking before it is created, then creates the order. initViews reads the
 * booking from the intent and shows a wait dialog. The booking includes a type that picks a
 * time-slot order (1) or a course order (2). initDataServices then builds the matching create and
 * price services and starts the price request. onStatusOk fills the fee rows when the price
 * arrives. When the create request succeeds, it hands the order id and the amount due to
 * PayActivity and closes. The button and the callbacks share the two service fields of each type.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.http.CalculateCoursePriceDataService;
import cn.talsalia.crazyfit.module.club.http.CalculatePriceDataService;
import cn.talsalia.crazyfit.module.club.http.CreateCourseOrderDataService;
import cn.talsalia.crazyfit.module.club.http.CreateOrderDataService;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class OrderFormActivity extends DataServiceActivity {

    /**
     * Booking details from the intent. They stay null when the intent has no extras, and they are
     * copied into the order and price services for type 1.
     */
    private Integer clubId;
    private Integer year;
    private Integer month;
    private Integer day;
    private Integer hour;
    private String address;
    private String clubName;
    private String courseName;
    /**
     * Sent as the amount for both the price and the order request. Nothing on this screen changes
     * it, so a type 1 order always asks for one unit.
     */
    private Integer quantity = 1;

    private Button submitButton;
    private TextView totalFeeView;
    private TextView discountView;
    private TextView needPayView;
    private TextView timeView;
    private TextView clubNameView;
    private TextView addressView;
    private View discountLayout;
    private View courseNameLayout;
    private TextView courseNameView;
    private ProgressDialog progressDialog;

    private CreateOrderDataService createOrderService;
    private CalculatePriceDataService calculatePriceService;
    private CreateCourseOrderDataService createCourseOrderService;
    private CalculateCoursePriceDataService calculateCoursePriceService;

    /**
     * Schedule key, used only for course orders (type 2).
     */
    private String scheduleId;

    // 1 order, 2 course order
    int orderType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.order_form;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.orderform);
    }

    @Override
    protected ActionBarHandler getActionBarHandler() {
        return new ActionBarHandlerDefault(this);
    }

    @Override
    public void initViews(Bundle savedState) {

        // Bundle.getInt returns 0 for a missing key. An intent without "type" therefore leaves
        // orderType at 0, so neither branch here nor in initDataServices runs, and the dialog
        // shown below stays up.
        if (getIntent().getExtras() != null) {
            clubId = getIntent().getExtras().getInt("club_id");
            year = getIntent().getExtras().getInt("year");
            month = getIntent().getExtras().getInt("month");
            day = getIntent().getExtras().getInt("day");
            hour = getIntent().getExtras().getInt("hour");
            address = getIntent().getExtras().getString("address");
            clubName = getIntent().getExtras().getString("clubname");
            courseName = getIntent().getExtras().getString("coursename");
            orderType = getIntent().getExtras().getInt("type");
            scheduleId = getIntent().getExtras().getString("schedule_id");

        }

        submitButton = (Button) findViewById(R.id.createorder);
        totalFeeView = (TextView) findViewById(R.id.total_fee);
        discountView = (TextView) findViewById(R.id.has_cut);
        needPayView = (TextView) findViewById(R.id.need_pay);
        timeView = (TextView) findViewById(R.id.time);
        addressView = (TextView) findViewById(R.id.address);
        clubNameView = (TextView) findViewById(R.id.club_name);
        discountLayout = findViewById(R.id.has_cut_layout);
        courseNameLayout = findViewById(R.id.coursename_layout);
        courseNameView = (TextView) findViewById(R.id.coursename);

        // Shown at once to cover the price request started in initDataServices. It is hidden, not
        // dismissed, on price results and errors, so submitOrder and submitCourseOrder can show
        // the same dialog again.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.default_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The course row appears only for a non-empty name; otherwise it keeps the visibility set
        // in the layout.
        if (courseName != null && courseName.length() > 0) {
            courseNameLayout.setVisibility(View.VISIBLE);
            courseNameView.setText(courseName);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the order type read from the intent; any other value makes the
                // button do nothing.
                if (orderType == 1) {
                    submitOrder();
                }
                if (orderType == 2) {
                    submitCourseOrder();
                }
            }
        });
    }

    @Override
    public void initDataServices() {

        // Reads orderType, which only initViews sets, so this must run after initViews. Each type
        // builds its order service, configured but not run until the button is pressed, and its
        // price service, which runs now. E.g. type 2 with schedule "s1": both course services get
        // "s1", and only the course price request goes out.
        if (orderType == 1) {
            createOrderService = new CreateOrderDataService();
            createOrderService.setDelegate(this);
            createOrderService.setClubId(clubId);
            createOrderService.setYear(year);
            createOrderService.setMonth(month);
            createOrderService.setDay(day);
            createOrderService.setHour(hour);
            createOrderService.setAmount(quantity);

            calculatePriceService = new CalculatePriceDataService();
            calculatePriceService.setDelegate(this);
            calculatePriceService.setClubId(clubId);
            calculatePriceService.setYear(year);
            calculatePriceService.setMonth(month);
            calculatePriceService.setDay(day);
            calculatePriceService.setHour(hour);
            calculatePriceService.setAmount(quantity);
            calculatePriceService.execute();
        }
        if (orderType == 2) {
            createCourseOrderService = new CreateCourseOrderDataService();
            createCourseOrderService.setDelegate(this);
            createCourseOrderService.setScheduleId(scheduleId);

            calculateCoursePriceService = new CalculateCoursePriceDataService();
            calculateCoursePriceService.setDelegate(this);
            calculateCoursePriceService.setScheduleId(scheduleId);
            calculateCoursePriceService.execute();
        }
    }

    /**
     * createOrderService exists only if initDataServices() ran with orderType 1, which is the only
     * case where the button calls this.
     */
    public void submitOrder() {
        progressDialog.show();
        createOrderService.execute();
    }

    /**
     * createCourseOrderService exists only if initDataServices() ran with orderType 2, which is
     * the only case where the button calls this.
     */
    public void submitCourseOrder() {
        progressDialog.show();
        createCourseOrderService.execute();
    }

    @Override
    public void onStatusOk(BaseResponse status, DataService service) {
        // Price results fill the fee rows with a 元 suffix, plus the club, address and time text. A
        // discount of 0 or less hides the discount row: discount 0 hides it, while discount 5
        // leaves it showing.
        if (service instanceof CalculatePriceDataService) {
            totalFeeView.setText(calculatePriceService.getPrice().getTotalFee() + "元");
            discountView.setText(calculatePriceService.getPrice().getDiscount() + "元");
            needPayView.setText(calculatePriceService.getPrice().getActualFee() + "元");
            addressView.setText(calculatePriceService.getPrice().getClubAddress());
            clubNameView.setText(calculatePriceService.getPrice().getClubName());
            timeView.setText(calculatePriceService.getPrice().getTime());
            if (calculatePriceService.getPrice().getDiscount() <= 0) {
                discountLayout.setVisibility(View.GONE);
            }

            if (progressDialog != null) {
                progressDialog.hide();
            }

        }

        // Same filling for course prices, read from the course price service.
        if (service instanceof CalculateCoursePriceDataService) {
            totalFeeView.setText(calculateCoursePriceService.getPrice().getTotalFee() + "元");
            discountView.setText(calculateCoursePriceService.getPrice().getDiscount() + "元");
            needPayView.setText(calculateCoursePriceService.getPrice().getActualFee() + "元");
            addressView.setText(calculateCoursePriceService.getPrice().getClubAddress());
            clubNameView.setText(calculateCoursePriceService.getPrice().getClubName());
            timeView.setText(calculateCoursePriceService.getPrice().getTime());

            if (calculateCoursePriceService.getPrice().getDiscount() <= 0) {
                discountLayout.setVisibility(View.GONE);
            }

            if (progressDialog != null) {
                progressDialog.hide();
            }

        }

        // A created order ends this screen, so the dialog is dismissed rather than hidden.
        // PayActivity gets the new order id plus the actual fee from the earlier price response,
        // not from the order response.
        if (service instanceof CreateOrderDataService) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(this, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", createOrderService.getOrderId());
            bundle.putFloat("need_pay_count", calculatePriceService.getPrice().getActualFee());

            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        }

        // Course order counterpart: the id comes from the course order service and the fee from
        // the course price response.
        if (service instanceof CreateCourseOrderDataService) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(this, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", createCourseOrderService.getOrderId());
            bundle.putFloat("need_pay_count", calculateCoursePriceService.getPrice().getActualFee());

            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A failed price or order request takes the wait dialog down, so the form can be used again.
     */
    @Override
    public void onStatusError(BaseResponse status, DataService service) {
        super.onStatusError(status, service);
        progressDialog.hide();
    }

    /**
     * Transport-level failures, as opposed to error statuses, also let the base class react first
     * and then hide the wait dialog.
     */
    @Override
    public void onRequestError(int statusCode, byte[] responseBody, Throwable error, DataService service) {
        super.onRequestError(statusCode, responseBody, error, service);
        progressDialog.hide();
    }

}
