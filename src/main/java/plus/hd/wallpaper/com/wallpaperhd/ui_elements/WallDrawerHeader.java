/*
 * Shows a small preview of the current system wallpaper in a drawer header and offers a button
 * that sets a random wallpaper. The button first asks for confirmation in a dialog. It then logs
 * an analytics event, picks a wallpaper from the last downloaded home list in SharedObjects,
 * applies it through SetWallpaperAction and refreshes the preview with updateCurrentWallpaper. The
 * context and the preview image view are static. Every header instance and the static refresh
 * method therefore share them, and a refresh draws into whichever header was inflated last.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.SetWallpaperAction;

public class WallDrawerHeader extends LinearLayout {

    /**
     * The context-only constructor and updateCurrentWallpaper always overwrite this; the attribute
     * constructors set it only while it is still null.
     */
    static Context globalContext;
    /**
     * Reassigned by every init, so it points at the preview of the most recently inflated header;
     * updateCurrentWallpaper needs a header inflated first.
     */
    static ImageView currentBg;

    public WallDrawerHeader(Context context) {
        super(context);
        globalContext = context;
        init();
    }

    public WallDrawerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(globalContext==null)globalContext=context;
        init();
    }

    public WallDrawerHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(globalContext==null)globalContext=context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.header_drawer_wall, this);

        ImageView randomBtn = (ImageView) findViewById(R.id.randomIV);
        currentBg = (ImageView) findViewById(R.id.currentBg);

        randomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MyMaterialDialog myDialog = new MyMaterialDialog(globalContext, R.string.random_wallpaper_title, R.string.random_wallpaper_message);
                myDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        Random rand = new Random();

                        Tracker mTracker = SharedObjects.getGoogleTracker(globalContext);
                        if (mTracker != null) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(globalContext.getString(R.string.google_an_random_wall))
                                    .setAction(globalContext.getString(R.string.google_an_random_wall_action))
                                    .build());
                        }

                        // Null means no home list is held yet. The user then gets the no-internet
                        // error dialog, whose callback does nothing. A list that is non-null but
                        // empty would make nextInt(0) throw IllegalArgumentException.
                        if (SharedObjects.lastDownloadedHomeWallpapers != null){
                            // The index is drawn from the whole block, which holds up to 150
                            // wallpapers.
                            Wallpaper randomWall = SharedObjects.lastDownloadedHomeWallpapers.get(rand.nextInt(SharedObjects.lastDownloadedHomeWallpapers.size()));
                            // The refresh is passed as the Runnable, so the preview is redrawn,
                            // with animation, when setRandomWallpaper runs it.
                            new SetWallpaperAction(globalContext, randomWall).setRandomWallpaper(new Runnable() {
                                @Override
                                public void run() {
                                    updateCurrentWallpaper(globalContext, true);
                                }
                            });
                        }else{
                            ErrorDialog errDialog = new ErrorDialog(
                                    globalContext, R.string.no_internet_title, R.string.no_internet_message,
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) { }
                                    }
                            );
                            errDialog.show();
                        }
                    }
                }).negativeText(R.string.cancel);
                myDialog.showDialog();
            }
        });
    }

    /**
     * Reads the system wallpaper, which the cast assumes is a BitmapDrawable, and scales it to 300
     * px tall while keeping its aspect ratio. Multiplying before dividing keeps the integer result
     * accurate: a 1080x1920 wallpaper gives 300*1080/1920 = 168 px wide.
     */
    public static void updateCurrentWallpaper(Context activity, boolean animated){
        // Also replaces the shared context that later dialogs and callbacks use.
        globalContext=activity;

        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(globalContext);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        Bitmap wallBitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();

        final int newHeight=300;
        int newWidth = newHeight*wallBitmap.getWidth()/wallBitmap.getHeight();

        final Bitmap useThisBitmap = Bitmap.createScaledBitmap(wallBitmap, newWidth, newHeight, true);
        // The old image fades out first. The bitmap is swapped only when the fade-out ends, so the
        // old picture does not jump, and then the new one fades in.
        if(animated){
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(globalContext, R.anim.fade_in);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(globalContext, R.anim.fade_out);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentBg.setImageBitmap(useThisBitmap);
                    currentBg.startAnimation(fadeInAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            currentBg.startAnimation(fadeOutAnimation);
        }else{
            // Without animation the bitmap is swapped at once.
            currentBg.setImageBitmap(useThisBitmap);
        }
    }
}
