/*
 * Holds static state that screens use to hand objects to each other, such as the selected
 * wallpaper, a placeholder bitmap and the last home list. It also looks up the analytics tracker
 * from the application. These values are shared by every caller in the process.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;

import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.CustomApplication;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.AddFavShortcut;

/**
 * This class giving us the possibility to exchange some objects between fragments and another classes
 */
public class SharedObjects {
    public static boolean somenthingIsChanged = false;
    public static Wallpaper selectedWallpaper;
    public static AddFavShortcut selectedAddFavShortcut;
    public static Bitmap wallPlaceholder;

    public static List<Wallpaper> lastDownloadedHomeWallpapers;

    public static Tracker getGoogleTracker(Context context) {
        Tracker mTracker;
        // Any context that is not the application itself must be an AppCompatActivity whose
        // application is a CustomApplication; otherwise the cast throws ClassCastException.
        if (context instanceof CustomApplication) {
            CustomApplication application = (CustomApplication) context;
            mTracker = application.getDefaultTracker();
        } else {
            AppCompatActivity actContext = (AppCompatActivity) context;
            CustomApplication application = (CustomApplication) actContext.getApplication();
            mTracker = application.getDefaultTracker();
        }

        return mTracker;
    }
}
