/*
 * Draws a voltage-over-time curve with time labels along the bottom, and lets the user drag across
 * it to show the time and voltage of the nearest sample. onMeasure sets width and height, derives
 * the label step stepX and the pixels-per-index factor xScale, and then calls the listener's
 * onSizeReady. setTimeRange picks the span and labels and recomputes both factors. setPointList
 * turns the samples into a Path using the xScale current at that moment, so it has to run after
 * size and range are known. hasRange gates both touch handling and drawing of the selection.
 */
package com.dc.battery.monitor2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.VoltPoint;

import app.support.DateFormatter;
import app.support.DensityUtils;

import java.util.List;

public class VoltCurve extends View {

    private int width, height;
    private int labelCount;
    private Paint curvePaint;

    private Paint textPaint;

    private Paint axisPaint;

    private Paint labelPaint;

    private Paint voltPaint;

    private String[] timeLabels;

    private int spanSeconds;

    private long startTime;

    private float topMargin;  //顶部间距
    private float bottomMargin;  //底部间距
    private float leftLabelWidth;   //左侧电压标签的宽度
    private float stepX;  //X轴时间
    /**
     * Pixels per unit of VoltPoint.index: the plot width divided by spanSeconds.
     */
    private float xScale;

    private List<VoltPoint> points;

    private boolean hasRange;

    private boolean hasSelection;

    private TimeRange timeRange;  //时间范围

    private String selectedTime;
    private float selectedX;
    private float selectedVolt;

    private VoltCurveListener listener;

    private Path curvePath;

    private float padding;  //边距
    private int defaultWidth;
    private int defaultHeight;


    /**
     * Adds a fifth band (15 to 18 V) to the vertical scale in voltToY.
     */
    private boolean is18V;

    public enum TimeRange {
        DAY_1, DAY_7, DAY_15
    }

    public interface VoltCurveListener {
        void onSizeReady();
    }


    public VoltCurve(Context context) {
        this(context, null);
    }

    public VoltCurve(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltCurve(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Maps a touch x to the sample whose index is near it and stores its position, voltage and
     * formatted time for drawSelection. points must be sorted by ascending index for the binary
     * search.
     */
    private void selectPoint(float x) {
        if (points == null || points.size() <= 0) {
            return;
        }

        // Makes x relative to the plot's left edge, where index 0 is drawn.
        float touchX = x - leftLabelWidth - padding;
        
        // Touches before the first sample or after the last one leave the current selection as it
        // is.
        if (touchX <= 0 || (touchX<points.get(0).index * xScale) || touchX > points.get(points.size() - 1).index * xScale) {
            return;
        }
        hasSelection = true;
        // For example, with xScale = 0.5 and touchX = 101, the result is (int)(202 + 0.5) = 202,
        // and the search then looks for index 201.
        int selectedIndex = (int) (touchX / xScale + 0.5f); // 四舍五入
        VoltPoint selected = null;
        int left = 0;
        int right = points.size() - 1;


        // Narrows the range until a sample's index equals selectedIndex - 1. If the bounds meet
        // first, the sample at that position is taken.
        while (right > left) {
            int mid = (right + left) >>> 1; // 防止溢出
            if (selectedIndex - 1 == points.get(mid).index) {
                selected = points.get(mid);
                break;
            } else if (selectedIndex - 1 < points.get(mid).index) {
                right = mid - 1;
            } else if (selectedIndex - 1 > points.get(mid).index) {
                left = mid + 1;
            }
            if (right == left) {
                selected = points.get(right);
                break;
            }
        }

        if (selected != null) {
            // Uses the sample's own index rather than the touch, so the marker snaps to the
            // sample.
            selectedX = (selected.index) * xScale;
            selectedVolt = selected.voltage;
            // One-day ranges show only the time of day. Longer ranges also include the date.
            switch (timeRange) {
                case DAY_1:
                default:
                    selectedTime = DateFormatter.formatTime(selected.time);
                    break;
                case DAY_7:
                case DAY_15:
                    selectedTime = DateFormatter.formatDateTime(selected.time);
                    break;
            }
            postInvalidate();
        }
    }

    private void drawSelection(Canvas canvas) {
        if (TextUtils.isEmpty(selectedTime)) {
            return;
        }
        //选中位置的竖线
        canvas.drawLine(leftLabelWidth + padding + selectedX, topMargin + padding,
                leftLabelWidth + padding + selectedX, height - bottomMargin - padding, axisPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        float selectedTimeX;

        // Clamps the centred time label so that it stays inside the view. Near the left edge it is
        // pushed right to start at the plot edge, and near the right edge it is pushed left to end
        // at width.
        if (selectedX < labelPaint.measureText(selectedTime) / 2) {
            selectedTimeX = leftLabelWidth + padding + labelPaint.measureText(selectedTime) / 2;
        } else if (width - leftLabelWidth - padding - selectedX < labelPaint.measureText(selectedTime) / 2) {
            selectedTimeX = width - labelPaint.measureText(selectedTime) / 2;
        } else {
            selectedTimeX = leftLabelWidth + padding + selectedX;
        }

        canvas.drawText(selectedTime, selectedTimeX, topMargin, labelPaint);

        voltPaint.setTextAlign(Paint.Align.LEFT);
        // The voltage text sits halfway down the plot area.
        float selectedVoltY = topMargin + padding + (height - topMargin - bottomMargin - padding * 2) / 2;
        float selectedVoltX;

        // The text goes 20px right of the marker line, or 20px to its left when it would not fit
        // before the right edge.
        if (width - leftLabelWidth - padding - selectedX - 20 < voltPaint.measureText(String.valueOf(selectedVolt) + "v")) {
            selectedVoltX = leftLabelWidth + padding + selectedX - 20 - voltPaint.measureText(String.valueOf(selectedVolt) + "v");
        } else {
            selectedVoltX = leftLabelWidth + padding + selectedX + 20;
        }

        canvas.drawText(String.valueOf(selectedVolt) + "v", selectedVoltX, selectedVoltY, voltPaint);
    }

    //绘制底部时间标签
    private void drawTimeLabels(Canvas canvas) {
        // textPaint is centre-aligned, so the first label is shifted right by half its width and
        // the last left by half its width. This keeps both within the plot, while the middle
        // labels stay centred on their ticks.
        for (int i = 0; i < timeLabels.length; i++) {
            if (i == 0) {
                canvas.drawText(timeLabels[i], leftLabelWidth + padding + i * stepX + textPaint.measureText(timeLabels[i]) / 2, height, textPaint);
            } else if (i == timeLabels.length - 1) {
                canvas.drawText(timeLabels[i], leftLabelWidth + padding + i * stepX - textPaint.measureText(timeLabels[i]) / 2, height, textPaint);
            } else {
                canvas.drawText(timeLabels[i], leftLabelWidth + padding + i * stepX, height, textPaint);
            }
        }
    }

    //电压对应的Y坐标
    private float voltToY(float volt) {
        // count is the number of voltage bands. The plot height is split evenly among them, so
        // each band gets the same height whatever its voltage span.
        int count;
        if (is18V) {
            count = 5;
        } else {
            count = 4;
        }
        // Values below 9 V clamp to the bottom line. The final branch clamps 18 V and above (15 V
        // and above without the 18 V band), and also NaN, since every comparison with NaN is false.
        if (volt < 9) {
            return height - bottomMargin - padding;
        } else if (volt >= 9 && volt < 11) {
            // Takes the 9–11 V band at half a slice per volt. For example, with a plot height of
            // 400 and count = 4, 10 V rises 100 * 1 / 2 = 50px above the bottom.
            return height - bottomMargin - padding -
                    (height - topMargin - bottomMargin - padding * 2) / count * (volt - 9) / 2;
        } else if (volt >= 11 && volt < 12) {
            // The 11–12 V and 12–13 V bands each take one slice per volt, starting at slices 1 and
            // 2. For example, with a plot height of 400 and count = 4, 12.5 V sits 250px above the
            // bottom.
            return height - bottomMargin - padding -
                    (height - topMargin - bottomMargin - padding * 2) / count * (1 + (volt - 11));
        } else if (volt >= 12 && volt < 13) {
            return height - bottomMargin - padding -
                    (height - topMargin - bottomMargin - padding * 2) / count * (2 + (volt - 12));
        } else if (volt >= 13 && volt < 15) {
            // The 13–15 V band covers 2 V in one slice, and the 15–18 V band covers 3 V in one
            // slice.
            return height - bottomMargin - padding -
                    (height - topMargin - bottomMargin - padding * 2) / count * (3 + ((volt - 13) / 2));
        } else if (is18V && volt >= 15 && volt < 18) {
            return height - bottomMargin - padding -
                    (height - topMargin - bottomMargin - padding * 2) / count * (4 + ((volt - 15) / 3));
        } else {
            return topMargin + padding;
        }
    }

    private void init(Context context) {
        labelCount = 6;
        // A span of 300 is used until setTimeRange replaces it.
        spanSeconds = 300;
        float textSize = DensityUtils.sp2px(context, 10);

        defaultHeight = DensityUtils.dp2px(context, 200);
        defaultWidth = DensityUtils.dp2px(context, 300);


        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(context.getResources().getColor(R.color.chart_text));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(context.getResources().getColor(R.color.chart_text));
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(3);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(context.getResources().getColor(R.color.chart_text));
        labelPaint.setTextSize(DensityUtils.sp2px(context, 12));

        voltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        voltPaint.setColor(context.getResources().getColor(R.color.chart_text));
        voltPaint.setTextSize(DensityUtils.sp2px(context, 18));
        voltPaint.setTypeface(Typeface.DEFAULT_BOLD);

        curvePath = new Path();

        // Rounds the current time to the nearest whole second. For example, 1234567 ms becomes
        // (1235067 / 1000) * 1000 = 1235000.
        startTime = ((System.currentTimeMillis() + 500) / 1000) * 1000;
        timeLabels = new String[labelCount];

        //填充初始时间标签
        for (int i = 0; i < timeLabels.length; i++) {
            // Until a range is set, the six labels are one minute apart from startTime.
            timeLabels[i] = DateFormatter.formatTime(startTime + 1 * 60 * 1000 * i);
        }
        // Leaves one text height above the plot for the selected time and below it for the time
        // labels.
        topMargin = bottomMargin = textPaint.getTextSize();    //底部时间字体大小
        // Sized for the widest voltage label, so that the plot starts at the same x as
        // VoltChartBg's grid when that grid shows labels up to "18.0v".
        leftLabelWidth = textPaint.measureText("18.0v");
        padding = DensityUtils.dp2px(context, 3);
    }

    /**
     * EXACTLY takes the parent's size and AT_MOST caps the default; otherwise the default is kept.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }
        return result;
    }

    /**
     * Turns on range mode, which enables touch selection, and switches the curve colour. It
     * replaces the span and labels, then recomputes stepX and xScale from the current width. If
     * width is still 0, onMeasure recomputes them later.
     */
    public void setTimeRange(TimeRange timeRange, long startTime) {
        hasRange = true;
        this.timeRange = timeRange;
        curvePaint.setColor(getContext().getResources().getColor(R.color.chart_curve_range));
        this.startTime = startTime;
        switch (timeRange) {
            case DAY_1:
                // One-day labels are the plain numbers "0" to "24".
                spanSeconds = 720;
                timeLabels = new String[25];
                for (int i = 0; i < timeLabels.length; i++) {
                    timeLabels[i] = String.valueOf(i);
                }
                break;
            case DAY_7:
                spanSeconds = 7 * 720;
                timeLabels = new String[8];
                for (int i = 0; i < timeLabels.length; i++) {
                    // i * 24 * 60 * 60 * 1000 is int arithmetic. It stays under Integer.MAX_VALUE
                    // because i is at most 15 (15 days is 1,296,000,000 ms), and it is then
                    // widened when added to the long startTime.
                    timeLabels[i] = DateFormatter.formatMonthDay(startTime + i * 24 * 60 * 60 * 1000);
                }
                break;
            case DAY_15:
                spanSeconds = 15 * 720;
                timeLabels = new String[16];
                for (int i = 0; i < timeLabels.length; i++) {
                    timeLabels[i] = DateFormatter.formatMonthDay(startTime + i * 24 * 60 * 60 * 1000);
                }
                break;
        }
        stepX = (width - leftLabelWidth - padding) / (timeLabels.length - 1);
        xScale = (width - leftLabelWidth - padding) / spanSeconds;
        postInvalidate();
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeLabels(canvas);
        if (!curvePath.isEmpty()) {
            canvas.drawPath(curvePath, curvePaint);
        }
        if (hasRange && hasSelection) {
            drawSelection(canvas);
        }
    }

    //主要就是设置控件的宽度和高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = measureSize(defaultHeight, heightMeasureSpec);
        width = measureSize(defaultWidth, widthMeasureSpec);
        setMeasuredDimension(width, height);

        // Both factors depend on width, so they are refreshed on every measure pass.
        stepX = (width - leftLabelWidth - padding) / (timeLabels.length - 1);
        xScale = (width - leftLabelWidth - padding) / spanSeconds;
        // The listener fires on each measure pass that has a non-zero size, so it can be called
        // more than once.
        if (width != 0 && height != 0 && listener != null) {
            listener.onSizeReady();
        }
    }

    //滑动事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a range the view has no selection and behaves like a plain View.
        if (!hasRange) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is what makes the later MOVE events arrive here. A tap alone does
                // not select, because only MOVE calls selectPoint.
                return true;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                selectPoint(x);
                return true;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Does not redraw or rebuild the path. The new scale applies from the next setPointList call,
     * because voltToY runs only there.
     */
    public void setIs18V(boolean is18V) {
        this.is18V = is18V;
    }

    //根据电压点生成曲线路径
    public void setPointList(List<VoltPoint> list) {
        points = list;
        curvePath.reset();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    VoltPoint current = list.get(i);
                    VoltPoint next = list.get(i + 1);
                    // A jump of more than one index starts a new subpath at the next sample
                    // instead of joining them. For example, indices 0, 1, 2, 5, 6 draw 0→1 and
                    // 5→6.
                    if (next.index - current.index > 1) {
                        curvePath.moveTo(next.index * xScale + leftLabelWidth + padding, voltToY(next.voltage));
                        continue;
                    }
                }
                if (i == 0) {
                    curvePath.moveTo(list.get(i).index * xScale + leftLabelWidth + padding, voltToY(list.get(i).voltage));
                } else {
                    curvePath.lineTo(list.get(i).index * xScale + leftLabelWidth + padding, voltToY(list.get(i).voltage));
                }
            }
        }
        // Clears any earlier selection, because its stored x and voltage belong to the replaced
        // data.
        hasSelection = false;
        postInvalidate();
    }

    //设置监听事件
    public void setVoltCurveListener(VoltCurveListener listener) {
        this.listener = listener;
    }
}
