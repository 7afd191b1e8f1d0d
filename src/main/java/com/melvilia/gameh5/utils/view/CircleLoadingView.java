/*
 * Draws a white 270-degree arc that a self-reposting runnable turns by 12 degrees about every 16
 * ms. startLoading shows the view and starts that loop once, and hideLoading stops it and hides
 * the view.
 */
package com.melvilia.gameh5.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc, shown while the game loads.
 */
public class CircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle;
    private boolean loading;
    /**
     * Each frame moves the arc and queues itself again, so the loop keeps running until
     * hideLoading removes it.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle between 0 and 348; for example, 348 + 12 gives 0.
            startAngle = (startAngle + 12) % 360;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // The flag stops a repeated call from queuing a second runnable, which would double the
        // speed.
        if (!loading) {
            loading = true;
            post(turn);
        }
    }

    public void hideLoading() {
        loading = false;
        removeCallbacks(turn);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width so that the round caps are not clipped at the
        // view's edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, 270, false, paint);
    }
}
