/*
 * Keeps the chart's background labels and its curve on the same voltage scale, and keeps the
 * curve's pixel path matched to its width. setDataList scans the points once, chooses the label
 * set, and sets the curve's scale before handing it the list. The curve calls back through
 * onSizeReady after measuring, and the list is re-sent only when the width has changed.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dc.battery.monitor2.bean.VoltPoint;

import java.util.List;

/**
 * The voltage-history chart: a VoltChartBg grid with a VoltCurve drawn over it, both filling this
 * layout. The time range goes to both; data above 15 V switches both to the scale up to 18 V.
 */
public class VoltChart extends FrameLayout implements VoltCurve.VoltCurveListener {
    /**
     * Ordinate labels. The 18 V set is the same list with one more top label.
     */
    private static final String[] VOLTS = {"9.0v", "11.0v", "12.0v", "13.0v", "15.0v"};
    private static final String[] VOLTS_18V = {"9.0v", "11.0v", "12.0v", "13.0v", "15.0v", "18.0v"};

    private final VoltChartBg chartBg;
    private final VoltCurve curve;
    private List<VoltPoint> points;
    /**
     * 0 until the curve has been measured, so a list set before layout is always rebuilt in
     * onSizeReady.
     */
    private int pathWidth;  //曲线路径对应的宽度

    public VoltChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        chartBg = new VoltChartBg(context);
        curve = new VoltCurve(context);
        addView(chartBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(curve, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curve.setVoltCurveListener(this);
    }

    public void setTimeRange(VoltCurve.TimeRange timeRange, long startTime) {
        chartBg.setAbscissaCount(timeRange);
        curve.setTimeRange(timeRange, startTime);
    }

    public void setDataList(List<VoltPoint> list) {
        points = list;
        boolean is18V = false;
        if (list != null) {
            for (VoltPoint point : list) {
                // Any single point over 15 switches the scale. Readings of 12.6 and 15.2 switch
                // it, while exactly 15.0 does not. A null or empty list keeps the 15 V labels.
                is18V |= point.voltage > 15;
            }
        }
        chartBg.setOrdinateValues(is18V ? VOLTS_18V : VOLTS);
        curve.setIs18V(is18V);
        // Records the width the list is being laid out for now, which onSizeReady compares
        // against.
        pathWidth = curve.getMeasuredWidth();
        curve.setPointList(list);
    }

    /**
     * The curve's path is built in pixels, so a list set before the curve was measured, or at
     * another width, is laid out again.
     */
    @Override
    public void onSizeReady() {
        // Skips the rebuild when the width is unchanged, so a relayout at the same size does not
        // redo the path.
        if (points != null && curve.getMeasuredWidth() != pathWidth) {
            pathWidth = curve.getMeasuredWidth();
            curve.setPointList(points);
        }
    }
}
