package plus.hd.wallpaper.com.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import plus.hd.wallpaper.com.wallpaperhd.api.AppRestClient;
import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;
import wallpaperapi.WallpaperApiServer;

/**
 * Runs the app as a phone would: the stand-in API server on this machine, a current system
 * wallpaper, the storage permission granted, and the main looper turned while the network answers.
 */
public final class AppRobot {
    private AppRobot() {
    }

    public static void phone() {
        // Each test starts the app as a new process would: without what earlier tests left in statics.
        ReflectionHelpers.setStaticField(SharedObjects.class, "lastDownloadedHomeWallpapers", null);
        ReflectionHelpers.<java.util.List<?>>getStaticField(
                plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperChangerFragment.class, "mWallpapers").clear();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        // A new process has its own Glide, whose image cache lies in this app's cache folder.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(com.bumptech.glide.manager.RequestManagerRetriever.get(), "applicationManager", null);
        ReflectionHelpers.setStaticField(com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class, "wrapper", null);
        // As on a phone, the public Download folder lies in the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // An app that targets SDK 23 keeps the legacy external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        try {
            WallpaperApiServer.ensureRunning();
            Bitmap current = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            current.eraseColor(Color.BLUE);
            WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(current);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Granting storage writes grants reads too, as on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Turns the main looper (its clock too) until the condition holds, or fails after 20 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the images, API calls and tasks still running end and show before the test ends: on a
     * slow machine their results would otherwise land in the next test, before its app has opened
     * its database.
     */
    public static void settle() {
        Object engine = ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine");
        java.util.Map<?, ?> images = ReflectionHelpers.getField(engine, "jobs");
        java.util.List<ThreadPoolExecutor> workers = java.util.Arrays.asList((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR,
                httpExecutor(AppRestClient.getPureApi()), httpExecutor(AppRestClient.getOtherApi()));
        idleUntil("the work still running", () -> images.isEmpty()
                && workers.stream().allMatch(worker -> worker.getActiveCount() == 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The thread pool that runs the calls of a Retrofit API. */
    private static ThreadPoolExecutor httpExecutor(Object api) {
        Object adapter = ReflectionHelpers.getField(java.lang.reflect.Proxy.getInvocationHandler(api), "this$0");
        return ReflectionHelpers.getField(adapter, "httpExecutor");
    }

    /** Starts the launcher activity and waits past the splash until the home grid is filled. */
    public static MainActivity startApp() {
        phone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleUntil("the home grid", () -> home(activity) != null && home(activity).mGridView.getAdapter() != null
                && home(activity).mGridView.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** Taps the thumbnail, once loaded, of the first home wallpaper that matches, and opens the detail screen. */
    public static WallpaperDetailActivity openDetail(MainActivity main, Predicate<Wallpaper> which) {
        HomeFragment home = home(main);
        int position = 0;
        while (!which.test(home.mWallpapers.get(position))) {
            position++;
        }
        android.widget.ImageView thumb = cell(home.mGridView, position).findViewById(R.id.img_thumbnail);
        idleUntil("the thumbnail", () -> ((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        thumb.performClick();
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil("the full image", () -> detail.findViewById(R.id.buttonsLL).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The view the grid's adapter makes for a position, as the grid shows it. */
    public static View cell(GridView grid, int position) {
        ListAdapter adapter = grid.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return ((BaseAdapter) adapter).getView(position, null, grid);
    }

    /** Takes the stand-in server off the network, as a lost connection does; ensureRunning brings it back. */
    public static void serverDown() {
        com.sun.net.httpserver.HttpServer http = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(WallpaperApiServer.class, "running"), "server");
        http.stop(0);
        ReflectionHelpers.setStaticField(WallpaperApiServer.class, "running", null);
    }

    /** The first view under root, root included, that matches. */
    public static View find(View root, Predicate<View> which) {
        if (which.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a shown text view under root reads text. */
    public static boolean shows(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) != null;
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.wallpapers));
    }

    /** The wallpaper list of a search screen. */
    public static WallpapersListFragment list(SearchActivity search) {
        return (WallpapersListFragment) search.getSupportFragmentManager().findFragmentById(R.id.searchFragment);
    }
}
