/*
 * Drives the app through the about and browser screens, and through repeated launches that bring
 * up the rating prompt. Each test builds every started activity itself from the intent the
 * previous screen recorded. It finds prompts by asking Robolectric for the latest dialog. The
 * launch helper runs the launcher activity again and again, idling past the splash each time, so
 * the launch count grows across activities within one test.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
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

import java.time.Duration;

import plus.hd.wallpaper.com.wallpaperhd.main_views.AboutActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.BrowserActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;

/** The about screen, and the browser screen of the detail link; the rating prompt after enough launches. */
@RunWith(RobolectricTestRunner.class)
public class AboutRatingTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    @Test
    public void aboutShowsNameAndVersionAndTheBrowserShowsTheDetailLink() {
        MainActivity main = AppRobot.startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about, 0);
        // Robolectric only records started activities, so the about screen is built from the
        // intent that the drawer action recorded.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionTV)).getText().toString());
        assertEquals("About", about.getTitle().toString());

        WallpaperDetailActivity detail = AppRobot.openDetail(main, w -> true);
        detail.findViewById(R.id.linkWallAbyssTV).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Takes the browser's first content child as the WebView, which holds only while the
        // browser sets the WebView itself as its content.
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // The page loaded is the site's big-image address with i set to the selected wallpaper's
        // server id.
        assertEquals("http://wall.alphacoders.com/big.php?i=" + detail.selectedWallpaper.getServerId(), shadowOf(web).getLastLoadedUrl());
    }

    /** Launches the app from its launcher this many times, each past the splash; the dialog then on top. */
    private static MaterialDialog launch(int times) {
        for (int i = 0; i < times; i++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Three seconds of looper time carries each launch past its splash before the next one
            // starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Returns the latest dialog of the whole test, not only one shown by these launches; it is
        // null when none has appeared yet.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fifthLaunchAsksAndRateOpensTheStorePage() {
        AppRobot.phone();
        // No prompt appears in the first four launches, and the fifth shows it.
        assertNull(launch(4));
        MaterialDialog prompt = launch(1);
        assertEquals("Enjoying the app?", prompt.getTitleView().getText().toString());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=plus.hd.wallpaper.com.wallpaperhd", store.getDataString());
    }

    @Test
    public void laterWaitsForMoreLaunchesAndNeverStopsAsking() {
        AppRobot.phone();
        // After the neutral button, four more launches leave the same dialog as the latest, so
        // none is shown, and the next launch shows a new one; after the negative button, five
        // launches show none.
        MaterialDialog prompt = launch(5);
        prompt.getActionButton(DialogAction.NEUTRAL).performClick();
        assertSame(prompt, launch(4));
        MaterialDialog again = launch(1);
        assertNotSame(prompt, again);
        again.getActionButton(DialogAction.NEGATIVE).performClick();
        assertSame(again, launch(5));
    }
}
