/*
 * Base activity for wallpaper actions that need write-storage permission. Each action records what
 * to do, either as the changerRun runnable or as a null changerRun plus wallpaperBitmap and
 * downloadOnly, and then checks the permission. If the permission is granted, the action runs at
 * once. Otherwise a non-cancelable dialog asks for it, and onRequestPermissionsResult resumes the
 * recorded action after a grant. A crop started by SetWallpaperAction returns to onActivityResult,
 * which reads the temp file, scales it and sets it as the wallpaper. onPause stops any pending
 * SetWallpaperAction request.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyMaterialDialog;
import plus.hd.wallpaper.com.wallpaperhd.utils.BitmapUtils;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.AddRemoveFavAction;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.DownloadAction;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.SetWallpaperAction;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.SharingAction;

/**
 * Subclasses set selectedWallpaper before calling the actions that use it: downloads,
 * setAsWallpaper, sharing and favorites.
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * The only request code the result handler acts on.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    public Wallpaper selectedWallpaper;
    /**
     * Set by both set-as-wallpaper paths before the crop starts, and read back in
     * onActivityResult, so it must still point at the crop target when the result arrives.
     */
    File temp;
    Bitmap wallpaperBitmap;
    /**
     * The action replayed after a grant. When it is null, the handler picks a bitmap method from
     * downloadOnly instead.
     */
    Runnable changerRun = null;
    /**
     * Kept in a field because the download runnable reads it only when it runs, possibly after the
     * permission grant.
     */
    Boolean showDownloadMessage;
    /**
     * Unboxed in the result handler when changerRun is null. Both methods that clear changerRun
     * set it first.
     */
    Boolean downloadOnly;

    /**
     * Kept so onPause can stop its request.
     */
    SetWallpaperAction setWallpaperAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The system download of selectedWallpaper; after a grant the result handler resumes it
     * through changerRun.
     */
    public void downloadWallpaper(boolean showDownloadMesage) {
        showDownloadMessage = showDownloadMesage;

        downloadOnly = true;

        changerRun = new Runnable() {
            @Override
            public void run() {
                new DownloadAction(PermissionsActivity.this, selectedWallpaper).downloadWallpaper(showDownloadMessage);
            }
        };

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            // cancelable(false) blocks dismissal by back or an outside tap. The only wired button
            // is positive, and it requests the permission.
            final MyMaterialDialog dialog = new MyMaterialDialog(this,
                    R.string.grant_permission, R.string.allow_app_message);
            dialog.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(PermissionsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
            });
            dialog.showDialog();
        }
        else {
            changerRun.run();
        }
    }

    /**
     * Leaves changerRun null with downloadOnly true, so after a grant the handler calls this
     * method again, and it then takes the storing branch.
     */
    public void downloadWallpaperBitmap(Bitmap bitmap) {
        wallpaperBitmap = bitmap;
        downloadOnly = true;

        changerRun = null;

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            final MyMaterialDialog dialog = new MyMaterialDialog(this,
                    R.string.grant_permission, R.string.allow_app_message);
            dialog.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(PermissionsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
            });
            dialog.showDialog();
        }
        else {
            new BitmapUtils().storeBitmapInDownloadFolder(bitmap, this, true);
        }
    }

    /**
     * Returns true only when the bitmap was stored right away. It returns false while waiting for
     * permission, even if a later grant stores it.
     */
    public boolean addBitmapToSlideshow(final Bitmap bitmap) {
        boolean actionFinished = false;

        wallpaperBitmap = bitmap;

        changerRun = new Runnable() {
            @Override
            public void run() {
                new BitmapUtils().storeBitmapInSlideShowFolder(bitmap, PermissionsActivity.this, true);
            }
        };

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            final MyMaterialDialog dialog = new MyMaterialDialog(this,
                    R.string.grant_permission, R.string.allow_app_message);
            dialog.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(PermissionsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
            });
            dialog.showDialog();
        }
        else {
            changerRun.run();
            actionFinished = true;
        }

        return actionFinished;
    }

    /**
     * Leaves changerRun null with downloadOnly false, so a grant re-enters this method with the
     * saved bitmap.
     */
    public void setBitmapAsWallpaper(Bitmap bitmap) {
        wallpaperBitmap = bitmap;
        downloadOnly = false;

        changerRun = null;

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            final MyMaterialDialog dialog = new MyMaterialDialog(this,
                    R.string.grant_permission, R.string.allow_app_message);
            dialog.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(PermissionsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
            });
            dialog.showDialog();
        }
        else {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "WallpaperHDPlus");
            // The quoted '.jpg' is a literal suffix after the timestamp digits.
            String filename = new SimpleDateFormat("yyyyMMddhhmmssSSS'.jpg'").format(new Date());
            temp = new File(path, filename);

            setWallpaperAction = new SetWallpaperAction(this, selectedWallpaper, temp);
            setWallpaperAction.setBitmapWallpaperWithIntent(wallpaperBitmap);
        }
    }

    /**
     * Asks without the explanation dialog. After a grant the handler resumes it through
     * changerRun.
     */
    public void setAsWallpaper() {
        downloadOnly = false;

        // The runnable calls this method again. With the permission then granted, it takes the
        // else branch.
        changerRun = new Runnable() {
            @Override
            public void run() {
                setAsWallpaper();
            }
        };

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {

            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "WallpaperHDPlus");
            // Named by server id, so the same wallpaper maps to the same file each time.
            String filename = selectedWallpaper.getServerId() + ".jpg";
            temp = new File(path, filename);

            setWallpaperAction = new SetWallpaperAction(this, selectedWallpaper, temp);
            setWallpaperAction.setAsWallpaper();

        }
    }

    /**
     * Runs a caller-supplied action behind the permission check. Returns true only if the action
     * ran immediately.
     */
    public boolean changerLaunched(Runnable changerRun) {
        boolean actionFinished = false;

        // Saved in the field, which the parameter shadows, so a grant can replay it.
        this.changerRun = changerRun;

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            final MyMaterialDialog dialog = new MyMaterialDialog(this,
                    R.string.grant_permission, R.string.allow_app_message);
            dialog.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(PermissionsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
            });
            dialog.showDialog();
        }
        else {
            changerRun.run();
            actionFinished = true;
        }

        return actionFinished;
    }

    /**
     * These sharing and favorite actions go straight to their helpers, without the permission
     * check.
     */
    public void shareWallpaper() {
        new SharingAction(this, selectedWallpaper).sharingWallpaper();
    }

    public void shareBitmapWallpaper(Bitmap bitmap) {
        wallpaperBitmap = bitmap;
        new SharingAction(this, selectedWallpaper).shareBitmapWallpaper(wallpaperBitmap);
    }

    public void addToFavorites() {
        new AddRemoveFavAction(this, selectedWallpaper).addToFavourites(true);
    }

    public void removeFromFavorites() {
        new AddRemoveFavAction(this, selectedWallpaper).removeFromFavourites(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)) {
                    // A pending runnable wins. Only when it is null does downloadOnly choose
                    // between the two bitmap methods.
                    if (changerRun != null) {
                        changerRun.run();
                    }
                    else {
                        if (downloadOnly) {
                            downloadWallpaperBitmap(wallpaperBitmap);
                        }
                        else {
                            setBitmapAsWallpaper(wallpaperBitmap);
                        }
                    }
                } else {

                    // The denial dialog's negative button leads to settings, where the user can
                    // grant the permission by hand.
                    new MaterialDialog.Builder(this).title(R.string.permission_required)
                            .content(R.string.no_write_storage_permission)
                            .positiveText(R.string.ok)
                            .positiveColor(ContextCompat.getColor(this, R.color.colorAccentDark))
                            .negativeColor(ContextCompat.getColor(this, R.color.colorAccentDark))
                            .negativeText(R.string.grant_permission)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    try {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package: URI opens this app's own details page.
                                        intent.setData(Uri.parse("package:" + PermissionsActivity.this.getApplicationContext().getPackageName()));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // Falls back to the general apps list if no activity
                                        // handles the details page.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        startActivity(intent);
                                    }
                                }
                            }).show();

                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a crop that finished with RESULT_OK. Cancelled crops and other request
        // codes are ignored.
        if (requestCode == SetWallpaperAction.REQUEST_CROP_PICTURE && resultCode == RESULT_OK) {
            try {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(
                        this,
                        getApplicationContext()
                                .getPackageName() + ".my.package.name.provider", temp);

                Bitmap croppedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Scale the cropped image to the screen height, keeping its aspect ratio
                int heightPixels = metrics.heightPixels;
                // Multiplies before dividing to keep integer precision. Example: a 1000x2000 crop
                // on a 1920-pixel-high screen gives width 1000*1920/2000 = 960.
                int width = croppedImage.getWidth() * heightPixels / croppedImage.getHeight();

                Bitmap useThisBitmap = Bitmap.createScaledBitmap(croppedImage, width, heightPixels, true);

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setBitmap(useThisBitmap);
                    Toast.makeText(this, getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                    // Only a PreviewActivity closes itself after a successful change.
                    if (this instanceof PreviewActivity) {
                        finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Raised when the wallpaper manager fails to set the bitmap.
                    new ErrorDialog(this, R.string.general_error_title, R.string.general_error_message).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Raised when the cropped file cannot be read back.
                new ErrorDialog(this, R.string.general_error_title, R.string.general_error_message).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops an in-flight set-wallpaper request once the activity leaves the foreground.
        if (setWallpaperAction != null) {
            setWallpaperAction.stopRequest();
        }
    }
}
