package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import plus.hd.wallpaper.com.wallpaperhd.R;

/**
 * Full-size view with a settings button and a retry button, shared through getInstance.
 */
public class NoInternetView extends FrameLayout {
    private static NoInternetView instance = null;
    LinearLayout retryLL;
    Context mContext;


    /**
     * Returns one shared view. A cached instance is first removed from its parent, because a view
     * can have only one parent. The new context is kept for the settings button.
     */
    public static NoInternetView getInstance(Context context){
        if (instance == null)
            instance = new NoInternetView(context);
        else {

            ((ViewGroup)instance.getParent()).removeView(instance);
            instance.mContext = context;
        }

        return instance;
    }

    public NoInternetView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }


    public NoInternetView(Context context, OnClickListener retryListener) {
        super(context);
        mContext = context;
        init(retryListener);
    }

    public NoInternetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(null);
    }

    private void init(OnClickListener retryListener) {

        inflate(getContext(), R.layout.no_internet_layout, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        retryLL = (LinearLayout) findViewById(R.id.retryLL);
        LinearLayout settingsLL = (LinearLayout) findViewById(R.id.settingsLL);

        // Reads mContext at click time. After getInstance, settings open from the latest context
        // rather than the one the view was built with.
        settingsLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // Without a listener, retry does nothing until addRetryListener is called.
        if (retryListener != null)
            retryLL.setOnClickListener(retryListener);
    }

    /**
     * Replaces any retry listener set earlier.
     */
    public void addRetryListener(OnClickListener retryListener){
        retryLL.setOnClickListener(retryListener);
    }
}
