/*
 * Shows stored crank test results as swipeable pages, one per result, each with a status label, a
 * voltage bar, a description text and a voltage chart. initData sets up banner_view with an inline
 * adapter whose b method fills each page, then asks CrankTestPresenter to load results and
 * subscribes to EventBus. The presenter delivers results through onCrankTestResults. Some
 * BMMessage types trigger a reload while the view exists, and onDestroyView ends the subscription.
 * Monitors whose stored BLE name marks them as lithium use an 8.0 V warning limit with a 50% bar
 * breakpoint; all others use 9.6 V and 70%.
 */
package com.dc.battery.monitor2.fragment;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.DescriptionActivity;
import com.dc.battery.monitor2.base.MvpFragment;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.presenter.CrankTestPresenter;
import com.dc.battery.monitor2.ui.BMChart;
import com.dc.battery.monitor2.ui.StripeProgress;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.callback.CrankTestListener;
import app.support.BleUtils;
import app.support.DateFormatter;
import app.support.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrankFragment extends MvpFragment<CrankTestPresenter> implements CrankTestListener {

    @BindView(R.id.banner_view)
    BannerViewPager<CrankTestResultBean> banner_view;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crank;
    }

    /**
     * 更新电压进度条和数值显示
     */
    private void updateVoltageView(CrankTestResultBean bean, boolean liBattery, TextView textView, StripeProgress stripeProgress) {
        // The lithium and other branches differ only in the warning limit and the scale passed to
        // voltageToPercent. Below the limit the bar is WARNING and the text uses instant_al1;
        // otherwise the bar is NORMAL and the text uses instant_al. Both texts are formatted with
        // the voltage.
        if (liBattery) {
            // A null bean is the placeholder page: an empty bar in WARNING state and the
            // instant_my text.
            if (bean == null) {
                stripeProgress.setProgress(0, 0, StripeProgress.StripeStatus.WARNING, false);
                textView.setText(getString(R.string.instant_my));
                return;
            }
            // Example: 7.5 V on a lithium monitor gives (int)(7.5 / 8 * 50) = 46% and WARNING. 8.0
            // V is not below the limit, so it gives 50% and NORMAL.
            if (bean.voltage < 8.0f) {
                stripeProgress.setProgress(voltageToPercent(bean.voltage, true), bean.voltage, StripeProgress.StripeStatus.WARNING, false);
                textView.setText(String.format(getString(R.string.instant_al1), bean.voltage));
            } else {
                stripeProgress.setProgress(voltageToPercent(bean.voltage, true), bean.voltage, StripeProgress.StripeStatus.NORMAL, false);
                textView.setText(String.format(getString(R.string.instant_al), bean.voltage));
            }
        } else {
            if (bean == null) {
                stripeProgress.setProgress(0, 0, StripeProgress.StripeStatus.WARNING, false);
                textView.setText(getString(R.string.instant_my));
                return;
            }
            // Example: 9.0 V gives (int)(9.0 / 9.6 * 70) = 65% and WARNING, while 12.0 V gives 86%
            // and NORMAL.
            if (bean.voltage < 9.6f) {
                stripeProgress.setProgress(voltageToPercent(bean.voltage, false), bean.voltage, StripeProgress.StripeStatus.WARNING, false);
                textView.setText(String.format(getString(R.string.instant_al1), bean.voltage));
            } else {
                stripeProgress.setProgress(voltageToPercent(bean.voltage, false), bean.voltage, StripeProgress.StripeStatus.NORMAL, false);
                textView.setText(String.format(getString(R.string.instant_al), bean.voltage));
            }
        }
    }

    @Override
    public void onCrankTestResults(List<CrankTestResultBean> listBean) {
        // A null list becomes an empty list, and an empty list gets one null entry, so the banner
        // always has at least one page. b renders that null entry as the placeholder. Note that
        // the null is added to the list the caller passed in.
        if (listBean == null) {
            listBean = new ArrayList<>();
        }
        if (listBean.isEmpty()) {
            listBean.add(null);
        }
        banner_view.A(listBean);
    }


    /**
     * The adapter is set up before loadCrankTestResults, so results arriving in onCrankTestResults
     * have an adapter to render them. The EventBus registration made here is undone in
     * onDestroyView.
     */
    @Override
    protected void initData() {
        banner_view.C(getLifecycle()).E(new BaseBannerAdapter<CrankTestResultBean>() {

            // Opens the cranking description screen. The limit quoted in the text is 8.0 for the
            // lithium monitor name and 9.6 for any other or empty name, matching the limits in
            // updateVoltageView. It uses the name stored for the last connected MAC, not the one
            // for the shown result.
            private void showDescription(View view) {
                String name = BatteryInfoDao.getInstance().getBleName(BleUtils.getLastMac());
                name = TextUtils.isEmpty(name) ? getString(R.string.tips_cranking_desc, 9.6) :
                        getString(R.string.tips_cranking_desc, name.equals("Li Battery Monitor") ? 8.0 : 9.6);
                DescriptionActivity.start(context, getString(R.string.cranking_test), name);
                MobclickAgent.onEvent(context, "ViewCrankingDesc");
            }

            // Fills one page, looking up its views through holder on every call. Both branches set
            // the time text, bar, description and chart, so a reused page keeps none of its old
            // values for those views.
            @Override
            protected void b(BaseViewHolder<CrankTestResultBean> holder, CrankTestResultBean bean, int i, int i1) {
                holder.a(R.id.iv_description).setOnClickListener(view -> showDescription(view));

                TextView timeAndInterval = holder.a(R.id.time_and_interval);
                TextView status = holder.a(R.id.tv_status);
                StripeProgress progressView = holder.a(R.id.progress_view);
                TextView textView = holder.a(R.id.tv_desc);
                BMChart bmChart = holder.a(R.id.chart_view);
                // Placeholder page shown when the result list was empty; it uses the non-lithium
                // scale and an empty chart.
                if (bean == null) {
                    timeAndInterval.setText(String.format(getString(R.string.crank_date1), getString(R.string.instant_my)));
                    status.setCompoundDrawables(null, null, null, null);
                    status.setText(getString(R.string.instant_my));
                    // 70 matches the non-lithium scale, where 9.6 V maps to 70%.
                    progressView.setThresholdPercent(70, true);
                    updateVoltageView(null, false,textView, progressView);
                    bmChart.setLineData(new ArrayList<>());
                } else {

                    timeAndInterval.setText(String.format(getString(R.string.crank_date1), DateFormatter.formatDateTimeWithSeconds(bean.testTime)));
                    // Status 1 takes the first array entry and status 2 the second. Any other
                    // value leaves the status text, colour and icon as they were.
                    String[] statArray = context.getResources().getStringArray(R.array.cranking_status);
                    switch (bean.status) {
                        case 1:
                            status.setText(statArray[0]);

                            status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            // setCompoundDrawables draws a drawable only within its bounds, so
                            // each icon is first given a 20 dp square.
                            Drawable statusDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cranking_good, context.getTheme());
                            if (statusDrawable != null) {
                                statusDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
                            }
                            status.setCompoundDrawables(statusDrawable, null, null, null);
                            break;
                        case 2:
                            status.setText(statArray[1]);
                            status.setTextColor(context.getResources().getColor(R.color.colorAccent));
                            statusDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cranking_bad, context.getTheme());
                            if (statusDrawable != null) {
                                statusDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
                            }
                            status.setCompoundDrawables(statusDrawable, null, null, null);
                            break;
                    }

                    // The scale is chosen from the BLE name stored for this result's own MAC. An
                    // empty or unknown name falls back to the non-lithium scale.
                    String name = BatteryInfoDao.getInstance().getBleName(bean.mac);
                    if (TextUtils.isEmpty(name)) {
                        progressView.setThresholdPercent(70, true);
                        updateVoltageView(bean, false,textView,progressView);
                    } else if (name.equals("Li Battery Monitor")) {
                        // 50 matches the lithium scale, where 8.0 V maps to 50%.
                        progressView.setThresholdPercent(50, true);
                        updateVoltageView(bean, true, textView, progressView);
                    } else {
                        progressView.setThresholdPercent(70, true);
                        updateVoltageView(bean, false, textView, progressView);
                    }

                    // x grows by 0.01 per sample, so samples 1 to 100 span 0.01 to 1.00; y is the
                    // raw voltage value.
                    List<PointF> pointFS = new ArrayList<>();
                    for (int j = 0; j < bean.voltageList.size(); j++) {
                        PointF tempPoint = new PointF((float) ((j + 1) * 0.01), bean.voltageList.get(j));
                        pointFS.add(tempPoint);
                    }
                    bmChart.setLineData(pointFS);
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_crank_view;
            }
        }).G(0, 0, 0, ConvertUtils.dp2px(30.0f)).f();
        presenter.loadCrankTestResults();
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the registration in initData, so no events reach a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Type 20001 reloads only when its Integer data equals 100; types
     * 20002 and 20010 always reload; all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage bmMessage) {
        if (bmMessage.type == 20001) {
            if (((Integer) bmMessage.data).intValue() == 100) {
                presenter.loadCrankTestResults();
            }
        } else if (bmMessage.type == 20002) {
            presenter.loadCrankTestResults();
        } else if (bmMessage.type == 20010) {
            presenter.loadCrankTestResults();
        }

    }

    /**
     * 电压换算为进度条百分比：
     * 锂电池 0-8.0V 对应 0-50%，8.0-14V 对应 50-100%；
     * 其他电池 0-9.6V 对应 0-70%，9.6-14V 对应 70-100%；
     * 负值为 0，超过 14V 为 100%
     */
    private int voltageToPercent(float value, boolean isLiBattery) {
        // Each segment is linear and truncated toward zero. For example, 11 V on lithium gives 50
        // + (int)(3 / 6 * 50) = 75, and 12 V otherwise gives 70 + (int)(2.4 / 4.4 * 30) = 86.
        if (isLiBattery) {
            if (value < 0) {
                return 0;
            } else if (value <= 8.0f) {
                return (int) ((value - 0f) / (8.0f - 0f) * 50f);
            } else if (value <= 14f) {
                return 50 + (int) ((value - 8.0f) / (14f - 8.0f) * (100 - 50));
            } else {
                return 100;
            }
        } else {
            if (value < 0) {
                return 0;
            } else if (value <= 9.6f) {
                return (int) ((value - 0f) / (9.6f - 0f) * 70f);
            } else if (value <= 14f) {
                return 70 + (int) ((value - 9.6f) / (14f - 9.6f) * (100 - 70));
            } else {
                return 100;
            }
        }
    }


    /**
     * The presenter receives this fragment, whose CrankTestListener method onCrankTestResults
     * takes the loaded results.
     */
    @Override
    protected CrankTestPresenter createPresenter() {
        return new CrankTestPresenter(this);
    }

}
