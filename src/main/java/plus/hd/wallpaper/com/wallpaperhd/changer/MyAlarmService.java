package plus.hd.wallpaper.com.wallpaperhd.changer;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.Settings;
import plus.hd.wallpaper.com.wallpaperhd.main_views.ImageFileFilter;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperChangerFragment;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;

/**
 * Started by the changer's alarm: sets the slideshow image after the last one shown as the system
 * wallpaper, stores its index and the date, and schedules the next change while the changer is on.
 */
public class MyAlarmService extends Service {
    static final List<String> uriList = new ArrayList<>();

    /**
     * Re-reads the slideshow's shared list; while the slideshow screen has not filled it in this
     * process, the images of the default folder WallHD, in name order.
     */
    public static void updateUriList() {
        synchronized (uriList) {
            uriList.clear();
            for (Wallpaper wallpaper : WallpaperChangerFragment.mWallpapers) {
                uriList.add(wallpaper.getLocalImagePath());
            }
            File[] files = uriList.isEmpty()
                    ? new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WallHD").listFiles() : null;
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (ImageFileFilter.accept(file)) {
                        uriList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateUriList();
        synchronized (uriList) {
            if (!uriList.isEmpty()) {
                int index = (Settings.getLastChangedIndex(this) + 1) % uriList.size();
                try {
                    WallpaperManager.getInstance(this).setBitmap(BitmapFactory.decodeFile(uriList.get(index)));
                    Settings.setLastChangedIndex(index, this);
                    Settings.setLastChangedDate(System.currentTimeMillis(), this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (Settings.getIsChangerOn(this)) {
            WallpaperChangerFragment.turnChangerOn(getApplicationContext(), null);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
