/*
 * Robolectric tests that drive MainActivity's navigation drawer through its menu and the back key.
 * They check which fragment sits in the content container, the activity title, the intents
 * recorded for started activities and the close-app dialog. Each test gets its activity from
 * AppRobot.startApp and calls AppRobot.settle afterwards. The shadow main looper is idled after
 * every action so that posted work, such as fragment commits and drawer slides, has run before the
 * assertions read the state.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_views.AboutActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.FavoritesFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.SettingsActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperChangerFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchByCategoryFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchByTagFragment;

/** The drawer swaps screens and titles, opens About and Settings; back closes the drawer, then asks. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Performs the menu action by id the way a tap would and idles the main looper. It then
     * returns whatever fragment now occupies R.id.content. For About and Settings the returned
     * fragment is ignored, and the tests check the started-activity intent instead.
     */
    private static Fragment select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Idling for half a second of simulated time also runs work that was posted with a delay,
        // not only what is due immediately.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void drawerItemsSwapTheScreens() {
        MainActivity activity = AppRobot.startApp();
        assertTrue(select(activity, R.id.categories) instanceof SearchByCategoryFragment);
        assertEquals("Categories", activity.getTitle().toString());
        assertTrue(select(activity, R.id.search) instanceof SearchByTagFragment);
        assertEquals("Search", activity.getTitle().toString());
        assertTrue(select(activity, R.id.favorites) instanceof FavoritesFragment);
        assertEquals("Favorites", activity.getTitle().toString());
        assertTrue(select(activity, R.id.wallpaper_changer) instanceof WallpaperChangerFragment);
        assertEquals("Wallpaper slideshow", activity.getTitle().toString());
        // Only the title is checked for the wallpapers item. Its fragment type is not asserted.
        select(activity, R.id.wallpapers);
        assertEquals("Wallpapers", activity.getTitle().toString());

        select(activity, R.id.about);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // Settings check below sees only the intent from the Settings tap.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeClosingTheApp() {
        MainActivity activity = AppRobot.startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open once the looper has idled.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // Forty frames of 16 ms give about 640 ms of simulated time. Each computeScroll call
        // advances the slide one step because no view is drawn here.
        for (int frame = 0; frame < 40; frame++) { // the drawer slides on drawn frames
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // isDrawerVisible stays true while any part of the drawer is on screen, so false means the
        // closing slide has finished.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        // The first back press must only close the drawer and show no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Close the app?", dialog.getTitleView().getText().toString());
        // Pressing the negative button declines closing: the dialog goes away and the activity
        // must not be finishing.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
