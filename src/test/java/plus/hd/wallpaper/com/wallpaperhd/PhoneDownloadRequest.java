package plus.hd.wallpaper.com.wallpaperhd;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Host fix, not app code: Robolectric refuses a public folder that is not a standard one from SDK
 * 29 on, whatever the app targets; a phone lets an app that targets SDK 23, with legacy storage,
 * download into one (the folder is made if missing), as this does.
 */
@Implements(DownloadManager.Request.class)
public class PhoneDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File base = Environment.getExternalStoragePublicDirectory(dirType);
        base.mkdirs();
        setDestinationFromBase(base, subPath);
        return request;
    }
}
