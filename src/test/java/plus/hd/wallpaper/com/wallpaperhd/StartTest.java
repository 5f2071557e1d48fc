package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToTheHomeGridOfTheServer() {
        MainActivity activity = AppRobot.startApp();
        assertEquals("Wallpapers", activity.getTitle().toString());
        assertTrue(activity.getApplication() instanceof CustomApplication);
        assertEquals(150, AppRobot.home(activity).mWallpapers.size());
        assertEquals(View.VISIBLE, activity.adBanner.getVisibility());
    }
}
