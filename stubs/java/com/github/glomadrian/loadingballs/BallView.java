// Small working replacement for the LoadingBalls library's BallView (not served by any registry):
// balls in the given colours that take turns growing while the view is shown.
package com.github.glomadrian.loadingballs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BallView extends View {
    private static final long PERIOD_MS = 900;
    private int[] colors = {Color.WHITE, Color.LTGRAY, Color.GRAY};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNewBallColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) colors.length;
        float maxRadius = Math.min(slot, getHeight()) / 2f;
        int active = (int) (SystemClock.uptimeMillis() / (PERIOD_MS / colors.length) % colors.length);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, i == active ? maxRadius : maxRadius / 2f, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(PERIOD_MS / colors.length);
        }
    }
}
