/*
 * Host activity for secondary screens: it inflates a layout holding a content frame and an ad
 * banner, and locks the screen to portrait. It shows an up arrow in the action bar, or, when there
 * is no action bar and the API level is 21 or higher, colours the status bar instead. Callers
 * place their screen into the frame with addMainContent, which relies on onCreate having assigned
 * mainContent. Each resume sends a screen view named after the activity title, and the home item
 * finishes the activity.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyAdbanner;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

public class NavigationActivity extends PermissionsActivity {
    public MyAdbanner adBanner;
    private FrameLayout mainContent;
    public static final String MY_NEXUS_5_TEST_KEY = "9B011496E96DAA087EF29BB8F4879B25";
    public static final String MY_NEXUS_4_TEST_KEY = "FB24F3CA3C0DAFD050324FA61763F25A";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mainContent = (FrameLayout) findViewById(R.id.mainContent);
        setupAdMob();

    }

    /**
     * Reverses the setDisplayHomeAsUpEnabled(true) from onCreate on the support action bar.
     */
    public void hideBackArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Same ad logic as in MainActivity, but run once from onCreate, so the ad-free flag is read
     * only when the screen is created.
     */
    private void setupAdMob() {
        adBanner = (MyAdbanner) findViewById(R.id.adBanner);
        if (!Settings.getIsAdFree(NavigationActivity.this)) {

            adBanner.setVisibility(View.VISIBLE);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(MY_NEXUS_5_TEST_KEY)
                    .addTestDevice(MY_NEXUS_4_TEST_KEY)
                    .build();
            mAdView.loadAd(adRequest);

        } else {
            adBanner.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped when no tracker is available or the title is null; otherwise the title becomes
        // the screen name.
        Tracker t = SharedObjects.getGoogleTracker(this);
        if (t != null && getTitle() != null) {
            t.setScreenName(getTitle().toString());
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    //inflate the content into the root view
    public void addMainContent(int resource) {
        // Inflating with a null root drops the layout root's own layout params, so addView gives
        // it FrameLayout's defaults. Each call appends another view, so two calls stack two
        // layouts in the frame.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(resource, null);
        mainContent.addView(rootView);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Any other item returns false and is left to default handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references so this activity no longer holds them after destruction.
        mainContent = null;
        adBanner = null;
    }
}
