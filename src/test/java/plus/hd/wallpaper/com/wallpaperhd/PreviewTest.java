/*
 * Tests PreviewActivity, which can be opened from the detail screen's preview button or from a
 * thumbnail in the wallpaper slideshow grid. From the detail screen it shows the wallpaper's
 * bitmap. Setting it as the wallpaper or sharing it finishes the activity. From the slideshow it
 * receives a file path in the WALLPAPER_PATH extra and decodes that file. ActionsTest and
 * SlideshowTest supply the helpers for answering the crop step, finding started intents and
 * writing test images.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;

/** The preview screen from the detail screen and from a slideshow thumbnail, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Builds a fresh PreviewActivity from the intent recorded by the detail screen's preview
     * button. Because each call makes a new one, one detail screen can serve both the set and the
     * share checks.
     */
    static PreviewActivity preview(WallpaperDetailActivity detail) {
        detail.findViewById(R.id.previewBtn).performClick();
        return Robolectric.buildActivity(PreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void previewOfTheDetailSetsAsWallpaperOrSharesAndCloses() {
        MainActivity main = AppRobot.startApp();
        // The predicate accepts any wallpaper.
        WallpaperDetailActivity detail = AppRobot.openDetail(main, w -> true);

        PreviewActivity setting = preview(detail);
        Bitmap shown = ((BitmapDrawable) ((ImageView) setting.findViewById(R.id.previewIV)).getDrawable()).getBitmap();
        // A positive width means a decoded bitmap was shown, not an empty drawable.
        assertTrue(shown.getWidth() > 0);
        setting.findViewById(R.id.previewSetBtn).performClick();
        // The crop step is answered with OK. The toast and the finishing state then show that the
        // wallpaper was set.
        ActionsTest.cropAnswersOk(setting);
        assertEquals("Wallpaper changed", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());

        PreviewActivity sharing = preview(detail);
        sharing.findViewById(R.id.previewShareBtn).performClick();
        Intent chooser = ActionsTest.started(sharing, Intent.ACTION_CHOOSER);
        // The chooser wraps the actual share intent, whose type must be image/jpeg.
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertTrue(sharing.isFinishing());
    }

    @Test
    public void slideshowThumbnailOpensItsFile() throws IOException {
        AppRobot.phone();
        File folder = new File(Environment.getExternalStorageDirectory(), "WallHD");
        // Writes one.png into the WallHD folder under external storage. The height check at the
        // end expects 500, the value passed here.
        SlideshowTest.image(folder, "one.png", 300, 500, 0);
        MainActivity main = AppRobot.startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.wallpaper_changer, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView grid = main.findViewById(R.id.grid_view);
        // Waits until the grid holds more cells than two full rows.
        AppRobot.idleUntil("the slideshow images", () -> grid.getAdapter().getCount() > grid.getNumColumns() * 2);
        AppRobot.cell(grid, 0).findViewById(R.id.img_thumbnail).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The thumbnail passes the file's absolute path.
        assertEquals(new File(folder, "one.png").getAbsolutePath(), opened.getStringExtra(PreviewActivity.WALLPAPER_PATH));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.previewIV)).getDrawable()).getBitmap();
        // The shown bitmap has the 500 height of the written file, so the preview decoded the file
        // at that path.
        assertEquals(500, shown.getHeight());
    }
}
