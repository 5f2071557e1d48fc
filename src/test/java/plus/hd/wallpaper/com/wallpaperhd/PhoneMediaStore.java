package plus.hd.wallpaper.com.wallpaperhd;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host fix, not app code: Robolectric answers MediaStore's getBitmap with a blank 100x100 bitmap
 * that never reads the uri, where a phone opens the uri and decodes it. This reads it as the phone does.
 */
@Implements(MediaStore.Images.Media.class)
public class PhoneMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
