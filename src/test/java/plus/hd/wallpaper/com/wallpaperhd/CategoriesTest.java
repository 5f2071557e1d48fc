/*
 * Walks the category browser: the drawer's category grid opens a search screen for one category.
 * That screen's list reloads for each sort button, and its search view switches the same list to a
 * subcategory and back. openCategory first checks that the grid holds 32 categories in strictly
 * ascending name order, then taps the named one. It then waits until the list has wallpapers and
 * the search item is visible. The tests read the list fragment's fields mMethod, mSort and
 * mWallpapers directly to see which load ran.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;

/** The category grid, a category's sorted lists, its subcategory search, and back. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * Starts a fresh app first; the other overload reuses a main screen that is already running.
     */
    static SearchActivity openCategory(String name) {
        return openCategory(AppRobot.startApp(), name);
    }

    static SearchActivity openCategory(MainActivity main, String name) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.categories, 0);
        // Half a second of looper time lets the drawer swap in the category grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(32, grid.getAdapter().getCount());
        for (int i = 1; i < 32; i++) {
            String previous = ((Category) grid.getAdapter().getItem(i - 1)).getName();
            // Strict ordering also rules out duplicate names.
            assertTrue(previous.compareTo(((Category) grid.getAdapter().getItem(i)).getName()) < 0);
        }
        for (int i = 0; i < 32; i++) {
            if (((Category) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // Clicks a new cell made by the adapter for each matching name, and clicks nothing
                // if no name matches.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.categoryIV).performClick();
            }
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The visible search item marks that the subcategories have arrived for the search view.
        AppRobot.idleUntil("the category's block and subcategories", () -> AppRobot.list(search).mWallpapers.size() > 0
                && searchItem(search).isVisible());
        return search;
    }

    static android.view.MenuItem searchItem(SearchActivity search) {
        return ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    @Test
    public void categoryListsReloadInEachSortOrder() {
        SearchActivity search = openCategory("Animal");
        WallpapersListFragment list = AppRobot.list(search);
        assertEquals("Animal", search.getTitle().toString());
        // A category opens with the random sort, and that button is shown.
        assertEquals("random", list.mSort);
        assertEquals(View.VISIBLE, search.findViewById(R.id.sort_random).getVisibility());
        int[] buttons = {R.id.sort_newest, R.id.sort_rating, R.id.sort_views, R.id.sort_favorites, R.id.sort_random};
        String[] sorts = {"newest", "rating", "views", "favorites", "random"};
        for (int i = 0; i < buttons.length; i++) {
            // Emptying the list first makes the wait below see only the reload that this button
            // starts.
            list.mWallpapers.clear();
            search.findViewById(buttons[i]).performClick();
            AppRobot.idleUntil(sorts[i], () -> list.mWallpapers.size() > 0);
            assertEquals(sorts[i], list.mSort);
            // Every reload still belongs to the category, whose id is 2.
            assertEquals("2", list.mWallpapers.get(0).getCategoryId());
            assertTrue(((plus.hd.wallpaper.com.wallpaperhd.ui_elements.SortingOrderButton) search.findViewById(buttons[i])).isActive());
        }
    }

    @Test
    public void screensOpenedAgainHaveTheirOwnTilesAndSortingHeader() {
        SearchActivity first = openCategory("Animal");
        first.onBackPressed();
        // The app opened again in the same process: its tiles open from it, its header is its own.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchActivity second = openCategory(again, "Space");
        // The sort button belongs to the second screen, not the first, so its tap reloads this
        // screen's list.
        assertSame(second, second.findViewById(R.id.sort_newest).getContext());
        second.findViewById(R.id.sort_newest).performClick();
        AppRobot.idleUntil("the newest of Space", () -> "newest".equals(AppRobot.list(second).mSort) && AppRobot.list(second).mWallpapers.size() > 0);
        // Space's wallpapers carry category id 34.
        assertEquals("34", AppRobot.list(second).mWallpapers.get(0).getCategoryId());
    }

    @Test
    public void subcategorySearchLoadsByNewestAndBackReturnsToTheCategory() {
        SearchActivity search = openCategory("Animal");
        WallpapersListFragment list = AppRobot.list(search);
        MaterialSearchView searchView = search.findViewById(R.id.search_view);
        ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(searchView.isSearchOpen());

        // A query that matches no subcategory shows the empty message and keeps the category load.
        searchView.setQuery("nothing like it", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRobot.shows(search.findViewById(R.id.container), "No results found"));
        assertEquals("category", list.mMethod);

        // Upper case still finds Cats, which then loads by newest and hides the random sort.
        searchView.setQuery("CATS", true);
        AppRobot.idleUntil("the subcategory", () -> "sub_category".equals(list.mMethod) && list.mWallpapers.size() > 0);
        assertEquals("Cats", search.getTitle().toString());
        assertEquals("newest", list.mSort);
        assertEquals("201", list.mWallpapers.get(0).getSubCategoryId());
        assertEquals(View.GONE, search.findViewById(R.id.sort_random).getVisibility());

        ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Without submitting, the query only fills the suggestions; the list is taken as the
        // search view's second child, and its first row for do reads dogs.
        searchView.setQuery("do", false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView suggestions = (ListView) ((ViewGroup) searchView).getChildAt(1);
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("dogs", ((TextView) row.findViewById(R.id.suggestion_text)).getText().toString());
        // Tapping the row loads Dogs, as a submitted query would.
        suggestions.performItemClick(row, 0, 0);
        AppRobot.idleUntil("the tapped subcategory", () -> "Dogs".equals(search.getTitle().toString())
                && list.mWallpapers.size() > 0 && "202".equals(list.mWallpapers.get(0).getSubCategoryId()));

        // One back leaves the subcategory for the category, with the random sort shown again; a
        // second back finishes the screen.
        search.onBackPressed();
        AppRobot.idleUntil("the category again", () -> "category".equals(list.mMethod) && list.mWallpapers.size() > 0);
        assertEquals("Animal", search.getTitle().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.sort_random).getVisibility());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
