/*
 * Draws a voltage curve with a shaded area under it on a SurfaceView, plus six HH:mm time labels
 * one minute apart. Callers pass the samples and a start time to drawCurve. It stores them and,
 * while the surface exists, locks the canvas, paints it black, draws the labels, curve and fill,
 * and posts the frame. The SurfaceHolder callbacks keep surfaceReady current. surfaceChanged
 * recomputes the height, label spacing and x scale, then redraws the stored data. drawCurve is
 * synchronized, so calls from different threads draw one at a time.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.VoltPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CurveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint curvePaint;
    /**
     * surfaceChanged replaces this with the surface height. It sets the text baseline and the
     * range used by voltageToY.
     */
    private int viewHeight = getMeasuredHeight();
    private float edgeMargin; //边界间距
    private float labelStep; //x轴两个时间标签间的距离
    private String[] timeLabels; //x轴的时间标签
    private Paint labelPaint;
    private float labelSize;
    private float bottomLabelSize;
    private float labelWidth;
    private Paint fillPaint;
    private Path curvePath;
    private Path fillPath;
    private long startTime;
    private SurfaceHolder holder;
    /**
     * This is pixels per sample index: the plot width divided by maxSamples, so index 300 lands on
     * the right edge.
     */
    private float xScale;
    /**
     * Holds the last list given to drawCurve, kept by reference and redrawn after a surface
     * change.
     */
    private List<VoltPoint> points;
    private int maxSamples;//最大采样点
    private int defaultWidth;
    private int defaultHeight;
    /**
     * surfaceCreated sets this and surfaceDestroyed clears it; drawCurve draws only while it is
     * true.
     */
    private boolean surfaceReady;

    private int[] gradientColors;

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        initViews(context);
    }

    /**
     * 绘制时间标签
     */
    private void drawTimeLabels(Canvas canvas) {
        for (int i = 0; i < timeLabels.length; i++) {
            if (i == 0) { //第一根线是离左边的空间有偏移
                // Text is centre-aligned, so the first label moves right by half its width and the
                // last left by half, and neither runs past the ends of the plot.
                canvas.drawText(timeLabels[i], labelWidth + edgeMargin + i * labelStep + labelPaint.measureText(timeLabels[i]) / 2, viewHeight, labelPaint);
            } else if (i == timeLabels.length - 1) {//最后一根
                canvas.drawText(timeLabels[i], labelWidth + edgeMargin + i * labelStep - labelPaint.measureText(timeLabels[i]) / 2, viewHeight, labelPaint);
            } else {
                canvas.drawText(timeLabels[i], labelWidth + edgeMargin + i * labelStep, viewHeight, labelPaint);
            }
        }
    }

    private float voltageToY(float voltage) {
        // The plot height minus label space and margins is split into four equal bands for 9–11 V,
        // 11–12 V, 12–13 V and 13–15 V. Below 9 V maps to the bottom and 15 V or more to the top.
        // The pieces meet at each boundary; 11 V is one band up from either formula.
        if (voltage < 9) {
            return viewHeight - bottomLabelSize - edgeMargin;
        } else if (voltage < 11) {
            return viewHeight - bottomLabelSize - edgeMargin - (viewHeight - labelSize - bottomLabelSize - edgeMargin * 2) / 4 * ((voltage - 9) / 2);
        } else if (voltage < 12) {
            return viewHeight - bottomLabelSize - edgeMargin - (viewHeight - labelSize - bottomLabelSize - edgeMargin * 2) / 4 * (voltage - 11 + 1);
        } else if (voltage < 13) {
            // Example: viewHeight 400, both label sizes 30 and edgeMargin 9 give bands of 322/4 =
            // 80.5, so 12.5 V is 2.5 bands up, at 400 - 30 - 9 - 201.25 = 159.75.
            return viewHeight - bottomLabelSize - edgeMargin - (viewHeight - labelSize - bottomLabelSize - edgeMargin * 2) / 4 * (voltage - 12 + 2);
        } else if (voltage < 15) {
            return viewHeight - bottomLabelSize - edgeMargin - (viewHeight - labelSize - bottomLabelSize - edgeMargin * 2) / 4 * ((voltage - 13) / 2 + 3);
        } else {
            return labelSize + edgeMargin;
        }
    }

    private void initViews(Context context) {
        // Sample indices 0 to 300 span the plot width through xScale.
        maxSamples = 300;
        defaultWidth = ConvertUtils.dp2px(300);
        // The 300 by 200 dp defaults apply in onMeasure when the size is wrap_content.
        defaultHeight = ConvertUtils.dp2px(200);
        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(context.getResources().getColor(R.color.volt_curve_color));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(ConvertUtils.sp2px(10));
        labelPaint.setColor(Color.WHITE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePath = new Path();
        fillPath = new Path();
        timeLabels = new String[6];
        labelSize = bottomLabelSize = labelPaint.getTextSize();
        // The left margin is the width of an 18.0v label.
        labelWidth = labelPaint.measureText("18.0v");
        edgeMargin = ConvertUtils.dp2px(3);
        // The multiply and divide by 1000 cancel, so this is the current time plus 500 ms.
        startTime = (System.currentTimeMillis() + 500) * 1000 / 1000;
        gradientColors = new int[]{
                Color.parseColor("#000da1f4"),
                Color.parseColor("#110da1f4"),
                Color.parseColor("#220da1f4"),
                Color.parseColor("#330da1f4"),
                Color.parseColor("#440da1f4"),
                Color.parseColor("#550da1f4"),
                Color.parseColor("#660da1f4")
        };
    }

    private void applyGradient(Paint mFillPaint, int[] colors, float maxY) {
        if (colors != null && colors.length > 1) {
            float[] pos = new float[colors.length];
            float step = 1.0f / colors.length;
            // With three or more colours the stops are i/n, so the last stop is (n-1)/n; seven
            // colours put it at 6/7.
            if (colors.length > 2) {
                float position = 0;
                for (int i = 0; i < colors.length; i++) {
                    pos[i] = position;
                    position += step;
                }
            } else {
                pos[0] = 0;
                pos[1] = 1;
            }
            // The gradient runs from the 9 V line up to the height of the highest voltage, so its
            // spread follows the curve's peak.
            mFillPaint.setShader(new LinearGradient(0, voltageToY(9), 0, voltageToY(maxY), colors, pos, Shader.TileMode.CLAMP));
        } else if (mFillPaint.getShader() != null) {//清除原来的shader
            mFillPaint.setShader(null);
        }
    }

    /**
     * The data is stored before surfaceReady is checked, so surfaceChanged can redraw it later.
     */
    public synchronized void drawCurve(List<VoltPoint> points, long startTime) {
        this.startTime = startTime;
        this.points = points;
        if (!surfaceReady) return;
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // Each frame is drawn from scratch over an opaque black fill.
            canvas.drawARGB(255, 0, 0, 0);
            // Time labels appear only for a positive start time, each one i minutes after it, so a
            // start of 10:05 gives 10:05 through 10:10.
            if (startTime > 0) {
                SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
                sdf.applyPattern("HH:mm");
                for (int i = 0; i < timeLabels.length; i++) {
                    timeLabels[i] = sdf.format(startTime + i * (60 * 1000));
                }
                drawTimeLabels(canvas);
            }
            curvePath.reset();
            fillPath.reset();
            // With no points the empty paths are drawn, and the return still runs the finally
            // block, so the black frame with its labels is posted.
            if (points == null || points.size() == 0) {
                canvas.drawPath(curvePath, curvePaint);
                canvas.drawPath(fillPath, fillPaint);
                return;
            }
            float maxY = 0;
            // One pass builds both paths and tracks the highest voltage for the gradient. Each
            // point's x is index * xScale plus the left margin.
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i).voltage > maxY) maxY = points.get(i).voltage;
                if (i == 0) {
                    curvePath.moveTo(points.get(i).index * xScale + labelWidth + edgeMargin, voltageToY(points.get(i).voltage));
                    fillPath.moveTo(points.get(i).index * xScale + labelWidth + edgeMargin, voltageToY(points.get(i).voltage));
                } else {
                    curvePath.lineTo(points.get(i).index * xScale + labelWidth + edgeMargin, voltageToY(points.get(i).voltage));
                    fillPath.lineTo(points.get(i).index * xScale + labelWidth + edgeMargin, voltageToY(points.get(i).voltage));
                }
            }
            // The fill is closed down to the 9 V line below the last and first points, so the
            // shaded area lies between the curve and that line.
            fillPath.lineTo(points.get(points.size() - 1).index * xScale + labelWidth + edgeMargin, voltageToY(9));
            fillPath.lineTo(points.get(0).index * xScale + labelWidth + edgeMargin, voltageToY(9));
            fillPath.close();
            applyGradient(fillPaint, gradientColors, maxY);
            canvas.drawPath(curvePath, curvePaint);
            canvas.drawPath(fillPath, fillPaint);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public List<VoltPoint> getPoints() {
        return points;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // A dimension in AT_MOST mode (wrap_content) gets the default size. EXACTLY and
        // UNSPECIFIED keep the measurement from super.
        if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (wMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, hSize);
        } else if (hMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wSize, defaultHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        viewHeight = h;
        // Six labels give five gaps across the width that remains after the label margin.
        labelStep = (w - labelWidth - edgeMargin) / (timeLabels.length - 1);
        // Example: width 1000, labelWidth 40 and edgeMargin 9 give 951/300 ≈ 3.17 px per sample
        // index.
        xScale = (w - labelWidth - edgeMargin) / maxSamples;
        // Redraws the stored points and start time at the new size.
        drawCurve(getPoints(), getStartTime());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
