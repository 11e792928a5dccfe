/*
 * Shows a voltage chart for a window of one, seven or fifteen days. The window runs from
 * leftCalendar to rightCalendar, both set to midnight. The user moves the window with the range
 * popup, the date picker and the two arrow buttons, and a message of type 20014 on EventBus
 * reloads it. Every move follows the same steps: update both date titles, hide the forward arrow
 * when the end is today or later, give the chart its range and start, then ask the presenter for
 * points. Results come back through the VoltageListener callbacks onVoltPoints and
 * onVoltageGroups. EventBus registration starts in initViews and ends in onDestroy.
 */
package com.dc.battery.monitor2.activity;

import popup.TipPopup;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.base.MvpActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.VoltPoint;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.presenter.VoltageHistoryPresenter;
import com.dc.battery.monitor2.ui.VoltChart;
import com.dc.battery.monitor2.ui.VoltCurve;
import com.dc.battery.monitor2.utils.decoration.LineItemDecoration;
import com.umeng.analytics.MobclickAgent;

import app.support.BleUtils;
import app.support.DateFormatter;
import app.support.ServiceHelper;

import volt.BatteryRecord;
import volt.DatePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback.VoltageListener;

public class VoltageHistoryActivity extends MvpActivity<VoltageHistoryPresenter>  implements VoltageListener {
    @BindView(R.id.layout)
    TextView days;
    @BindView(R.id.ll_left)
    LinearLayoutCompat llLeft;

    @BindView(R.id.title_left)
    TextView mTitleLeft;
    @BindView(R.id.title_right)
    TextView mTitleRight;
    @BindView(R.id.volt_chart)
    VoltChart mVoltChart;
    @BindView(R.id.img_operation_right)
    ImageView mIvRight;

    /**
     * Created on the first help tap and reused afterwards. onBackPressed closes it before leaving
     * the screen.
     */
    private TipPopup descPopup;
    private String[] dayOptions;
    /**
     * Index into dayOptions. 0 is one day, 1 is seven days and 2 is fifteen days; every switch in
     * this class sends any other value to the one-day case.
     */
    private int  selectedRange=0;
    /**
     * End day of the window. initView sets it to midnight, and every later change moves it by
     * whole days or sets it from the date picker.
     */
    private Calendar rightCalendar;
    /**
     * Start day of the window. It is kept 0, 6 or 14 days before rightCalendar, so the window
     * covers 1, 7 or 15 calendar days.
     */
    private Calendar leftCalendar;
    private DatePickerDialog datePickerDialog;
    /**
     * Set as the range popup's dismiss listener, this undoes the 0.9 dimming applied in
     * showDayPopup.
     */
    private void resetBackgroundAlpha() {
        ServiceHelper.setWindowAlpha(this, 1.0f);
    }

    // Orientation requests are ignored
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    /**
     * calendar is the same object as leftCalendar or rightCalendar, chosen by leftRefer. The
     * picked day anchors that end of the window, and the other end is moved by daySteps.
     */
    private void showDatePicker(Calendar calendar, boolean leftRefer) {
        MobclickAgent.onEvent(this, "HistoryVoltageChooseDate");
        int daySteps = 0;
        if(selectedRange==1){
            daySteps= 6;
        }else if(selectedRange==2){
            daySteps= 14;
        }
        // A new dialog is built on every call. The field keeps the latest one so onVoltageGroups
        // and onDestroy can reach it.
        datePickerDialog=new DatePickerDialog(this);
        datePickerDialog.show();
        datePickerDialog.setSelectedTime(calendar.getTimeInMillis());
        // Copied into a final local because the anonymous listener below can only capture
        // effectively final variables.
        int finalDaySteps = daySteps;
        datePickerDialog.setListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onPreviousMonth(long timestamp) {
                // Changing month asks the presenter for history at the new month's timestamp. The
                // picker receives record data only through onVoltageGroups.
                presenter.loadHistory(timestamp);
            }
            @Override
            public void onNextMonth(long timestamp) {
                presenter.loadHistory(timestamp);
            }
            @Override
            public void onDaySelected(long timestamp) {
                // Both ends start at the picked day before one of them is moved. Example: on the
                // 7-day range with leftRefer true, picking day D gives the window D to D+6.
                leftCalendar.setTimeInMillis(timestamp);
                rightCalendar.setTimeInMillis(timestamp);

                if (leftRefer) {
                    mTitleLeft.setText(DateFormatter.formatDate(calendar.getTime().getTime()));
                    rightCalendar.add(Calendar.DATE, finalDaySteps);
                    mTitleRight.setText(DateFormatter.formatDate(rightCalendar.getTime().getTime()));
                }else {
                    mTitleRight.setText(DateFormatter.formatDate(calendar.getTime().getTime()));
                    leftCalendar.add(Calendar.DATE, -finalDaySteps);
                    mTitleLeft.setText(DateFormatter.formatDate(leftCalendar.getTime().getTime()));
                }

                // The forward arrow hides when the new end is after now or on today's date, so the
                // window cannot be moved into the future.
                if (rightCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() || DateFormatter.formatIsoDate(rightCalendar.getTimeInMillis()).equalsIgnoreCase(DateFormatter.formatIsoDate(Calendar.getInstance().getTimeInMillis()))) {
                    mIvRight.setVisibility(View.INVISIBLE);
                } else {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                switch (selectedRange) {
                    case 1:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_7, leftCalendar.getTimeInMillis());
                        break;
                    case 2:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_15, leftCalendar.getTimeInMillis());
                        break;
                    default:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_1, leftCalendar.getTimeInMillis());
                }
                presenter.requestVoltPoints(leftCalendar.getTimeInMillis(),
                        rightCalendar.getTimeInMillis());
            }
        });
        // Loads history for the month already shown when the dialog opens. Later months load
        // through onPreviousMonth and onNextMonth.
        presenter.loadHistory(calendar.getTimeInMillis());
    }

    private void showDayPopup() {
        List<String> options = Arrays.asList(dayOptions);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_options_hist, null);
        // The popup is as wide as the range label it drops from. That label has to be measured
        // already, which is true once it is on screen and tappable.
        final PopupWindow popup = new PopupWindow(view, days.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rvOptions = view.findViewById(R.id.rv_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(this));
        rvOptions.addItemDecoration(new LineItemDecoration(this, LinearLayoutManager.VERTICAL));
        BaseQuickAdapter adapter = new DayRangeAdapter(dayOptions[selectedRange], options);
        rvOptions.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the range that is already selected only closes the popup, so the window
                // and chart stay as they are.
                if (selectedRange == position) {
                    popup.dismiss();
                    return;
                }
                selectedRange = position;
                days.setText(dayOptions[position]);
                popup.dismiss();
                int daySteps = 0;
                // A new range keeps the end day and rebuilds the start from it. Example: with the
                // end on day E, choosing fifteen days gives the start E-14.
                leftCalendar.setTimeInMillis(rightCalendar.getTimeInMillis());
                switch (position) {
                    case 1:
                        daySteps = 6;
                        llLeft.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        daySteps = 14;
                        llLeft.setVisibility(View.VISIBLE);
                        break;
                    default:
                        llLeft.setVisibility(View.GONE);
                }
                leftCalendar.add(Calendar.DATE, -daySteps);
                mTitleLeft.setText(DateFormatter.formatDate(leftCalendar.getTime().getTime()));
                mTitleRight.setText(DateFormatter.formatDate(rightCalendar.getTime().getTime()));

                if (rightCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() || DateFormatter.formatIsoDate(rightCalendar.getTimeInMillis()).equalsIgnoreCase(DateFormatter.formatIsoDate(Calendar.getInstance().getTimeInMillis()))) {
                    mIvRight.setVisibility(View.INVISIBLE);
                } else {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                switch (position) {
                    case 1:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_7, leftCalendar.getTimeInMillis());
                        break;
                    case 2:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_15, leftCalendar.getTimeInMillis());
                        break;
                    default:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_1, leftCalendar.getTimeInMillis());
                }
                presenter.requestVoltPoints(leftCalendar.getTimeInMillis(),
                        rightCalendar.getTimeInMillis());
            }
        });
        popup.setContentView(view);
        // The background drawable, outside touch and focus settings let a tap outside the popup,
        // or the back key, close it. Every close then restores the window alpha through the
        // dismiss listener.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(days, 0, -ConvertUtils.dp2px(5.0F));
        popup.setOnDismissListener(this::resetBackgroundAlpha);
        // The window dims while the popup is open; resetBackgroundAlpha restores it.
        ServiceHelper.setWindowAlpha(this, 0.9f);
    }

    private void initView() {
        dayOptions = getResources().getStringArray(R.array.day_options);
        days.setText(dayOptions[selectedRange]);
        // The window first ends at today's midnight. Clearing hour, minute, second and millisecond
        // makes every day step land on a day boundary.
        rightCalendar = Calendar.getInstance();
        rightCalendar.set(Calendar.HOUR_OF_DAY, 0);
        rightCalendar.set(Calendar.MINUTE, 0);
        rightCalendar.set(Calendar.SECOND, 0);
        rightCalendar.set(Calendar.MILLISECOND, 0);

        leftCalendar = Calendar.getInstance();
        leftCalendar.setTimeInMillis(rightCalendar.getTimeInMillis());
        int daySteps = 0;

        switch (selectedRange) {
            case 1:
                daySteps = 6;
                llLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
                daySteps = 14;
                llLeft.setVisibility(View.VISIBLE);
                break;
            default:
                llLeft.setVisibility(View.GONE);
        }

        leftCalendar.add(Calendar.DATE, -daySteps);
        mTitleLeft.setText(DateFormatter.formatDate(leftCalendar.getTime().getTime()));
        mTitleRight.setText(DateFormatter.formatDate(rightCalendar.getTime().getTime()));

        // When the window ends today, which is always true at this point, this check hides the
        // forward arrow.
        if (rightCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() || DateFormatter.formatIsoDate(rightCalendar.getTimeInMillis()).equalsIgnoreCase(DateFormatter.formatIsoDate(Calendar.getInstance().getTimeInMillis()))) {
            mIvRight.setVisibility(View.INVISIBLE);
        } else {
            mIvRight.setVisibility(View.VISIBLE);
        }
        switch (selectedRange) {
            case 1:
                mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_7, leftCalendar.getTimeInMillis());

                break;
            case 2:
                mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_15, leftCalendar.getTimeInMillis());

                break;
            default:
                mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_1, leftCalendar.getTimeInMillis());

        }
        // Requests the first set of points. onVoltPoints draws them when the presenter calls back.
        presenter.requestVoltPoints(leftCalendar.getTimeInMillis(),
                rightCalendar.getTimeInMillis());
        // The default BLE command is sent only when the service reports a connection and ready
        // history.
        if (BleService.connected&&BleService.isHistoryReady())
            BleUtils.sendDefaultCommand();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_voltage_history;
    }

    @Override
    protected VoltageHistoryPresenter createPresenter() {
        return new VoltageHistoryPresenter(this);
    }
    @Override
    public void onVoltageGroups(HashMap<String, List<BatteryRecord>> groups) {
        // A callback that arrives while the activity is finishing is dropped, so it never touches
        // a closing screen.
        if (isFinishing()) {
            return;
        }
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            // Posted to the UI thread so this callback can arrive on any thread. Data is passed
            // only while a picker is showing; otherwise it is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    datePickerDialog.setRecordData(groups);
                }
            });
        }
    }

    @Override
    protected void initViews() {
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVoltPoints(List<VoltPoint> pointList) {
        dismissLoadingDialog();
        // The chart is given the list even when it is empty, then the user sees a no-data toast.
        mVoltChart.setDataList(pointList);
        if(pointList.size()==0){
            ToastUtils.showShort(R.string.no_data);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the help popup; only a later one leaves the screen.
        if (descPopup != null && descPopup.isShowing()) {
            descPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so the layout is built without the
        // status bar.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (datePickerDialog != null && datePickerDialog.isShowing()) {// 如果还在显示，取消dialog显示
            datePickerDialog.dismiss();
        }
        // Balances the register() call in initViews().
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage bmMessage) {
        // Messages of this type reload the current window without changing its dates. Other types
        // are ignored.
        if (bmMessage.type == 20014) {
            presenter.requestVoltPoints(leftCalendar.getTimeInMillis(),
                    rightCalendar.getTimeInMillis());
        }
    }

    @OnClick({R.id.back, R.id.title_left, R.id.title_right, R.id.img_operation_left, R.id.img_operation_right, R.id.img_operation_help, R.id.layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_left:
                showDatePicker(leftCalendar, true);

                break;
            case R.id.title_right:
                showDatePicker(rightCalendar, false);
                break;
            case R.id.layout:
                showDayPopup();
                break;
            case R.id.img_operation_left:
                // Both ends move back one day, so the span stays the same. Example: a 7-day window
                // from today-6 to today becomes today-7 to today-1, and the forward arrow shows
                // again because the end is no longer today.
                leftCalendar.add(Calendar.DATE, -1);
                mTitleLeft.setText(DateFormatter.formatDate(leftCalendar.getTime().getTime()));
                rightCalendar.add(Calendar.DATE, -1);
                mTitleRight.setText(DateFormatter.formatDate(rightCalendar.getTime().getTime()));

                if (rightCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() || DateFormatter.formatIsoDate(rightCalendar.getTimeInMillis()).equalsIgnoreCase(DateFormatter.formatIsoDate(Calendar.getInstance().getTimeInMillis()))) {
                    mIvRight.setVisibility(View.INVISIBLE);
                } else {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                switch (selectedRange) {
                    case 1:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_7, leftCalendar.getTimeInMillis());

                        break;
                    case 2:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_15, leftCalendar.getTimeInMillis());

                        break;
                    default:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_1, leftCalendar.getTimeInMillis());
                }
                presenter.requestVoltPoints(leftCalendar.getTimeInMillis(),
                        rightCalendar.getTimeInMillis());
                break;
            case R.id.img_operation_right:
                // Both ends move forward one day. The arrow is hidden once the end reaches today,
                // which keeps this step from going into the future.
                leftCalendar.add(Calendar.DATE, 1);
                mTitleLeft.setText(DateFormatter.formatDate(leftCalendar.getTime().getTime()));

                rightCalendar.add(Calendar.DATE, 1);
                mTitleRight.setText(DateFormatter.formatDate(rightCalendar.getTime().getTime()));

                if (rightCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() || DateFormatter.formatIsoDate(rightCalendar.getTimeInMillis()).equalsIgnoreCase(DateFormatter.formatIsoDate(Calendar.getInstance().getTimeInMillis()))) {
                    mIvRight.setVisibility(View.INVISIBLE);
                } else {
                    mIvRight.setVisibility(View.VISIBLE);
                }

                switch (selectedRange) {
                    case 1:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_7, leftCalendar.getTimeInMillis());

                        break;
                    case 2:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_15, leftCalendar.getTimeInMillis());

                        break;
                    default:
                        mVoltChart.setTimeRange(VoltCurve.TimeRange.DAY_1, leftCalendar.getTimeInMillis());
                }
                presenter.requestVoltPoints(leftCalendar.getTimeInMillis(),
                        rightCalendar.getTimeInMillis());
                break;
            case R.id.img_operation_help:
                MobclickAgent.onEvent(this, "ViewHistoryVoltageDesc");
                // The popup text is built only once, from the device name of the last connected
                // MAC address at the time of the first tap. A missing name formats the text with
                // 12, the name Li Battery Monitor with 12.8, and any other name with 12.
                if (descPopup == null) {
                    descPopup = new TipPopup(this);
                    descPopup.setTitle(getString(R.string.history_voltage_desc));
                    String bleName = BatteryInfoDao.getInstance().getBleName(BleUtils.getLastMac());
                    if (TextUtils.isEmpty(bleName)) {
                        descPopup.setContent(String.format(getString(R.string.lead_acid_desc), 12f));
                    } else {
                        descPopup.setContent(String.format(getString(R.string.lead_acid_desc),bleName.equals("Li Battery Monitor")?12.8f: 12f));
                    }

                }
                descPopup.show();
                break;
        }
    }

    /**
     * Lists the range names and marks the selected one. It is created fresh for each popup, with
     * the current label.
     */
    private class DayRangeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private String selectedDay;

        public DayRangeAdapter(String selectedDay, @Nullable List<String> data) {
            super(R.layout.item_day_rang, data);
            this.selectedDay = selectedDay;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView content = helper.getView(R.id.tv_day);
            content.setText(item);
            // Selection is matched by text ignoring case, so two labels that differ only by case
            // would both show as selected.
            content.setSelected(item.equalsIgnoreCase(selectedDay));
        }
    }
}
