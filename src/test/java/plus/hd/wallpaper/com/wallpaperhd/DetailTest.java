/*
 * Opens the detail screen from a home thumbnail and checks what its card shows and which intents
 * its labels and images start. The first test picks a wallpaper with an author; the second picks
 * the last one without an author, tapped before its thumbnail loaded. tap clicks a view and
 * returns the intent the screen recorded, or null when there is none. Each destination is checked
 * without starting it, except the author's list, which is built and waited on.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.BrowserActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;

/** The detail screen of a tapped thumbnail, its card and the lists and pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    static String text(WallpaperDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    static Intent tap(WallpaperDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void cardShowsTheWallpaperAndOpensItsListsAndAuthor() {
        MainActivity main = AppRobot.startApp();
        // get() throws if no home wallpaper has an author.
        Wallpaper withAuthor = AppRobot.home(main).mWallpapers.stream().filter(w -> w.getUserId() != null).findFirst().get();
        // Sets a known byte count: 1572864 / 1048576 = 1.5, shown as 1.5 MB.
        ReflectionHelpers.setField(withAuthor, "fileSize", "1572864");
        // The match is by identity, so the edited object is the one that opens.
        WallpaperDetailActivity detail = AppRobot.openDetail(main, w -> w == withAuthor);
        Wallpaper wallpaper = detail.selectedWallpaper;
        assertEquals(wallpaper.getCategory(), text(detail, R.id.categoryTV));
        assertEquals(wallpaper.getSubCategory(), text(detail, R.id.subcategoryTV));
        assertEquals(wallpaper.getWidth() + "x" + wallpaper.getHeight(), text(detail, R.id.resolutionTV));
        assertEquals("1.5 MB", text(detail, R.id.fileSizeTV));
        assertEquals(wallpaper.getUserName(), text(detail, R.id.profile_username));

        // The category and subcategory taps carry parcelables whose ids must match the
        // wallpaper's.
        Category category = tap(detail, R.id.categoryTV).getParcelableExtra(SearchActivity.SELECTED_CATEGORY);
        assertEquals(wallpaper.getCategoryId(), category.getId());
        SubCategory sub = tap(detail, R.id.subcategoryTV).getParcelableExtra(SearchActivity.SELECTED_SUBCATEGORY);
        // The subcategory's server id is compared through toString, because the wallpaper keeps it
        // as a string.
        assertEquals(wallpaper.getSubCategoryId(), sub.getServerId().toString());

        SearchActivity byAuthor = Robolectric.buildActivity(SearchActivity.class, tap(detail, R.id.profile_image)).setup().get();
        WallpapersListFragment list = AppRobot.list(byAuthor);
        // Waits for the author's list; every entry in it must then share the author's user id.
        AppRobot.idleUntil("the author's wallpapers", () -> list.mWallpapers.size() > 0);
        assertEquals(wallpaper.getUserName(), byAuthor.getTitle().toString());
        for (Wallpaper theirs : list.mWallpapers) {
            assertEquals(wallpaper.getUserId(), theirs.getUserId());
        }

        assertEquals("http://wall.alphacoders.com/big.php?i=" + wallpaper.getServerId(),
                tap(detail, R.id.linkWallAbyssTV).getStringExtra(BrowserActivity.WEBSITE_URL_KEY));
        assertEquals(PreviewActivity.class.getName(), tap(detail, R.id.previewBtn).getComponent().getClassName());
        // The preview gets its wallpaper through static fields that are set before it starts.
        assertEquals(wallpaper, PreviewActivity.staticSelectedWall);
        assertNotNull(PreviewActivity.selectedWall);
    }

    @Test
    public void tappedBeforeItsThumbnailLoadedWithoutAnAuthorTheSiteLabelOpensTheSite() {
        MainActivity main = AppRobot.startApp();
        HomeFragment home = AppRobot.home(main);
        // The last one without an author lies below the screen: its thumbnail has not loaded.
        int position = home.mWallpapers.indexOf(home.mWallpapers.stream().filter(w -> w.getUserId() == null).reduce((a, b) -> b).get());
        // The thumbnail of a new cell is tapped directly, with no wait for its image.
        AppRobot.cell(home.mGridView, position).findViewById(R.id.img_thumbnail).performClick();
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppRobot.idleUntil("the full image", () -> detail.findViewById(R.id.buttonsLL).getVisibility() == View.VISIBLE);
        // Without an author, the profile shows the site's own name, and its image opens the site's
        // English home page.
        assertEquals("Wallpaper Abyss", text(detail, R.id.profile_username));
        Intent site = tap(detail, R.id.profile_image);
        assertEquals(BrowserActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://wall.alphacoders.com/?lang=english", site.getStringExtra(BrowserActivity.WEBSITE_URL_KEY));
    }
}
