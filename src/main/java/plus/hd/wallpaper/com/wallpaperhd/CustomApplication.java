/*
 * Sets up process-wide services when the app process starts. onCreate initialises Sugar ORM,
 * registers Crashlytics through Fabric, prepares AppRestClient with this context and creates two
 * folders on external storage. onTerminate shuts Sugar down again, and getDefaultTracker builds
 * one shared analytics Tracker the first time it is asked for.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarContext;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import plus.hd.wallpaper.com.wallpaperhd.api.AppRestClient;

public class CustomApplication extends MultiDexApplication {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        Log.d("APPLICATION CREATED", "");
        Fabric.with(this, new Crashlytics());
        AppRestClient.prepare(this);

        //download
        String destinationDownloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WallpaperHDPlus";
        String destinationSlideshowFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WallHD";
        File wallpaperDirectory = new File(destinationDownloadFolder);
        // mkdirs also creates missing parent folders. It returns false when the folder already
        // exists or cannot be made, and that result is ignored, so startup carries on either way.
        wallpaperDirectory.mkdirs();
        File slideshowDirectory = new File(destinationSlideshowFolder);
        slideshowDirectory.mkdirs();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    /**
     * synchronized so that two threads calling at once for the first time build only one Tracker;
     * every later call returns the cached instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

}
