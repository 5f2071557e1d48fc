/*
 * Tests the home grid's random blocks and the sorted lists opened from the toolbar menu. A block
 * always holds 150 wallpapers. It is replaced by a pull to refresh or the footer reload, and the
 * scroll-to-top button brings the grid back to its first row. Each menu list is a SearchActivity
 * whose WallpapersListFragment loads 30 wallpapers per page when the grid reaches its last item.
 * mPage counts the pages loaded. When a page fails because the server is down, the list stays as
 * it was and the same page is requested on the next scroll to the end.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import wallpaperapi.WallpaperApiServer;

/** The home list reloads random blocks; its menu opens the method lists, which page by 30. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Maps the wallpapers to their server ids, keeping their order, so two lists can be compared
     * with equals.
     */
    static List<String> ids(List<Wallpaper> wallpapers) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            ids.add(wallpaper.getServerId());
        }
        return ids;
    }

    /** Opens what the home menu item starts, and waits for its first page. */
    static SearchActivity openFromMenu(MainActivity main, int itemId) {
        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // Waits until the fragment holds at least its first page.
        AppRobot.idleUntil("the first page", () -> AppRobot.list(search).mWallpapers.size() > 0);
        return search;
    }

    @Test
    public void pullAndFooterLoadAnotherRandomBlock() {
        MainActivity activity = AppRobot.startApp();
        HomeFragment home = AppRobot.home(activity);
        List<String> first = ids(home.mWallpapers);

        SwipeRefreshLayout swipe = home.mSwipeRefreshLayout;
        // A swipe gesture is not simulated. The indicator is set by hand and the private mListener
        // is called directly. The wait ends when the fragment switches the indicator off.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        AppRobot.idleUntil("a pulled block", () -> !swipe.isRefreshing());
        List<String> pulled = ids(home.mWallpapers);
        assertEquals(150, pulled.size());
        // Blocks are random, so the pulled block should differ from the first one.
        assertNotEquals(first, pulled);

        ReflectionHelpers.<android.view.View>getField(home, "footerReloadRandomView").performClick();
        // The condition also requires the full 150 items, so the wait does not end on a list that
        // is only partly filled.
        AppRobot.idleUntil("a reloaded block", () -> !ids(home.mWallpapers).equals(pulled) && home.mWallpapers.size() == 150);

        // Jumping to position 90 moves the grid away from the top, so the scroll-to-top button has
        // something to undo.
        home.mGridView.setSelection(90);
        AppRobot.idleUntil("the scrolled grid", () -> home.mGridView.getFirstVisiblePosition() > 0);
        home.getView().findViewById(R.id.scrollToTop).performClick();
        AppRobot.idleUntil("the top of the grid", () -> home.mGridView.getFirstVisiblePosition() == 0);
    }

    @Test
    public void menuOpensTheMethodListsThatPageAsTheGridScrolls() throws java.io.IOException {
        MainActivity activity = AppRobot.startApp();
        // Each entry pairs a menu id, stored as a string, with the title the opened list must
        // show. The id is parsed back when the menu item is used.
        String[][] methods = {{"" + R.id.action_newest, "Newest"}, {"" + R.id.action_highest_rated, "Highest rated"},
                {"" + R.id.action_by_views, "By views"}, {"" + R.id.action_by_favorites, "By favorites"},
                {"" + R.id.action_featured, "Featured"}};
        for (String[] method : methods) {
            SearchActivity search = openFromMenu(activity, Integer.parseInt(method[0]));
            assertEquals(method[1], search.getTitle().toString());
            assertEquals(30, AppRobot.list(search).mWallpapers.size());
        }

        SearchActivity newest = openFromMenu(activity, R.id.action_newest);
        WallpapersListFragment list = AppRobot.list(newest);
        // Selecting index 29, the last item of the first page, asks for the next page. Thirty
        // items become sixty and mPage becomes 2.
        list.mGridView.setSelection(29);
        AppRobot.idleUntil("the second page", () -> list.mWallpapers.size() == 60);
        assertEquals(2, list.mPage);

        // A page that fails shows the error and keeps the list; the next scroll to the end asks for
        // that same page again.
        AppRobot.serverDown();
        // Index 59 is the end of page two. With the server down, the request for page three fails.
        list.mGridView.setSelection(59);
        AppRobot.idleUntil("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // An extra second of idling lets any late work finish before the list is checked to be
        // unchanged at sixty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60, list.mWallpapers.size());
        WallpaperApiServer.ensureRunning();
        ShadowDialog.getLatestDialog().dismiss();
        list.mGridView.setSelection(59);
        AppRobot.idleUntil("the next page", () -> list.mWallpapers.size() == 90);
        // mPage reaches 3 only after the retry, so the failed attempt did not move the page
        // counter.
        assertEquals(3, list.mPage);
        // A new list paged without any failure must hold exactly the same ids in the same order.
        // That shows the retried page was neither skipped nor loaded twice.
        WallpapersListFragment unbroken = AppRobot.list(openFromMenu(activity, R.id.action_newest));
        unbroken.mGridView.setSelection(29);
        AppRobot.idleUntil("the second page", () -> unbroken.mWallpapers.size() == 60);
        unbroken.mGridView.setSelection(59);
        AppRobot.idleUntil("the third page", () -> unbroken.mWallpapers.size() == 90);
        assertEquals(ids(unbroken.mWallpapers), ids(list.mWallpapers));
    }
}
