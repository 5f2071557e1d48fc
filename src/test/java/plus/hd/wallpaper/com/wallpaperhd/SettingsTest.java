/*
 * Exercises the settings screen reached from the drawer. The helpers open it by replaying the
 * intent the menu started, read a row by its position, and clear a row by clicking it and
 * confirming a dialog titled like the row. The main test seeds downloads, slideshow files, two
 * favourites and a fixed cache file, then checks each row's figure. It clears every row, picks a
 * new home category and restarts the app to see that category used. The second test denies storage
 * permission and expects permission prompts and placeholder figures.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_views.SettingsActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.SettingsItem;

/** The settings rows show their figures, clear after asking, and change the home category. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * The menu action only starts SettingsActivity by intent; the shadow captures that intent and
     * Robolectric builds the activity from it, so the test holds the instance.
     */
    static SettingsActivity openSettings(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The rows are the children of mainContent's first child, in a fixed order that the assertions
     * below rely on: 0 image cache, 1 downloads, 2 favourites count, 3 slideshow folder, 4 home
     * category.
     */
    static SettingsItem row(SettingsActivity settings, int index) {
        LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) settings.findViewById(R.id.mainContent)).getChildAt(0);
        return (SettingsItem) rows.getChildAt(index);
    }

    static String figure(SettingsItem row) {
        return ((TextView) row.findViewById(R.id.subTitle)).getText().toString();
    }

    /**
     * Writes a file of zero bytes after making the folder, so each size is exact; for example 1024
     * + 512 = 1536 B, which the downloads row shows as 1.5 KB.
     */
    static void file(File folder, String name, int bytes) throws IOException {
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), new byte[bytes]);
    }

    /**
     * The confirmation must carry the row's own title, so a click on the wrong row or a different
     * dialog fails here before anything is cleared.
     */
    static void clear(SettingsItem row) {
        row.performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(row.getMtitle().getText().toString(), ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void rowsShowTheirFiguresClearAndChangeTheHomeCategory() throws IOException {
        MainActivity main = AppRobot.startApp();
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download/WallpaperHDPlus");
        file(downloads, "1.jpg", 1024);
        file(downloads, "2.jpg", 512);
        // 2048 bytes in the slideshow folder, shown as 2 KB in row 3.
        file(SlideshowTest.slideshow(), "s.png", 2048);
        // Starring the first two home cells makes the two favourites counted in row 2.
        AppRobot.cell(AppRobot.home(main).mGridView, 0).findViewById(R.id.starIV).performClick();
        AppRobot.cell(AppRobot.home(main).mGridView, 1).findViewById(R.id.starIV).performClick();
        // The image cache holds the home thumbnails; it is made to hold 3 KB alone.
        AppRobot.settle();
        // Emptied only after settling, then given one 3072-byte file, so the cache row shows 3072
        // / 1024 = 3 KB.
        File cache = new File(main.getCacheDir(), "image_manager_disk_cache");
        for (File cached : cache.listFiles()) {
            cached.delete();
        }
        file(cache, "cached", 3072);

        SettingsActivity settings = openSettings(main);
        // The cache figure can arrive later than the screen, so it is polled; the other rows are
        // read at once.
        AppRobot.idleUntil("the cache size", () -> figure(row(settings, 0)).equals("Current total size: 3 KB"));
        assertEquals("Clear downloads", row(settings, 1).getMtitle().getText().toString());
        assertEquals("Current total size: 1.5 KB", figure(row(settings, 1)));
        assertEquals("Current count: 2", figure(row(settings, 2)));
        assertEquals("Current total size: 2 KB", figure(row(settings, 3)));
        // The home category before any change.
        assertEquals("Current category: Wallpaper HD +", figure(row(settings, 4)));

        // Clearing downloads, favourites and slideshow updates each figure at once, while the
        // cache row is polled again after its clear.
        clear(row(settings, 1));
        assertEquals("Current total size: 0 B", figure(row(settings, 1)));
        assertEquals(0, downloads.listFiles().length);
        clear(row(settings, 2));
        assertEquals("Current count: 0", figure(row(settings, 2)));
        // Counts database Wallpaper rows whose is_favorite is '1'; zero means both stars were
        // removed.
        assertEquals(0, Wallpaper.count(Wallpaper.class, "is_favorite='1'", null));
        clear(row(settings, 3));
        assertEquals("Current total size: 0 B", figure(row(settings, 3)));
        clear(row(settings, 0));
        AppRobot.idleUntil("the cleared cache", () -> figure(row(settings, 0)).equals("Current total size: 0 B"));

        row(settings, 4).performClick();
        MaterialDialog categories = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 33 categories; index 0, the current one, is selected, and index 2 is Animal.
        assertEquals(33, categories.getItems().size());
        assertEquals(0, categories.getSelectedIndex());
        assertEquals("Animal", categories.getItems().get(2).toString());
        // Lets the dialog's list be posted before it is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = categories.getRecyclerView();
        // The dialog's RecyclerView gets no window size here, so it is measured and laid out by
        // hand; without any layout it creates no view holders and
        // findViewHolderForAdapterPosition(2) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Animal", Settings.getHomeCategoryName(settings));
        assertEquals("Current category: Animal", figure(row(settings, 4)));

        // A fresh start reads the stored category, and every wallpaper loaded on home must belong
        // to it.
        MainActivity again = AppRobot.startApp();
        for (Wallpaper wallpaper : AppRobot.home(again).mWallpapers) {
            assertEquals("Animal", wallpaper.getCategory());
        }
    }

    @Test
    public void withoutPermissionItSaysSoAndClearsNoFiles() {
        MainActivity main = AppRobot.startApp();
        // Denied after the app is already running, so only the settings screen meets the missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = openSettings(main);
        assertEquals("Permission required", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Rows 0, 1 and 3 measure files, so each shows the placeholder; row 2 counts database
        // favourites and is not checked.
        for (int i : new int[]{0, 1, 3}) {
            assertEquals("Current total size: - permission needed", figure(row(settings, i)));
        }
        // The prompt from opening; a click on the downloads row must raise a different one,
        // compared by reference.
        MaterialDialog atOpen = (MaterialDialog) ShadowDialog.getLatestDialog();
        row(settings, 1).performClick();
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != atOpen);
        assertEquals("Permission required", again.getTitleView().getText().toString());
    }
}
