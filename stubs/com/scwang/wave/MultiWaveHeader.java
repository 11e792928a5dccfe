// Stand-in for com.scwang.wave.MultiWaveHeader (MultiWaveHeader library): fills the view from its
// top down to the progress line with overlapping moving sine waves, shaded from the start colour
// (top) to the close colour (bottom). Each line of setWaves is "offsetX,offsetY,scaleX,scaleY,
// velocity" (offsets and velocity in dp, velocity per second). Flip it (scaleY -1) to fill from the
// bottom. The waves move while running (start/stop).
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiWaveHeader extends View {
    private static final float COLOR_ALPHA = 0.45f;

    private final float mDensity;
    private final float mWaveHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final List<float[]> mWaves = new ArrayList<>();
    private int mStartColor = 0xFF056CD0;
    private int mCloseColor = 0xFF31AFFE;
    private float mProgress = 1f;
    private boolean mRunning;
    private long mLastTime;

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mWaveHeight = 50 * mDensity;
        // Only one wave is drawn by default; the library's own default draws several overlapping
        // waves.
        setWaves("0,0,1,1,25");
    }

    public void setStartColorId(int colorId) {
        mStartColor = getContext().getColor(colorId);
        invalidate();
    }

    public void setCloseColorId(int colorId) {
        mCloseColor = getContext().getColor(colorId);
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setWaves(String waves) {
        mWaves.clear();
        for (String line : waves.split("\\s+")) {
            String[] v = line.split("\\s*,\\s*");
            if (v.length != 5) continue;
            float[] wave = new float[5];
            for (int i = 0; i < 5; i++) wave[i] = Float.parseFloat(v[i]);
            wave[0] *= mDensity;
            wave[1] *= mDensity;
            wave[4] *= mDensity;
            mWaves.add(wave);
        }
        invalidate();
    }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        mLastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        long now = SystemClock.uptimeMillis();
        float elapsed = mRunning ? (now - mLastTime) / 1000f : 0;
        mLastTime = now;
        mPaint.setShader(new LinearGradient(0, 0, 0, h, mStartColor, mCloseColor, Shader.TileMode.CLAMP));
        mPaint.setAlpha((int) (255 * COLOR_ALPHA));
        float level = h * mProgress;
        for (float[] wave : mWaves) {
            wave[0] = (wave[0] + wave[4] * elapsed) % (w * Math.max(wave[2], 0.01f));
            float length = w * Math.max(wave[2], 0.01f);
            float amplitude = mWaveHeight / 4 * wave[3];
            mPath.reset();
            mPath.moveTo(0, 0);
            for (int x = 0; ; x = Math.min(x + 4, w)) {
                double phase = 2 * Math.PI * (x + wave[0]) / length;
                mPath.lineTo(x, level + wave[1] - amplitude + amplitude * (float) Math.sin(phase));
                if (x == w) break;
            }
            mPath.lineTo(w, 0);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
        if (mRunning) postInvalidateOnAnimation();
    }
}
