/*
 * Starts the app and checks the loaded home screen: its title, its application class, 150
 * wallpapers, a faded splash, a visible ad banner, a header bitmap and the WallHD folder. The
 * title, the drawer items and the wallpaper count are printed for the console. After the first
 * thumbnail has a bitmap, the window is drawn into a bitmap and written out as a PNG.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: starts the app through its manifest and the launcher
 * activity, waits past the splash until the home grid is filled from the stand-in server, prints
 * what the screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    @Test
    public void startsToTheHomeGridOfTheServer() throws IOException {
        MainActivity activity = AppRobot.startApp();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            // Titles are joined with ", ", and the first item gets no separator.
            items.append(i == 0 ? "" : ", ").append(drawer.getItem(i).getTitle());
        }
        // The grid adapter's count only has to reach the list's 150 entries, so it may hold extra
        // cells.
        int shown = AppRobot.home(activity).mGridView.getAdapter().getCount();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Drawer: " + items);
        System.out.println("Wallpapers shown: " + AppRobot.home(activity).mWallpapers.size());

        assertEquals("Wallpapers", activity.getTitle().toString());
        assertTrue(activity.getApplication() instanceof CustomApplication);
        assertEquals(150, AppRobot.home(activity).mWallpapers.size());
        assertTrue(shown >= 150);
        // Alpha 0 means the splash has faded out completely.
        assertEquals(0f, activity.findViewById(R.id.splash).getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.adBanner.getVisibility());
        ImageView header = activity.findViewById(R.id.currentBg);
        assertNotNull(((BitmapDrawable) header.getDrawable()).getBitmap());
        // The slideshow folder exists as soon as the app has started.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "WallHD").isDirectory());

        // Polls until the first grid cell exists and its thumbnail drawable carries a bitmap;
        // before layout the cell may be missing.
        AppRobot.idleUntil("a thumbnail from the server", () -> {
            View cell = AppRobot.home(activity).mGridView.getChildAt(0);
            return cell != null && ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_thumbnail)).getDrawable()).getBitmap() != null;
        });
        // One more second of main-looper time for pending work before the screen is drawn.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view; native graphics mode makes the drawn pixels real.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/home.png");
    }
}
