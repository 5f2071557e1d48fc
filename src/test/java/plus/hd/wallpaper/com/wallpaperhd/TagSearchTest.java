/*
 * Checks the search screen's tag list. openSearch opens search from the drawer and waits until the
 * loading layout is gone, that is, until the tags from the assets have loaded. The first test
 * types prefixes, counts the tags shown, opens a tag's subcategory in SearchActivity and scrolls
 * to load the next page. The second test reopens search, closes the activity quickly and only
 * requires that destruction completes.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags.TagView;

/** Typed prefixes show the matching subcategory tags; a tag opens its subcategory by newest. */
@RunWith(RobolectricTestRunner.class)
public class TagSearchTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    /**
     * After 500 ms for the fragment to appear, polls the loading layout until it is gone.
     */
    static void openSearch(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.search, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRobot.idleUntil("the tags of the assets", () -> main.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
    }

    @Test
    public void prefixesShowTagsAndATagOpensItsSubcategory() {
        MainActivity main = AppRobot.startApp();
        openSearch(main);
        // Shown again after another screen: each tag of the assets once.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.categories, 0);
        openSearch(main);
        EditText text = main.findViewById(R.id.editText);
        TagView tags = main.findViewById(R.id.tag_group);
        TextView noResults = main.findViewById(R.id.noresultsTV);
        TextView startTyping = main.findViewById(R.id.startTypingTV);

        text.setText("c");
        // "c" matches more tags than are shown: 15 tags plus a final "and more…" child make 16
        // children.
        assertEquals(16, tags.getChildCount());
        assertEquals("and more…", ((TextView) tags.getChildAt(15)).getText().toString());

        // Matching ignores case: "CA" gives six tags, the first being Cats.
        text.setText("CA");
        assertEquals(6, tags.getChildCount());
        assertEquals("Cats", ((TextView) tags.getChildAt(0)).getText().toString());

        text.setText("zz");
        // No tag matches "zz", so the no-results text shows.
        assertEquals(0, tags.getChildCount());
        assertEquals(View.VISIBLE, noResults.getVisibility());

        text.setText("");
        // An empty field shows the start-typing hint and hides no-results.
        assertEquals(View.VISIBLE, startTyping.getVisibility());
        assertEquals(View.GONE, noResults.getVisibility());

        text.setText("dog");
        // The first tag for "dog" starts SearchActivity by intent, and the activity is built from
        // the captured intent.
        tags.getChildAt(0).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WallpapersListFragment list = AppRobot.list(search);
        AppRobot.idleUntil("the subcategory", () -> list.mWallpapers.size() > 0);
        assertEquals("Dogs", search.getTitle().toString());
        assertEquals("newest", list.mSort);
        // The list holds subcategory "202", sorted by newest, with the random sort hidden and the
        // newest sort shown.
        assertEquals("202", list.mWallpapers.get(0).getSubCategoryId());
        assertEquals(View.GONE, search.findViewById(R.id.sort_random).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.sort_newest).getVisibility());

        // Selecting position 29 scrolls to the end of the first page; reaching 60 entries means a
        // second page was appended.
        list.mGridView.setSelection(29);
        AppRobot.idleUntil("the next page", () -> list.mWallpapers.size() == 60);
    }

    @Test
    public void leftBeforeTheFieldIsFocusedTheAppClosesCleanly() {
        AppRobot.phone();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        openSearch(app.get());
        ((NavigationView) app.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.categories, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Search again, and the app left before the field's delayed focus.
        ((NavigationView) app.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.search, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // The activity is paused, stopped and destroyed while the delayed focus is still pending,
        // and one more second runs any posted work, which must not fail.
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes only if destruction finished without an exception during the idle.
        assertTrue(app.get().isDestroyed());
    }
}
