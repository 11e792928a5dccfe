/*
 * Draws a fixed line chart: seven time labels from 0s to 6s along the bottom, seven voltage labels
 * from 0.0v to 18.0v on the left, a grid line for each label, and a smoothed curve through the
 * points given to setLineData. The constructor reads colours and sizes from styled attributes, and
 * initPaints builds the paints and margins from them. onSizeChanged records the width and height
 * that toX, toY and both axis methods read. onDraw paints the grid and then the curve over it.
 * Point x is in seconds and y in volts; values outside 0–6 and 0–18 are clamped to the chart
 * edges.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dc.battery.monitor2.R;

import app.support.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BMChart extends View {
    private String[] xLabels;
    private String[] yLabels;
    private float leftSpace;
    private float topSpace;
    private float bottomSpace;
    private float horizontalPadding;
    private float verticalPadding;
    private float height;
    private float width;
    private List<PointF> points = new ArrayList<>();
    private int lineColor;
    private float gridWidth;
    private float lineWidth;
    private int textColor;
    private float textSize;
    private Paint gridPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint gradientPaint;
    private Path linePath = new Path();
    private RectF gradientRect;
    private Context context;
    private Path clipPath = new Path();

    public BMChart(Context context) {
        this(context, null);
    }

    public BMChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BMChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BMChart);
        // Attributes are read by index within the BMChart styleable: 1 text size, 2 line colour, 3
        // grid width, 4 line width, 5 text colour, each with a default.
        lineColor = array.getColor(2, Color.parseColor("#66AFAFB0"));
        textColor = array.getColor(5, Color.parseColor("#556A73"));
        gridWidth = array.getDimension(3, 1);
        lineWidth = array.getDimension(4, 2);
        textSize = array.getDimension(1, DensityUtils.sp2px(context, 10));
        array.recycle();
        // Must run after the attributes are read, because the paints take lineColor, gridWidth,
        // lineWidth, textSize and textColor.
        initPaints(context);
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas) {
        linePath.reset();
        buildCurvePath(linePath);
        canvas.drawPath(linePath, linePaint);
    }

    private void drawXAxis(Canvas canvas) {
        // Seven labels give six equal gaps across the width that remains after leftSpace and
        // horizontalPadding.
        float spaceX = (width - leftSpace - horizontalPadding) / (xLabels.length - 1);
        for (int i = 0; i < xLabels.length; i++) {
            if (i == 0) { //第一根线是离左边的空间有偏移
                // Text is centre-aligned, so the first label moves right by half its width to
                // start at the first line, and the last label moves left by half to end at the
                // last line.
                canvas.drawText(xLabels[i], horizontalPadding + leftSpace + i * spaceX + textPaint.measureText(xLabels[i]) / 2, height, textPaint);
            } else if (i == xLabels.length - 1) {//最后一根
                canvas.drawText(xLabels[i], horizontalPadding + leftSpace + i * spaceX - textPaint.measureText(xLabels[i]) / 2, height, textPaint);
            } else {
                canvas.drawText(xLabels[i], horizontalPadding + leftSpace + i * spaceX, height, textPaint);
            }
            // The grid line runs from topSpace down to the x axis, which sits bottomSpace plus
            // verticalPadding above the bottom.
            canvas.drawLine(horizontalPadding + leftSpace + i * spaceX, topSpace, horizontalPadding + leftSpace + i * spaceX, height - bottomSpace - verticalPadding, gridPaint);
        }
    }

    private void drawYAxis(Canvas canvas) {
        // Six gaps separate seven horizontal lines in the height that remains after topSpace,
        // bottomSpace and verticalPadding.
        float spaceY = (height - topSpace - bottomSpace - verticalPadding) / (yLabels.length - 1);
        for (int i = 0; i < yLabels.length; i++) {
            if (i == 0) {
                // The 0.0v baseline sits on the bottom line, which keeps it above the x labels.
                // The other labels drop half a text size below their line, so the text is roughly
                // centred on it.
                canvas.drawText(yLabels[i], leftSpace / 2, height - bottomSpace - verticalPadding - i * spaceY, textPaint);
            } else {
                // 中点
                canvas.drawText(yLabels[i], leftSpace / 2, height - bottomSpace / 2 - verticalPadding - i * spaceY, textPaint);
            }
            canvas.drawLine(horizontalPadding + leftSpace, height - bottomSpace - verticalPadding - i * spaceY,
                    width,
                    height - bottomSpace - verticalPadding - i * spaceY,
                    gridPaint);
        }
    }

    private void initPaints(Context context) {
        this.context = context;
        // These labels fix the ranges: toX assumes the last x label is 6, and toY assumes y steps
        // of 3 up to 18. Changing the labels needs matching edits there.
        xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        yLabels = new String[]{"0.0v", "3.0v", "6.0v", "9.0v", "12.0v", "15.0v", "18.0v"};


        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(lineColor);
        gridPaint.setStrokeWidth(gridWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(context.getResources().getColor(R.color.volt_line_color));

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Runs after textPaint has its size, because getLeftSpace measures text with it.
        leftSpace = getLeftSpace();
        // Top and bottom margins are one text height each, which leaves room for the top y label
        // and the x labels.
        topSpace = bottomSpace = textPaint.getTextSize();
        horizontalPadding = verticalPadding = DensityUtils.dp2px(context, 5);
    }

    private float getLeftSpace() {
        // Picks the first y label with the most characters, which is 12.0v here because later ties
        // don't replace it, and returns its measured width as the left margin.
        if (xLabels == null || xLabels.length == 0) return 0;
        int position = 0;
        float maxLength = 0;
        for (int i = 0; i < yLabels.length; i++) {
            if (yLabels[i].length() > maxLength) {
                maxLength = yLabels[i].length();
                position = i;
            }
        }
        return textPaint.measureText(yLabels[position]);
    }

    private void setGradientColors(int[] colors) {
        if (colors != null && colors.length > 1) {
            float[] pos = new float[colors.length];
            // With three or more colours the stops are spaced 1/n apart and the last is forced to
            // 1. Six colours give 0, 1/6, 2/6, 3/6, 4/6 and 1.
            float step = 1.0f / colors.length;
            if (colors.length > 2) {
                float position = 0;
                for (int i = 0; i < colors.length; i++) {
                    if (i == colors.length - 1) pos[i] = 1;
                    else pos[i] = position;
                    position += step;
                }
            } else {
                pos[0] = 0;
                pos[1] = 1;
            }
            // The gradient runs vertically from the bottom to the top of gradientRect, so
            // gradientRect must be set before this runs.
            gradientPaint.setShader(new LinearGradient(gradientRect.left, gradientRect.bottom
                    , gradientRect.left, gradientRect.top, colors, pos, Shader.TileMode.CLAMP));
        } else if (gradientPaint.getShader() != null) {//清除原来的shader
            gradientPaint.setShader(null);
        }
    }

    /**
     * 构造曲线路径
     */
    private void buildCurvePath(Path linePath) {
        linePath.reset();
        // Each pair of neighbouring points adds one cubic segment, so fewer than two points leave
        // the path empty.
        for (int i = 0; i < points.size() - 1; i++) {
            PointF p1 = points.get(i);
            PointF p2 = points.get(i + 1);
            if (linePath.isEmpty()) {
                linePath.moveTo(toX(p1.x), toY(p1.y));
            }
            // Both control points sit at the midpoint x, one at each end's height, which gives a
            // flat tangent at every data point. Example: (1,6) to (2,9) uses controls (1.5,6) and
            // (1.5,9) before mapping.
            float midX = (p1.x + p2.x) / 2;
            linePath.cubicTo(toX(midX), toY(p1.y), toX(midX), toY(p2.y), toX(p2.x), toY(p2.y));
        }
    }

    private float toX(float x) {
        // Example: width 300, leftSpace 30 and horizontalPadding 10 give spaceX 260/6 ≈ 43.3, so x
        // = 3 maps to 10 + 30 + 130 = 170.
        float spaceX = (width - leftSpace - horizontalPadding) / (xLabels.length - 1);
        if (x <= 0) {//开始线
            return horizontalPadding + leftSpace;
        } else if (x <= 6) {//有效范围
            return horizontalPadding + leftSpace + x * spaceX;
        } else {//结束线
            return width;
        }
    }

    private float toY(float y) {
        // Each grid gap is 3 volts. Example: height 200, topSpace and bottomSpace 20 and
        // verticalPadding 10 give spaceY 150/6 = 25, so y = 9 maps to 200 - 10 - 20 - 75 = 95.
        float spaceY = (height - topSpace - bottomSpace - verticalPadding) / (yLabels.length - 1);
        if (y <= 0) {//开始线
            return height - verticalPadding - bottomSpace;
        } else if (y <= 18) {
            return height - verticalPadding - bottomSpace - y / 3 * spaceY;
        } else {//结束线
            return topSpace;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawCurve(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes exclude padding; toX, toY and the axis methods all work from these two values.
        height = h - getPaddingTop() - getPaddingBottom();
        width = w - getPaddingLeft() - getPaddingRight();
        // gradientRect covers the plot area in view coordinates, with the padding added back. It
        // must exist before setGradientColors runs below.
        gradientRect = new RectF(leftSpace + horizontalPadding + getPaddingLeft(),
                topSpace + getPaddingTop(),
                width + getPaddingLeft(),
                height - verticalPadding - bottomSpace + getPaddingTop());
        setGradientColors(new int[]{context.getResources().getColor(R.color.voltage1),
                context.getResources().getColor(R.color.voltage2),
                context.getResources().getColor(R.color.voltage3),
                context.getResources().getColor(R.color.voltage4),
                context.getResources().getColor(R.color.voltage5),
                context.getResources().getColor(R.color.voltage6)});
    }

    public void setLineData(List<PointF> data) {
        // The points are copied into the view's own list, so later additions or removals in the
        // caller's list are not drawn. postInvalidate allows calls from any thread.
        points.clear();
        points.addAll(data);
        postInvalidate();
    }

    /**
     * Counts stored points.
     */
    public int getLineCount() {
        return points.size();
    }
}
