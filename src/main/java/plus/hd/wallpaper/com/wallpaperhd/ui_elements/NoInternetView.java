/*
 * Inflates the no-internet layout into itself and sets itself to fill its parent. The settings row
 * opens the system settings screen. The retry row gets its click listener from the constructor or
 * later from addRetryListener, and without either it has none.
 */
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
 * Full-size view with a settings button and a retry button; each screen that shows it has its own.
 */
public class NoInternetView extends FrameLayout {
    LinearLayout retryLL;
    Context mContext;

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

    /**
     * Shared by every constructor; the AttributeSet constructor passes null, so views built from
     * XML need addRetryListener.
     */
    private void init(OnClickListener retryListener) {

        // Inflation must come first because both rows are looked up by id inside the inflated
        // layout.
        inflate(getContext(), R.layout.no_internet_layout, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        retryLL = (LinearLayout) findViewById(R.id.retryLL);
        LinearLayout settingsLL = (LinearLayout) findViewById(R.id.settingsLL);

        // Settings open from the context the view was built with.
        settingsLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        if (retryListener != null)
            retryLL.setOnClickListener(retryListener);
    }

    /**
     * Replaces any retry listener given to the constructor; passing null clears it.
     */
    public void addRetryListener(OnClickListener retryListener){
        retryLL.setOnClickListener(retryListener);
    }
}
