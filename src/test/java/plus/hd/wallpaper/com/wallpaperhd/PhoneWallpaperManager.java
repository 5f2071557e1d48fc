package plus.hd.wallpaper.com.wallpaperhd;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Host fix, not app code: Robolectric keeps the bitmap given to setBitmap but its getDrawable
 * answers null, where a phone answers with its current wallpaper. This answers as the phone does.
 */
@Implements(WallpaperManager.class)
public class PhoneWallpaperManager extends ShadowWallpaperManager {
    @Implementation
    protected Drawable getDrawable() {
        Bitmap current = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return current == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), current);
    }
}
