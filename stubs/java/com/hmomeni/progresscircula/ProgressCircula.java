// Stand-in for com.hmomeni's ProgressCircula (not served here): a circular progress view. The app
// only shows and hides it and sets no progress, so it draws a fixed quarter arc as a busy sign.
package com.hmomeni.progresscircula;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import bridanix.fast.secure.config.AppConfig;

public class ProgressCircula extends View {

    /**
     * A full circle in progress units: the attr maxProgress, 100 when unset.
     */
    private final int maxProgress;
    private final int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressCircula(Context context) {
        this(context, null);
    }

    public ProgressCircula(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppConfig.TextProgress);
        int max = a.getInteger(0, 100);
        a.recycle();
        maxProgress = max > 0 ? max : 100;
        progress = maxProgress / 4;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#2196F3"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2 + getPaddingLeft();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
    }
}
