/*
 * Drives the drawer header's random-wallpaper button with Robolectric. askForRandom clicks the
 * button, checks the confirmation dialog's title and confirms it, and both tests start from it.
 * The first test narrows the home list to a single wallpaper and confirms. It then waits in turn
 * for the shadow WallpaperManager's system bitmap, the saved copy in Download/WallpaperHDPlus and
 * the drawer preview. The second test starts the activity with no active network and expects a
 * second dialog. AppRobot.settle runs after every test.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;

/** The drawer header's random button sets a random home wallpaper; before any home block it reports no connection. */
@RunWith(RobolectricTestRunner.class)
public class RandomWallpaperTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Returns the confirmation dialog itself, not whatever the confirmation opens, so a caller can
     * compare it with the next latest dialog and tell whether a new one appeared.
     */
    static MaterialDialog askForRandom(MainActivity main) {
        main.findViewById(R.id.randomIV).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Random wallpaper", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        return ask;
    }

    @Test
    public void randomButtonSetsAHomeWallpaperKeepsACopyAndRefreshesThePreview() {
        // Set before the app starts, so the home fragment loads this category.
        Settings.setHomeCategoryName("Men", RuntimeEnvironment.getApplication());
        MainActivity main = AppRobot.startApp();
        HomeFragment home = AppRobot.home(main);
        // Men's two blocks hold 150 and 1: the random button picks from the shorter one too.
        if (home.mWallpapers.size() == 150) {
            // The footer's reload-random view is reached by reflection; clicking it switches the
            // home list, and the wait polls until the list holds exactly one wallpaper.
            ReflectionHelpers.<View>getField(home, "footerReloadRandomView").performClick();
            AppRobot.idleUntil("the other block", () -> home.mWallpapers.size() == 1);
        }
        // Holds after either branch: the list was already the one-item block, or the click swapped
        // to it.
        assertEquals(1, home.mWallpapers.size());
        ImageView preview = main.findViewById(R.id.currentBg);
        // Kept for an identity check: the preview counts as refreshed once its bitmap is a
        // different object.
        Bitmap before = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        // Compared with != below, so any newly set bitmap ends the wait, even one with the same
        // pixels.
        Bitmap old = ((ShadowWallpaperManager) shadowOf(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM);

        askForRandom(main);
        AppRobot.idleUntil("the new wallpaper",
                () -> ((ShadowWallpaperManager) shadowOf(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM) != old);
        // The set wallpaper must be as tall as the display in pixels.
        assertEquals(main.getResources().getDisplayMetrics().heightPixels,
                ((ShadowWallpaperManager) shadowOf(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
        // ActionsTest.images counts images in that folder; exactly one means the single random
        // pick was copied there.
        AppRobot.idleUntil("the copy", () -> ActionsTest.images("Download/WallpaperHDPlus") == 1);
        // The preview is refreshed 3 s after the wallpaper is set, once that task has reported back.
        AppRobot.idleUntil("the refreshed preview", () -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != before);
        // The refreshed preview bitmap is 300 pixels tall.
        assertEquals(300, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void beforeAnyHomeBlockItReportsNoConnection() {
        AppRobot.phone();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Built directly instead of through AppRobot.startApp, so nothing waits for home content
        // to arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds on the main looper let startup run while no home block has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MaterialDialog ask = askForRandom(main);
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Proves the error is a new dialog and not the confirmation still being the latest one.
        assertNotSame(ask, error);
        assertEquals("No connection", error.getTitleView().getText().toString());
        assertTrue(error.isShowing());
    }
}
