package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import plus.hd.wallpaper.com.wallpaperhd.ui_elements.CropperActivity;

/** J18: the cropper rotates, cancels, and saves its crop as the system wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class CropperTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    static CropperActivity cropper() throws IOException {
        AppRobot.phone();
        File image = new File(Environment.getExternalStorageDirectory(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperActivity.class)
                .putExtra(CropperActivity.IMAGE_URI, Uri.fromFile(image));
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
        assertEquals(View.VISIBLE, cropper.findViewById(R.id.loadingRL).getVisibility());
        AppRobot.idleUntil("the result", cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals("Wallpaper changed", ShadowToast.getTextOfLatestToast());
        assertEquals(500, wallpaper().getWidth());
        assertEquals(300, wallpaper().getHeight());
    }

    @Test
    public void cancelLeavesTheWallpaper() throws IOException {
        CropperActivity cropper = cropper();
        Bitmap before = wallpaper();
        cropper.findViewById(R.id.rotateRightBtn).performClick();
        cropper.findViewById(R.id.annullaBtn).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertSame(before, wallpaper());
    }
}
