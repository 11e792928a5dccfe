/*
 * Draws the static grid behind the voltage chart: evenly spaced vertical lines across the plot
 * area, and one labelled horizontal line for each ordinate value, with the labels in a column on
 * the left. init sets up the paints and margins and measures the label column. onMeasure fixes
 * width and height, and drawGrid reads all of these fields on every draw. The two public setters
 * replace the line count or the labels and then request a redraw from any thread through
 * postInvalidate.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.battery.monitor2.R;

public class VoltChartBg extends View {
    private int width, height;
    private float leftTextWidth;
    private float topOffset;
    private float bottomOffset;
    private int defaultWidth;
    private int defaultHeight;

    private Paint linePaint;

    private Paint textPaint;

    private float padding;

    /**
     * Number of vertical grid lines, end lines included, so the plot is split into abscissaCount -
     * 1 columns.
     */
    private int abscissaCount;

    /**
     * Labels run from bottom to top: index 0 is drawn on the lowest line and the last entry on the
     * highest.
     */
    private String[] ordinateValues = new String[]{"9.0v", "11.0v", "12.0v", "13.0v", "15.0v"};

    public VoltChartBg(Context context) {
        this(context, null);
    }

    public VoltChartBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltChartBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawGrid(Canvas canvas) {
        //draw the abscissa lines
        for (int i = 0; i < abscissaCount; i++) {
            // x of line i is the left edge of the plot plus i equal steps. For example, with
            // leftTextWidth + padding = 30 and width = 330 there are 6 lines and the step is 300 /
            // 5 = 60, giving x = 30, 90, …, 330, so the last line sits on the right edge.
            canvas.drawLine(leftTextWidth + padding + i * (width - leftTextWidth - padding) / (abscissaCount - 1), topOffset + padding,
                    leftTextWidth + padding + i * (width - leftTextWidth - padding) / (abscissaCount - 1), height - bottomOffset - padding, linePaint);
        }
        //draw the ordinate lines
        for (int i = 0; i < ordinateValues.length; i++) {
            // Horizontal lines run from the plot's left edge to the full width, spaced evenly
            // between topOffset + padding and height - bottomOffset - padding.
            canvas.drawLine(leftTextWidth + padding,
                    topOffset + padding + (height - topOffset - bottomOffset - padding * 2) * i / (ordinateValues.length - 1),
                    width,
                    topOffset + padding + (height - topOffset - bottomOffset - padding * 2) * i / (ordinateValues.length - 1), linePaint);
            // The label is centred in the left column with its baseline on the line. The index is
            // reversed so that the top line (i = 0) shows the last value.
            canvas.drawText(ordinateValues[ordinateValues.length - 1 - i], leftTextWidth / 2,
                    topOffset + padding + (height - topOffset - bottomOffset - padding * 2) * i / (ordinateValues.length - 1), textPaint);
        }
    }

    private void init(Context context) {
        abscissaCount = 6;
        int lineColor = context.getResources().getColor(R.color.chart_grid);
        float textSize = ConvertUtils.sp2px(10);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(1);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        defaultWidth = ConvertUtils.dp2px(300);
        defaultHeight = ConvertUtils.dp2px(200);
        // Leaves one text height of room above and below the grid.
        topOffset = bottomOffset = textPaint.getTextSize();
        // Must run after textPaint is configured, because the width is measured with its text
        // size.
        leftTextWidth = getLeftTextMaxWidth();

        padding = ConvertUtils.dp2px(3);
    }

    /**
     * EXACTLY takes the parent's size and AT_MOST caps the default at the parent's limit; any
     * other mode keeps the default. For example, a 300dp default under AT_MOST 250dp gives 250dp.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        //模式
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Picks the label with the most characters (the first one on a tie) and returns its rendered
     * width. It does not compare the pixel widths of all labels.
     */
    public float getLeftTextMaxWidth() {
        float maxLength = 0;
        int maxLengthIndex = 0;
        for (int i = 0; i < ordinateValues.length; i++) {
            if (ordinateValues[i].length() > maxLength) {
                maxLength = ordinateValues[i].length();
                maxLengthIndex = i;
            }
        }
        return textPaint.measureText(ordinateValues[maxLengthIndex]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = measureSize(defaultHeight, heightMeasureSpec);
        width = measureSize(defaultWidth, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The counts give one line per label that VoltCurve.setTimeRange creates for the same range:
     * 25, 8 and 16.
     */
    public void setAbscissaCount(VoltCurve.TimeRange timeRange) {
        switch (timeRange) {
            case DAY_1:
                abscissaCount = 25;
                break;
            case DAY_7:
                abscissaCount = 8;
                break;
            case DAY_15:
                abscissaCount = 16;
                break;
        }
        postInvalidate();
    }

    /**
     * Only the labels change. leftTextWidth keeps the value measured in init.
     */
    public void setOrdinateValues(String[] values) {
        ordinateValues = values;
        postInvalidate();
    }
}
