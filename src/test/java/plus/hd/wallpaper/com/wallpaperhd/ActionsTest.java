/*
 * Exercises the detail screen's buttons against real files in Robolectric's external storage and
 * the shadow wallpaper manager, with native graphics so that pixels can be compared. The helpers
 * count saved images, poll for toasts, and drain started intents to find one by its action;
 * cropAnswersOk plays the external crop app by returning RESULT_OK for the crop request. The first
 * test runs save, slideshow, set, share and favourite in order on one wallpaper; the second
 * withholds the storage permission and feeds the permission result in by hand.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.WallpaperActionButton;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;

/** The detail screen's actions, with and without the storage permission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionsTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Counts the entries in a folder under external storage; a missing folder makes listFiles
     * return null, which is counted as 0.
     */
    static int images(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        return files == null ? 0 : files.length;
    }

    static void waitForToast(String text) {
        AppRobot.idleUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the screen starts an activity with this action, and answers that one. */
    static Intent started(Activity screen, String action) {
        // A one-element array lets the lambda store what it finds, since lambdas capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        AppRobot.idleUntil(action, () -> {
            // Drains every recorded start and keeps the last one with the action, so any other
            // intents queued meanwhile are consumed and lost.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The crop app's answer to the crop request the screen sent: it crops in place and says OK. */
    static void cropAnswersOk(Activity screen) {
        Intent crop = started(screen, "com.android.camera.action.CROP");
        assertEquals("plus.hd.wallpaper.com.wallpaperhd.my.package.name.provider", crop.getData().getAuthority());
        // Delivers the result as the crop app would, leaving the file as it was.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void detailActionsSaveSetShareAndKeepTheWallpaper() {
        MainActivity main = AppRobot.startApp();
        WallpaperDetailActivity detail = AppRobot.openDetail(main, w -> true);

        // With its folder deleted since the start, the save fails and says so.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download/WallpaperHDPlus");
        // delete succeeds only on an empty folder, so this also proves the folder existed and held
        // nothing yet.
        assertTrue(downloads.delete());
        detail.findViewById(R.id.dowloadBtn).performClick();
        AppRobot.idleUntil("the failure", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && "Something went wrong"
                .equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        // No toast has been shown at all in this test, so the failure showed no success message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(downloads.mkdirs());

        detail.findViewById(R.id.dowloadBtn).performClick();
        waitForToast("Wallpaper downloaded");
        assertEquals(1, images("Download/WallpaperHDPlus"));

        detail.findViewById(R.id.addChangerBtn).performClick();
        waitForToast("Added to the slideshow");
        assertEquals(1, images("WallHD"));

        detail.findViewById(R.id.setAsWallpaperBtn).performClick();
        cropAnswersOk(detail);
        assertEquals("Wallpaper changed", ShadowToast.getTextOfLatestToast());
        Bitmap set = ((ShadowWallpaperManager) shadowOf(WallpaperManager.getInstance(detail))).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The set bitmap is scaled to the screen's height.
        assertEquals(detail.getResources().getDisplayMetrics().heightPixels, set.getHeight());
        int picture = ((Bitmap) ReflectionHelpers.getField(detail, "wallpaperBitmap")).getPixel(0, 0), shown = set.getPixel(0, 0);
        // Compares pixel (0,0) one byte at a time (blue, green, red, then alpha) and allows a
        // difference of 2 for rounding in the scaling; 0xFF102030 against 0xFF112031 passes, but
        // against 0xFF102035 it fails on blue.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(String.format("picture #%08X, wallpaper #%08X", picture, shown), picture >>> shift & 0xFF, shown >>> shift & 0xFF, 2);
        }

        detail.findViewById(R.id.shareBtn).performClick();
        Intent chooser = started(detail, Intent.ACTION_CHOOSER);
        // The share goes through a chooser, and the actual send intent is its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("plus.hd.wallpaper.com.wallpaperhd.my.package.name.provider", shared.getAuthority());
        // The last path segment of the provider uri is taken as the file's name in the external
        // cache folder.
        assertTrue(new File(detail.getExternalCacheDir(), shared.getLastPathSegment()).length() > 0);

        WallpaperActionButton favorite = detail.findViewById(R.id.addFavBtn);
        // Each tap flips the stored favourite state and the button's label.
        favorite.performClick();
        assertTrue(MyUtils.isWallpaperFavorite(detail.selectedWallpaper));
        assertEquals("Remove favorite", favorite.titleTV.getText().toString());
        favorite.performClick();
        assertFalse(MyUtils.isWallpaperFavorite(detail.selectedWallpaper));
        assertEquals("Add to favorites", favorite.titleTV.getText().toString());
    }

    @Test
    public void withoutPermissionTheActionExplainsAsksAndResumesOrRefuses() {
        MainActivity main = AppRobot.startApp();
        WallpaperDetailActivity detail = AppRobot.openDetail(main, w -> true);
        // startApp granted the permission, so denying it now makes the next action ask first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        detail.findViewById(R.id.dowloadBtn).performClick();
        MaterialDialog explanation = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Grant permission", explanation.getTitleView().getText().toString());
        explanation.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is saved while the request is open.
        assertEquals(0, images("Download/WallpaperHDPlus"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // then calls the result callback itself, which resumes the pending save.
        detail.onRequestPermissionsResult(PermissionsActivity.REQUEST_WRITE_STORAGE, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("Wallpaper downloaded");
        assertEquals(1, images("Download/WallpaperHDPlus"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        detail.findViewById(R.id.addChangerBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // A denied result shows the refusal dialog and drops the slideshow addition.
        detail.onRequestPermissionsResult(PermissionsActivity.REQUEST_WRITE_STORAGE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission required", refused.getTitleView().getText().toString());
        assertEquals(0, images("WallHD"));
    }
}
