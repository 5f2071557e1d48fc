/*
 * Main screen: a navigation drawer whose items swap fragments into the content container, plus a
 * two-second splash overlay, a rating prompt, an optional ad banner and an exit confirmation on
 * Back. checkItem keeps mPreviousMenuItem and mNavItemId pointing at the last checked drawer item.
 * onNavigationItemSelected uses them to skip reselecting the current screen and to restore the
 * highlight after opening About or Settings. navigate tags each fragment with its menu title, and
 * activity results and folder choices are forwarded to whichever fragment is found under the
 * wallpaper_slideshow string tag.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import plus.hd.wallpaper.com.wallpaperhd.main_views.AboutActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.FavoritesFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.HomeFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.SettingsActivity;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperChangerFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchByCategoryFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchByTagFragment;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.EasyRatingDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyAdbanner;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyMaterialDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.WallDrawerHeader;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

public class MainActivity extends PermissionsActivity implements NavigationView.OnNavigationItemSelectedListener, FolderChooserDialog.FolderCallback {
    NavigationView navigationView;
    public MyAdbanner adBanner;
    public static final String MY_NEXUS_5_TEST_KEY = "9B011496E96DAA087EF29BB8F4879B25";
    public static final String MY_NEXUS_4_TEST_KEY = "FB24F3CA3C0DAFD050324FA61763F25A";
    /**
     * Navigation waits this many milliseconds after closeDrawer, so the fragment swap starts once
     * the drawer has had time to close.
     */
    private static final long DRAWER_CLOSE_DELAY_MS = 350;


    LinearLayout splashLL;
    /**
     * Id of the drawer item currently shown. It is compared with the tapped id so that tapping the
     * current screen does not rebuild it.
     */
    private int mNavItemId;
    EasyRatingDialog easyRatingDialog;
    /**
     * Item last checked by checkItem. It is unchecked when another item is checked, and it is
     * re-checked after About or Settings is opened.
     */
    MenuItem mPreviousMenuItem = null;
    /**
     * True while the exit dialog is up, so another Back press does not stack a second dialog. It
     * is cleared on Cancel, on Back inside the dialog, and when Back closes the drawer.
     */
    boolean shouldExit = false;
    /**
     * Milliseconds the splash stays up with touches blocked.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        splashLL = (LinearLayout) findViewById(R.id.splash);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setVerticalScrollBarEnabled(false);

        //start fragment
        navigationView.getMenu().performIdentifierAction(R.id.wallpapers, 0);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.wallpapers);
        // checkItem records this item in mPreviousMenuItem and mNavItemId. When the same item is
        // already mPreviousMenuItem, checkItem ends by unchecking it, and the next line sets the
        // first menu item checked again.
        checkItem(menuItem);
        navigationView.getMenu().getItem(0).setChecked(true);
        mNavItemId = menuItem.getItemId();

        findViewById(R.id.shadow).bringToFront();
        easyRatingDialog = new EasyRatingDialog(this);

        //splashscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The FLAG_NOT_TOUCHABLE set just above makes the window ignore touches while the splash
        // covers it. The posted runnable clears that flag after SPLASH_DISPLAY_LENGTH, fades the
        // splash over 300 ms and then lets the rating dialog decide whether to show.
        splashLL.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                YoYo.with(Techniques.FadeOut)
                        .duration(300)
                        .playOn(splashLL);
                easyRatingDialog.showIfNeeded();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    @Override
    protected void onStart() {
        super.onStart();
        easyRatingDialog.onStart();
    }

    /**
     * Shows the banner and loads an ad unless Settings reports the user as ad-free; in that case
     * the banner is hidden. It runs from onResume, so a new request is made on every resume and a
     * change to the ad-free flag shows the next time the screen comes back.
     */
    private void setupAdMob() {
        adBanner = (MyAdbanner) findViewById(R.id.adBanner);
        if (!Settings.getIsAdFree(MainActivity.this)) {

            adBanner.setVisibility(View.VISIBLE);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            // Requests from the two listed test devices receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(MY_NEXUS_5_TEST_KEY)
                    .addTestDevice(MY_NEXUS_4_TEST_KEY)
                    .build();
            mAdView.loadAd(adRequest);

        } else {
            adBanner.setVisibility(View.GONE);

        }
    }

    /**
     * About and Settings are matched by title, not by id. They open their own activity and return
     * false, so the tapped item is not shown as selected, and the previous item is re-checked to
     * keep the highlight on the current screen. Any other item is navigated to after a delay, and
     * returning true marks it selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // When getGoogleTracker returns null, no event is sent; otherwise the menu title is
        // recorded as the event action.
        Tracker t = SharedObjects.getGoogleTracker(this);
        if (t != null) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.google_an_menu_sel))
                    .setAction(item.getTitle().toString())
                    .build());
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (item.getTitle().equals(getString(R.string.about))) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
            // onCreate has already run checkItem before any tap can arrive, so mPreviousMenuItem
            // holds the screen that was showing.
            mPreviousMenuItem.setCheckable(true);
            mPreviousMenuItem.setChecked(true);
            return false;

        } else if (item.getTitle().equals(getString(R.string.settings))) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
            mPreviousMenuItem.setCheckable(true);
            mPreviousMenuItem.setChecked(true);
            return false;
        } else {
            // Tapping the item already shown only closes the drawer, so that fragment is not
            // recreated.
            if (mNavItemId != id) {
                checkItem(item);
                // checkItem runs at once so the highlight moves immediately, while navigate is
                // posted to run DRAWER_CLOSE_DELAY_MS later; item is final so the runnable can
                // capture it.
                final Handler mDrawerActionHandler = new Handler();
                mDrawerActionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigate(item);
                    }
                }, DRAWER_CLOSE_DELAY_MS);
                drawer.closeDrawer(GravityCompat.START);

            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        return true;
    }

    /**
     * Locks portrait and picks the fragment by item id, falling back to HomeFragment both for
     * wallpapers and for any unknown id. It then replaces the content container, tagging the
     * fragment with the item title for later findFragmentByTag lookups.
     */
    private void navigate(final MenuItem item) {
        int itemId = item.getItemId();
        Fragment fragment;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (itemId) {
            case R.id.categories:
                fragment = new SearchByCategoryFragment();
                break;
            case R.id.search:
                fragment = new SearchByTagFragment();
                break;
            case R.id.favorites:
                fragment = new FavoritesFragment();
                break;
            case R.id.wallpaper_changer:
                fragment = new WallpaperChangerFragment();
                break;
            case R.id.wallpapers:
                fragment = new HomeFragment();
                break;
            default:
                fragment = new HomeFragment();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content, fragment, item.getTitle().toString());
        // navigate runs from a delayed post, which may land after state has been saved.
        // commitAllowingStateLoss lets the transaction go through then instead of throwing, at the
        // cost of the change possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Checks the new item first and only then unchecks the previous one. As a result, passing the
     * current mPreviousMenuItem again leaves it unchecked.
     */
    private void checkItem(MenuItem menuItem) {
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        if (mPreviousMenuItem != null) {
            mPreviousMenuItem.setChecked(false);
        }
        mPreviousMenuItem = menuItem;
        mNavItemId = menuItem.getItemId();

    }

    /**
     * Results reach a fragment from here only if one is attached under the wallpaper_slideshow
     * tag; other fragments do not get them through this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Fragment currFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.wallpaper_slideshow));
        if (currFragment != null) {
            currFragment.onActivityResult(requestCode, resultCode, result);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the drawer header's wallpaper preview and re-runs the ad setup each time the
        // activity returns to the foreground.
        WallDrawerHeader.updateCurrentWallpaper(this, false);
        setupAdMob();
    }

    /**
     * With the drawer open, Back just closes it and resets shouldExit. With the drawer closed, the
     * first Back opens the exit dialog; later presses do nothing while shouldExit stays true.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            if (!shouldExit) {
                shouldExit = true;
                MyMaterialDialog myDialog = new MyMaterialDialog(this, R.string.close_app_title, R.string.close_app_message);
                // cancelable(false) stops Back from merely dismissing the dialog, so the key
                // listener sees the Back release and finishes the activity. Returning false leaves
                // every key, handled or not, to default processing.
                myDialog.positiveText("").negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                shouldExit = false;
                            }
                        })
                        .keyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    shouldExit = false;
                                    finish();
                                }
                                return false;
                            }
                        })
                        .cancelable(false);
                myDialog.showDialog();
            }
        } else {
            shouldExit = false;
            drawer.closeDrawer(GravityCompat.START);

        }
    }

    /**
     * FolderChooserDialog calls this with the chosen folder. The absolute path goes to the
     * slideshow fragment only while it is attached and visible; otherwise the choice is dropped.
     */
    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog folderChooserDialog, @NonNull File file) {
        WallpaperChangerFragment myFragment = (WallpaperChangerFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.wallpaper_slideshow));
        if (myFragment != null && myFragment.isVisible()) {
            myFragment.updateScanFolder(file.getAbsolutePath());
        }
    }
}
