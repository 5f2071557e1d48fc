package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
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
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.EasyRatingDialog;

/** J16: the about and browser screens; J17: the rating prompt after enough launches. */
@RunWith(RobolectricTestRunner.class)
public class AboutRatingTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    @Test
    public void aboutShowsNameAndVersionAndTheBrowserShowsItsPage() {
        MainActivity main = AppRobot.startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about, 0);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionTV)).getText().toString());
        assertEquals("About", about.getTitle().toString());

        Intent page = new Intent(main, BrowserActivity.class).putExtra(BrowserActivity.WEBSITE_URL_KEY, "http://127.0.0.1:8089/x");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8089/x", shadowOf(web).getLastLoadedUrl());
    }

    private static MaterialDialog promptAfterLaunches(int earlierLaunches) {
        for (int i = 0; i < earlierLaunches; i++) {
            new EasyRatingDialog(RuntimeEnvironment.getApplication()).onStart();
        }
        AppRobot.startApp();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fifthLaunchAsksAndRateOpensTheStorePage() {
        MaterialDialog prompt = promptAfterLaunches(4);
        assertEquals("Enjoying the app?", prompt.getTitleView().getText().toString());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=plus.hd.wallpaper.com.wallpaperhd", store.getDataString());
    }

    @Test
    public void laterWaitsForMoreLaunchesAndNeverStopsAsking() {
        assertEquals(null, promptAfterLaunches(3));

        EasyRatingDialog rating = new EasyRatingDialog(RuntimeEnvironment.getApplication());
        rating.onStart();
        rating.showIfNeeded();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        prompt.getActionButton(DialogAction.NEUTRAL).performClick();
        rating.showIfNeeded();
        assertSame(prompt, ShadowDialog.getLatestDialog());

        for (int i = 0; i < 5; i++) {
            rating.onStart();
        }
        rating.showIfNeeded();
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        again.getActionButton(DialogAction.NEGATIVE).performClick();
        for (int i = 0; i < 10; i++) {
            rating.onStart();
        }
        rating.showIfNeeded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
