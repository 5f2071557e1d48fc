/*
 * Tests what the home grid and a sorted list do when ConnectivityManager reports no active
 * network. Each test takes the network offline by setting the active network info to null and puts
 * back the saved value to go online again. An empty list shows its no-internet view with settings
 * and retry links. A list that already has items keeps them and shows a "No connection" dialog.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;

/** An empty list shows the no-internet view, retry loads once online; a list with items shows the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionTest {

    @After
    public void settle() {
        AppRobot.settle();
    }
    /**
     * JUnit creates a new instance for each test method, so these fields are read again before
     * each test goes offline.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network info as it was before any change. Setting it back is how a test goes online
     * again.
     */
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();

    @Test
    public void emptyListShowsTheNoInternetViewAndRetriesOnceOnline() {
        AppRobot.phone();
        // The network is taken offline before the activity is built, so its very first load finds
        // no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of idling lets the start-up load attempt finish before the empty state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeFragment home = AppRobot.home(activity);
        View noInternet = home.noInternetView;
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(0, home.mWallpapers.size());

        noInternet.findViewById(R.id.settingsLL).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Retrying while still offline leaves the no-internet view visible.
        noInternet.findViewById(R.id.retryLL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        noInternet.findViewById(R.id.retryLL).performClick();
        // Once online, a retry loads a full block of 150 and hides the view.
        AppRobot.idleUntil("the home block", () -> home.mWallpapers.size() == 150);
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void emptyMethodListRetriesOnceOnline() {
        MainActivity main = AppRobot.startApp();
        // The home screen has already loaded at this point. Only the list opened afterwards starts
        // without a connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_newest, 0);
        plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity newest = Robolectric.buildActivity(
                plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment list = AppRobot.list(newest);
        // This is checked right after setup, without idling the looper.
        assertEquals(View.VISIBLE, list.noInternetView.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        list.noInternetView.findViewById(R.id.retryLL).performClick();
        // Thirty is the size of the list's first page.
        AppRobot.idleUntil("the newest page", () -> list.mWallpapers.size() == 30);
    }

    @Test
    public void listWithItemsShowsTheErrorDialog() {
        MainActivity activity = AppRobot.startApp();
        HomeFragment home = AppRobot.home(activity);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The footer reload is triggered while the grid already holds a block.
        ReflectionHelpers.<View>getField(home, "footerReloadRandomView").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection", dialog.getTitleView().getText().toString());
        // The failed reload leaves the existing 150 wallpapers in place.
        assertEquals(150, home.mWallpapers.size());
    }
}
