/*
 * Shows this app's version name inside the navigation screen's layout, read from the package
 * manager using the app's own package name.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import plus.hd.wallpaper.com.wallpaperhd.NavigationActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainContent(R.layout.activity_about);
        // If the package lookup fails, the error is only printed and the version text keeps
        // whatever the layout gives it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.versionTV)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
