/*
 * Checks the cropper screen with a 300 by 500 red picture that is written to external storage and
 * handed over as a FileProvider content uri. Saving shows the loading view, then finishes with
 * RESULT_OK and a toast. It leaves the cropped bitmap as the system wallpaper in the shadow
 * wallpaper manager. Cancelling finishes with RESULT_CANCELED and leaves the wallpaper untouched.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;

import plus.hd.wallpaper.com.wallpaperhd.ui_elements.CropperActivity;

/** The cropper, given a content uri, rotates, cancels, and saves its crop as the system wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropperTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Sets up the phone first, so the picture lands in writable external storage with the
     * permission granted.
     */
    static CropperActivity cropper() throws IOException {
        AppRobot.phone();
        File image = SlideshowTest.image(Environment.getExternalStorageDirectory(), "crop.png", 300, 500, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperActivity.class)
                .putExtra(CropperActivity.IMAGE_URI, FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                        "plus.hd.wallpaper.com.wallpaperhd.my.package.name.provider", image));
        return Robolectric.buildActivity(CropperActivity.class, intent).setup().get();
    }

    static Bitmap wallpaper() {
        return ((ShadowWallpaperManager) shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void rotatedCropBecomesTheWallpaper() throws IOException {
        CropperActivity cropper = cropper();
        cropper.findViewById(R.id.rotateLeftBtn).performClick();
        cropper.findViewById(R.id.salvaBtn).performClick();
        // The loading view shows at once, before the save ends.
        assertEquals(View.VISIBLE, cropper.findViewById(R.id.loadingRL).getVisibility());
        // The save ends when the screen finishes, so the test waits for that.
        AppRobot.idleUntil("the result", cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals("Wallpaper changed", ShadowToast.getTextOfLatestToast());
        // A quarter turn swaps the sides: the picture 300 wide and 500 high becomes a 500 by 300
        // wallpaper, still opaque red.
        assertEquals("500x300 #FFFF0000", SlideshowTest.looks(wallpaper()));
    }

    @Test
    public void cancelLeavesTheWallpaper() throws IOException {
        CropperActivity cropper = cropper();
        // Keeping the same object lets the check below prove that no new bitmap was set.
        Bitmap before = wallpaper();
        cropper.findViewById(R.id.rotateRightBtn).performClick();
        cropper.findViewById(R.id.annullaBtn).performClick();
        // Cancel finishes at once, with no waiting.
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertSame(before, wallpaper());
    }
}
