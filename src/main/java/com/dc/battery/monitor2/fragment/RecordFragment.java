/*
 * Shows battery records in a pull-to-refresh list and swaps to a no-data text when the list is
 * empty. A date picker lets the user jump the list to a chosen day. The presenter loads records
 * from initData, onResume, pull-to-refresh and two bus message types, and the results arrive in
 * onRecords. While the picker is open, moving between months asks the presenter for month groups.
 * Those groups come back through onRecordGroups and are posted into the dialog. The calendar field
 * holds the selected day at midnight, so initData must run before showDatePicker.
 */
package com.dc.battery.monitor2.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.adapter.RecordAdapter;
import com.dc.battery.monitor2.base.MvpFragment;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.presenter.RecordPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import volt.BatteryRecord;
import volt.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback.RecordListener;

public class RecordFragment extends MvpFragment<RecordPresenter> implements OnRefreshListener, RecordListener {
    @BindView(R.id.record_recycler)
    RecyclerView mRecordRecycler;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Kept so that onRecordGroups and onDestroyView can reach the open picker; each showDatePicker
     * call replaces it.
     */
    private DatePickerDialog dateDialog;
    private RecordAdapter adapter;
    /**
     * Midnight of the last selected day; onDaySelected updates it, so the next picker opens on
     * that day.
     */
    private Calendar calendar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    /**
     * Builds a fresh picker on the stored day and sets its listener before requesting that month's
     * groups, which reach the dialog later through onRecordGroups.
     */
    public void showDatePicker() {
        if (context == null) return;

        dateDialog = new DatePickerDialog(context);
        dateDialog.show();
        dateDialog.setSelectedTime(calendar.getTimeInMillis());
        dateDialog.setListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onPreviousMonth(long time) {
                presenter.scheduleMonthLoad(time);
            }

            @Override
            public void onNextMonth(long time) {
                presenter.scheduleMonthLoad(time);
            }

            @Override
            public void onDaySelected(long time) {
                calendar.setTimeInMillis(time);
                // Moves the bound to the end of the chosen day, for example midnight of 1 March
                // plus 86,400,000 ms gives midnight of 2 March.
                time += 24 * 60 * 60 * 1000;
                List<RecordBean> beans = adapter.getData();
                // Scrolls to the first index whose start time is earlier than that bound; if no
                // record qualifies, the list does not move.
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).startTime < time) {
                        mRecordRecycler.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        });
        presenter.scheduleMonthLoad(calendar.getTimeInMillis());
    }

    @Override
    public void onRecordGroups(HashMap<String, List<BatteryRecord>> result) {
        // Groups are dropped when no picker is showing; posting through the recycler runs the
        // dialog update on the main thread.
        if (dateDialog != null && dateDialog.isShowing()) {
            mRecordRecycler.post(() -> pushDialogData(result));
        }

    }

    private void pushDialogData(HashMap map) {
        dateDialog.setRecordData(map);
    }


    @Override
    protected void initData() {
        // Truncates the current time to midnight so the picker starts on today and the one-day
        // arithmetic in onDaySelected covers whole days.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The layout manager is overridden only so that smooth scrolls use the scroller below.
        mRecordRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                return super.calculateSpeedPerPixel(displayMetrics);
                            }

                            // Returns the offset that moves the item's top to the list's top and
                            // ignores snapPreference, so the target day lands at the top instead
                            // of just coming into view.
                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                                return boxStart - viewStart;
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });
        mRecordRecycler.setHasFixedSize(true);
        // Starts empty; onRecords fills it.
        adapter = new RecordAdapter(null);
        mRecordRecycler.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        presenter.loadRecords();
        // Registration here is paired with unregistering in onDestroyView, so the bus is tied to
        // the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage event) {
        switch (event.type) {
            case 20010:
            case 20016:
                // autoRefresh shows the refresh header and fires onRefresh, which reloads through
                // the presenter.
                refresh.autoRefresh();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment; on the first showing this follows the load in
        // initData.
        presenter.loadRecords();
    }

    @Override
    protected RecordPresenter createPresenter() {
        return new RecordPresenter(this);
    }

    @Override
    public void onRecords(List<RecordBean> data) {
        // The spinner is stopped first, whatever the result; a null or empty list puts the no-data
        // text in front and hides the list.
        refresh.finishRefresh();
        adapter.setNewData(data);
        if (data != null && data.size() > 0) {
            mFlContainer.bringChildToFront(mRecordRecycler);
            mTvNoData.setVisibility(View.INVISIBLE);
            mRecordRecycler.setVisibility(View.VISIBLE);
        } else {
            mFlContainer.bringChildToFront(mTvNoData);
            mTvNoData.setVisibility(View.VISIBLE);
            mRecordRecycler.setVisibility(View.INVISIBLE);
        }
    }
}
