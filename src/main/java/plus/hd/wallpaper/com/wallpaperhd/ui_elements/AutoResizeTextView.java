/*
 * Recomputes the text size after each layout. It starts from the size read at construction and
 * steps down one pixel at a time until the text's measured width fits inside the compound padding.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A one-line TextView that shrinks its text, down to MIN_TEXT_SIZE pixels, until it fits its
 * width. The size set in XML is the largest it uses.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE = 12;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        // Read once. Later setTextSize calls leave it alone, so text that becomes shorter can grow
        // back up to it.
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the view has a width there is nothing to fit the text against.
        if (available <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && paint.measureText(getText().toString()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Resizing only when the size changed stops each layout from requesting another one. For
        // example, 20 px text that needs 17 px is resized once, and the next pass computes 17
        // again and stops.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
