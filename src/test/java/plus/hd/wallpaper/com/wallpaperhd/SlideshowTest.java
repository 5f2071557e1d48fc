/*
 * Covers the slideshow screen and the alarm service that changes the wallpaper. The helpers write
 * single-colour PNGs into folders on external storage and describe a bitmap by its size and centre
 * pixel. They also open the screen from the drawer and count the items behind the grid's wrapping
 * adapter. The main test adds two picked images, deletes one, sets the timeout, toggles the
 * changer alarm, switches the source folder and runs the service once. The other tests check the
 * switch under a denied permission and the service stepping through WallHD's images; native
 * graphics mode gives the PNGs real pixels.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.changer.MyAlarmService;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperChangerFragment;

/** The slideshow screen; the changer's alarm sets the next slideshow image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {

    @After
    public void settle() {
        AppRobot.settle();
    }
    /**
     * The folder the app keeps slideshow images in; SettingsTest also writes into it to size its
     * row 3.
     */
    static File slideshow() {
        return new File(Environment.getExternalStorageDirectory(), "WallHD");
    }

    /**
     * A lossless PNG of one colour decodes back to the same size and colour, so looks can tell
     * afterwards which file was used.
     */
    static File image(File folder, String name, int width, int height, int colour) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Size and colour of a picture. */
    static String looks(Bitmap picture) {
        // The centre pixel is printed as eight hex digits of ARGB, so a 300x600 red picture gives
        // "300x600 #FFFF0000".
        return String.format("%dx%d #%08X", picture.getWidth(), picture.getHeight(), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    /**
     * Opens through the drawer menu and gives the fragment 500 ms on the main looper before the
     * grid is looked up.
     */
    static GridView openSlideshow(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.wallpaper_changer, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main.findViewById(R.id.grid_view);
    }

    static int shown(GridView grid) {
        // The grid's adapter wraps another one; the wrapped adapter's count is the number of
        // images listed.
        return ((android.widget.WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void slideshowListsAddsChoosesDeletesAndSchedules() throws IOException {
        MainActivity main = AppRobot.startApp();
        File root = Environment.getExternalStorageDirectory();
        // Written to the storage root, outside WallHD and Pictures; the root is chosen as the
        // source folder later.
        File elsewhere = image(root, "elsewhere.png", 200, 100, Color.BLUE);
        // two alike, so that the rescan of this folder is told from the list of one before it
        image(root, "elsewhere too.png", 200, 100, Color.BLUE);
        File pictures = new File(root, "Pictures");
        GridView grid = openSlideshow(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // WallHD holds nothing yet, so the grid is empty and the no-wallpaper layout shows.
        assertEquals(0, shown(grid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noWallLL).getVisibility());

        main.findViewById(R.id.fab).performClick();
        // The fab starts a GET_CONTENT picker for a result; the shadow captures that intent so
        // that a result can be delivered to it.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent picked = new Intent();
        // Both picks come back as ClipData items, the form a multi-select result takes; the files
        // themselves sit in Pictures.
        picked.setClipData(ClipData.newRawUri("a", Uri.fromFile(image(pictures, "a.png", 300, 600, Color.RED))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(image(pictures, "b.png", 640, 480, Color.GREEN))));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked);
        // The import finishes later, so the test polls until the empty layout is gone.
        AppRobot.idleUntil("the picked images", () -> main.findViewById(R.id.noWallLL).getVisibility() == View.GONE);
        assertEquals(2, shown(grid));
        java.util.Set<String> stored = new java.util.HashSet<>();
        for (File file : slideshow().listFiles()) {
            stored.add(looks(BitmapFactory.decodeFile(file.getPath())));
        }
        // The copies in WallHD are compared by how they look, because their file names are not
        // asserted.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("300x600 #FFFF0000", "640x480 #FF00FF00")), stored);

        // Deleting the first cell and confirming removes both the grid item and its file in
        // WallHD.
        AppRobot.cell(grid, 0).findViewById(R.id.deleteIcon).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, shown(grid));
        assertEquals(1, slideshow().listFiles().length);

        main.findViewById(R.id.timeoutLL).performClick();
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker hours = (NumberPicker) AppRobot.find(timeout.getWindow().getDecorView(), v -> v instanceof NumberPicker);
        // The hour picker runs up to 72; choosing 5 and confirming stores 5 as the timeout and
        // shows it in the label.
        assertEquals(72, hours.getMaxValue());
        hours.setValue(5);
        timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the stored value and the label are updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, (int) Settings.getChangerTimeout(main));
        assertEquals("5", ((TextView) main.findViewById(R.id.timeoutLabel)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        Switch changer = main.findViewById(R.id.switch_turner);
        // Taken before switching on; the alarm should fire five hours later, triggerAtTime -
        // before being about 5 × 3 600 000 ms, within one minute.
        long before = System.currentTimeMillis();
        changer.setChecked(true);
        assertTrue(Settings.getIsChangerOn(main));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - before - 5 * 3600_000L) < 60_000);
        changer.setChecked(false);
        assertFalse(Settings.getIsChangerOn(main));
        // Switching off cancels the alarm, so none remains scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        // Off after a restart of the process, which empties the app's statics: still cancelled.
        changer.setChecked(true);
        // The fragment's static pendingIntent is set to null by reflection, so switching off
        // cannot reuse the object kept when switching on.
        ReflectionHelpers.setStaticField(WallpaperChangerFragment.class, "pendingIntent", null);
        changer.setChecked(false);
        assertNull(alarms.peekNextScheduledAlarm());

        // The source row opens a dialog whose positive button chooses a folder; the wait needs the
        // label to show the storage root and the grid to list its two images.
        main.findViewById(R.id.sourceLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRobot.idleUntil("the chosen folder", () -> main.findViewById(R.id.sourceTV) != null
                && root.getAbsolutePath().equals(((TextView) main.findViewById(R.id.sourceTV)).getText().toString())
                && shown(grid) == 2);
        // Choosing a folder as the source leaves its files where they are.
        assertTrue(elsewhere.exists());

        // The alarm changes the wallpaper to an image of the chosen folder, not of WallHD.
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        // CropperTest.wallpaper gives the bitmap now set; either of the two blue 200x100 files in
        // the root yields this description.
        assertEquals("200x100 #FF0000FF", looks(CropperTest.wallpaper()));
    }

    @Test
    public void withoutPermissionTheSwitchStaysOff() {
        MainActivity main = AppRobot.startApp();
        openSlideshow(main);
        // Denied after the screen is open, so the check happens when the switch is turned on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Switch changer = main.findViewById(R.id.switch_turner);
        changer.setChecked(true);
        // The switch turns back off, the setting stays false and a permission dialog is shown.
        assertFalse(changer.isChecked());
        assertFalse(Settings.getIsChangerOn(main));
        assertEquals("Permission required", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void alarmSetsTheNextSlideshowImageAndSchedulesTheNextChange() throws IOException {
        AppRobot.phone();
        image(slideshow(), "1.png", 100, 100, Color.RED);
        image(slideshow(), "2.png", 200, 100, Color.GREEN);
        image(slideshow(), "3.png", 300, 100, Color.BLUE);
        Context app = RuntimeEnvironment.getApplication();
        Settings.setIsChangerOn(true, app);
        // Index 2 is the last of three files, so the next run wraps to index 0, the 100x100 red
        // image.
        Settings.setLastChangedIndex(2, app);

        // Flags 0 and start id 1; the second run below uses start id 2.
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        assertEquals("100x100 #FFFF0000", looks(CropperTest.wallpaper()));
        assertEquals(0, (int) Settings.getLastChangedIndex(app));
        // The change time is stored in current milliseconds, so it must lie within a minute of
        // now.
        assertTrue(System.currentTimeMillis() - Settings.getLastChangedDate(app) < 60_000);
        // Each run schedules the next change.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 2);
        // From index 0 the next run moves to index 1, the 200x100 green picture.
        assertEquals("200x100 #FF00FF00", looks(CropperTest.wallpaper()));
        assertEquals(1, (int) Settings.getLastChangedIndex(app));
    }
}
