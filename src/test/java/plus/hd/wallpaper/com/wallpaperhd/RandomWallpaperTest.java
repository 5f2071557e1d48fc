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

import java.time.Duration;

/** J14: the drawer header's random button sets a random home wallpaper; before any home block it reports no connection. */
@RunWith(RobolectricTestRunner.class)
public class RandomWallpaperTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    static MaterialDialog askForRandom(MainActivity main) {
        main.findViewById(R.id.randomIV).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Random wallpaper", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        return ask;
    }

    @Test
    public void randomButtonSetsAHomeWallpaperKeepsACopyAndRefreshesThePreview() {
        MainActivity main = AppRobot.startApp();
        ImageView preview = main.findViewById(R.id.currentBg);
        Bitmap before = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        Bitmap old = ((ShadowWallpaperManager) shadowOf(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM);

        askForRandom(main);
        AppRobot.idleUntil("the new wallpaper",
                () -> ((ShadowWallpaperManager) shadowOf(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM) != old);
        assertEquals(main.getResources().getDisplayMetrics().heightPixels,
                ((ShadowWallpaperManager) shadowOf(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
        AppRobot.idleUntil("the copy", () -> ActionsTest.images("Download/WallpaperHDPlus") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Bitmap after = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertNotSame(before, after);
        assertEquals(300, after.getHeight());
    }

    @Test
    public void beforeAnyHomeBlockItReportsNoConnection() {
        AppRobot.phone();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MaterialDialog ask = askForRandom(main);
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, error);
        assertEquals("No connection", error.getTitleView().getText().toString());
        assertTrue(error.isShowing());
    }
}
