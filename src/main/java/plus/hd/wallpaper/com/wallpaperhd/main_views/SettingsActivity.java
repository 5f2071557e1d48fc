/*
 * Settings screen shown inside the NavigationActivity layout. On create it checks the
 * write-external-storage permission and keeps the result in the public hasPermission field; when
 * it is missing, a dialog explains this, and its negative button, labeled to grant permission,
 * opens the system settings for this app. The settings layout is added after the dialog is shown,
 * so the screen content sits beneath the dialog in either case.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import plus.hd.wallpaper.com.wallpaperhd.NavigationActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;

public class SettingsActivity extends NavigationActivity {
    public boolean hasPermission;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked once per creation, so hasPermission is not updated when the user comes back from
        // the system settings.
        hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission)
            new MaterialDialog.Builder(this)
                    .title(R.string.permission_required)
                    .content(R.string.no_write_storage_permission)
                    .positiveText(R.string.ok)
                    .positiveColor(ContextCompat.getColor(this, R.color.colorAccentDark))
                    .negativeColor(ContextCompat.getColor(this, R.color.colorAccentDark))
                    .negativeText(R.string.grant_permission)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try {
                                // Opens the app details page for this package through a "package:"
                                // URI, where its permissions can be changed.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    })
                    .show();


        // Runs whether or not the dialog was shown, since show() returns at once.
        addMainContent(R.layout.activity_settings);
    }
}
