package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner area at the bottom of a screen; it holds the AdView (adView).
 */
public class MyAdbanner extends FrameLayout {
    public MyAdbanner(Context context) {
        super(context);
    }

    public MyAdbanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
