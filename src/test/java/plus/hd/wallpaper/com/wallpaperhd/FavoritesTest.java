/*
 * Tests the star and download icons on MainActivity's home grid and the favourites screen.
 * Starring flips the stored favourite flag, which MyUtils.isWallpaperFavorite and Wallpaper.count
 * read back. The download icon queues a DownloadManager request, but first goes through a
 * permission explanation dialog or a no-connection dialog when needed. Detail and category
 * activities are built by hand from the intents MainActivity recorded. MainActivity is paused and
 * resumed by hand so that the favourites grid can be checked after changes made elsewhere.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;

/** The star and download icon of a grid thumbnail; the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    @Test
    public void starTogglesTheFavouriteAndTheIconQueuesADownload() {
        MainActivity main = AppRobot.startApp();
        HomeFragment home = AppRobot.home(main);
        // The grid cell at position 0 shows the first entry of mWallpapers, so this is the
        // wallpaper that the star and download taps act on.
        Wallpaper first = home.mWallpapers.get(0);
        View star = AppRobot.cell(home.mGridView, 0).findViewById(R.id.starIV);
        star.performClick();
        assertTrue(MyUtils.isWallpaperFavorite(first));
        // A second tap on the same star clears the flag again, so the star toggles.
        star.performClick();
        assertFalse(MyUtils.isWallpaperFavorite(first));

        AppRobot.cell(home.mGridView, 0).findViewById(R.id.downloadIcon).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest(0) is the first queued request. It is unwrapped through its shadow so the uri
        // and destination can be read.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(first.getUrlImage(), request.getUri().toString());
        // The file goes to a WallpaperHDPlus folder under Download and is named after the server
        // id. For example, an id of 42 gives .../Download/WallpaperHDPlus/42.jpg.
        assertTrue(request.getDestination().getPath().endsWith("/Download/WallpaperHDPlus/" + first.getServerId() + ".jpg"));

        // Without the storage permission: the explanation, the request, and after the grant the same download.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the permission denied, the next tap goes down the explanation path instead of
        // queuing a download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        AppRobot.cell(home.mGridView, 1).findViewById(R.id.downloadIcon).performClick();
        // The count is still one, so the tap on the second cell queued nothing while the
        // permission was missing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric shows no system prompt, so the test grants the permission and then delivers
        // the result itself, using the request code the app defines.
        main.onRequestPermissionsResult(PermissionsActivity.REQUEST_WRITE_STORAGE, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // The second request carries the second cell's image, so the download that waited for the
        // grant must still be known after the permission result arrives.
        assertEquals(home.mWallpapers.get(1).getUrlImage(), shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
    }

    @Test
    public void withoutConnectionTheDownloadIconOffersARetry() {
        MainActivity main = AppRobot.startApp();
        HomeFragment home = AppRobot.home(main);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before the retry.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRobot.cell(home.mGridView, 0).findViewById(R.id.downloadIcon).performClick();
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection", error.getTitleView().getText().toString());
        // Connectivity is restored before the negative button is tapped. That button acts as the
        // retry, and the retry must queue exactly one download.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        error.getActionButton(DialogAction.NEGATIVE).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void favouritesAreListedNewestFirstAndRemovedAfterAsking() {
        MainActivity main = AppRobot.startApp();
        HomeFragment home = AppRobot.home(main);
        AppRobot.cell(home.mGridView, 0).findViewById(R.id.starIV).performClick();
        // The second cell is starred last, which makes it the newest favourite.
        AppRobot.cell(home.mGridView, 1).findViewById(R.id.starIV).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.favorites, 0);
        // Idling lets the favourites fragment commit and load its grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        GridView grid = main.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: the wallpaper starred second is at position 0.
        assertEquals(home.mWallpapers.get(1).getServerId(), ((Wallpaper) grid.getAdapter().getItem(0)).getServerId());
        assertEquals(home.mWallpapers.get(0).getServerId(), ((Wallpaper) grid.getAdapter().getItem(1)).getServerId());

        // Changed elsewhere, their number kept: the newest removed on its detail screen, one of its
        // category starred. Back on this screen, the grid shows the stored ones.
        AppRobot.cell(grid, 0).findViewById(R.id.img_thumbnail).performClick();
        // Setting up the detail activity from the intent the thumbnail tap recorded runs its
        // lifecycle through resume.
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.addFavBtn).performClick();
        detail.findViewById(R.id.categoryTV).performClick();
        SearchActivity category = Robolectric.buildActivity(SearchActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        WallpapersListFragment list = AppRobot.list(category);
        AppRobot.idleUntil("the category", () -> list.mWallpapers.size() > 0);
        // Picks the first wallpaper in the category that is not a favourite and takes its index so
        // its cell can be tapped. The get call throws if every wallpaper there is already a
        // favourite.
        int other = list.mWallpapers.indexOf(list.mWallpapers.stream().filter(w -> !MyUtils.isWallpaperFavorite(w)).findFirst().get());
        AppRobot.cell(list.mGridView, other).findViewById(R.id.starIV).performClick();
        // The other activities ran without moving MainActivity through its lifecycle. This pause
        // and resume is what lets the favourites grid show the stored state.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        // The total is still two: the newly starred category wallpaper is at the top, and the home
        // screen's first wallpaper is still second.
        assertEquals(list.mWallpapers.get(other).getServerId(), ((Wallpaper) grid.getAdapter().getItem(0)).getServerId());
        assertEquals(home.mWallpapers.get(0).getServerId(), ((Wallpaper) grid.getAdapter().getItem(1)).getServerId());

        // Each pass taps the top star and confirms the removal. With two favourites, the first
        // pass leaves one and the second leaves none, both in the adapter and among the stored
        // rows.
        for (int left = 1; left >= 0; left--) {
            AppRobot.cell(grid, 0).findViewById(R.id.starIV).performClick();
            MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Remove favorite", ask.getTitleView().getText().toString());
            ask.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(left, grid.getAdapter().getCount());
            // Counts the stored wallpapers whose is_favorite column is '1'.
            assertEquals(left, Wallpaper.count(Wallpaper.class, "is_favorite='1'", null));
        }
        // Once the last favourite is gone, the screen shows its empty-state text.
        assertTrue(AppRobot.shows(main.findViewById(R.id.main), "No favorites yet"));
    }
}
