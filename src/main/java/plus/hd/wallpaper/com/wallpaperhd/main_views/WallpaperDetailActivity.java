/*
 * Shows one wallpaper passed in the launching intent. A placeholder bitmap from SharedObjects
 * appears at once while Glide loads the full image; when it arrives, the action buttons appear and
 * the info card slides down to make room for them. onCreate runs the toolbar, wallpaper, action
 * and ad setup in that order, and the order matters: setupToolbar assigns loadingSpinner, which
 * the Glide callback hides, and setupActions assigns addFavBtn, which onResume uses. Every action
 * and the preview read the shared wallpaperBitmap field, which is null until the load finishes.
 * Taps on the category, subcategory or uploader open SearchActivity with the matching filter.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.glomadrian.loadingballs.BallView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import plus.hd.wallpaper.com.wallpaperhd.PermissionsActivity;
import plus.hd.wallpaper.com.wallpaperhd.PreviewActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.Settings;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;
import plus.hd.wallpaper.com.wallpaperhd.models.User;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.AutoResizeTextView;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.CircleTransform;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyAdbanner;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.WallpaperActionButton;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

public class WallpaperDetailActivity extends PermissionsActivity {

    /**
     * Intent extra key under which the launcher must put the parcelable wallpaper that
     * setupWallpaper reads.
     */
    final public static String SELECTED_WALL_KEY = "sel_wall_key";
    final public static String BITMAP_WALL_KEY = "bitmap_key";
    /**
     * Device ids given to the AdRequest builder so that those devices receive test ads instead of
     * live ones.
     */
    final public static String MY_NEXUS_5_TEST_KEY = "9B011496E96DAA087EF29BB8F4879B25";
    final public static String MY_NEXUS_4_TEST_KEY = "FB24F3CA3C0DAFD050324FA61763F25A";

    //Data
    Bitmap wallpaperBitmap;

    //Ui
    ImageView wallThumb;
    /**
     * Button whose label, colour and click handler switch between an add state and a remove state,
     * driven by enableFavButton and disableFavButton.
     */
    WallpaperActionButton addFavBtn;
    LinearLayout buttonsLL;
    public MyAdbanner adBanner;
    LinearLayout loadingSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupToolbar();
        setupWallpaper();
        setupActions();
        setupAdMob();
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                findViewById(R.id.toolbar_layout);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        setTitle("");

        loadingSpinner = (LinearLayout) findViewById(R.id.progressLL);

        ////////////// Hiding or showing toolbar title ///////////////////////////////////////
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the collapsed title is currently set, so the title is cleared
            // only once after the bar starts expanding again. scrollRange is read on the first
            // callback and then cached.
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when the bar is fully expanded and minus the total scroll
                // range when it is fully collapsed. For example, a range of 400 and an offset of
                // -400 sum to 0, so the title is shown.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getString(R.string.title_activity_wallpaper_detail));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle("");
                    isShow = false;
                }
            }
        });
        ////////////// End : Hiding or showing toolbar title /////////////////////////////////

        // Each swatch falls back to white when the placeholder has no such colour, and all do
        // when there is no placeholder (the thumbnail had not loaded).
        Palette p = SharedObjects.wallPlaceholder == null ? null : Palette.from(SharedObjects.wallPlaceholder).generate();
        // Three colours for the loading balls, taken from the vibrant, light vibrant and muted
        // swatches.
        int[] colors = p == null ? new int[] {Color.WHITE, Color.WHITE, Color.WHITE} : new int[] {
                p.getVibrantColor(Color.WHITE),
                p.getLightVibrantColor(Color.WHITE),
                p.getMutedColor(Color.WHITE)
        };

        BallView loadingBalls = (BallView) findViewById(R.id.loading_balls);
        loadingBalls.setNewBallColors(colors);

    }

    private void setupWallpaper(){
        // getExtras() must not be null, so the launching intent has to carry a wallpaper under
        // SELECTED_WALL_KEY. Without it this line throws.
        selectedWallpaper = getIntent().getExtras().getParcelable(SELECTED_WALL_KEY);

        wallThumb = (ImageView) findViewById(R.id.thumb);
        if(SharedObjects.wallPlaceholder != null){
            wallThumb.setImageBitmap(SharedObjects.wallPlaceholder);
        }

        buttonsLL = (LinearLayout) findViewById(R.id.buttonsLL);
        // Kept hidden until the bitmap has loaded, so the action buttons, which all pass
        // wallpaperBitmap, cannot be tapped while that field is still null.
        buttonsLL.setVisibility(View.GONE);

        final CardView detailCard = (CardView) findViewById(R.id.media_card_view);

        // The SimpleTarget asks Glide for the image sized for a 700 by 700 pixel box.
        // onResourceReady runs on the main thread once the bitmap is available.
        Glide.with(this)
                .load(selectedWallpaper.getUrlImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(700,700) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                        wallpaperBitmap = resource;
                        loadingSpinner.setVisibility(View.GONE);
                        buttonsLL.setVisibility(View.VISIBLE);

                        //Opens the preview in fullscreen
                        wallThumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendAnalytics(getString(R.string.google_an_preview_from_thumb));
                                openPreview();
                            }
                        });

                        //Translate animation
                        TranslateAnimation anim = new TranslateAnimation(
                                0,0,0,getResources().getDimension(R.dimen.buttons_ll_height));
                        // The card moves down by buttons_ll_height over 500 ms. A
                        // TranslateAnimation only moves what is drawn, not the layout, so
                        // onAnimationEnd adds the same distance to topMargin to keep the card
                        // where the animation left it.
                        anim.setDuration(500);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                FrameLayout.LayoutParams params =
                                        (FrameLayout.LayoutParams) detailCard.getLayoutParams();
                                // topMargin is an int, so the compound += silently narrows the
                                // float dimension. For example, 56.5 pixels adds 56.
                                params.topMargin += getResources().
                                        getDimension(R.dimen.buttons_ll_height);
                                detailCard.setLayoutParams(params);
                            }
                        });
                        detailCard.startAnimation(anim);

                        // Replaces the placeholder with the full loaded bitmap.
                        wallThumb.setImageBitmap(wallpaperBitmap);
                    }
                });

        //Setting detail info
        //Card items
        AutoResizeTextView categoryTV = (AutoResizeTextView) findViewById(R.id.categoryTV);
        AutoResizeTextView subcategoryTV = (AutoResizeTextView) findViewById(R.id.subcategoryTV);
        AutoResizeTextView resolutionTV = (AutoResizeTextView) findViewById(R.id.resolutionTV);
        AutoResizeTextView filesizeTV = (AutoResizeTextView) findViewById(R.id.fileSizeTV);

        AutoResizeTextView profileUsernameTV = (AutoResizeTextView) findViewById(R.id.profile_username);
        AutoResizeTextView linkWallAbyssTV = (AutoResizeTextView) findViewById(R.id.linkWallAbyssTV);
        ImageView profileImage = (ImageView) findViewById(R.id.profile_image);

        categoryTV.setText(selectedWallpaper.getCategory());
        categoryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryView();
            }
        });

        subcategoryTV.setText(selectedWallpaper.getSubCategory());
        subcategoryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubCategoryView();
            }
        });

        // Shown as width x height, for example 1920x1080.
        resolutionTV.setText(selectedWallpaper.getWidth()+ "x" + selectedWallpaper.getHeight());
        filesizeTV.setText(MyUtils.readableFileSize(Long.valueOf(selectedWallpaper.getFileSize())));



        // With a known uploader, the circle-cropped avatar is loaded from a URL built from the
        // user id, with empty_profile shown until it arrives, and tapping it opens the user
        // search. Otherwise the site name is shown and tapping opens the site in BrowserActivity.
        if(selectedWallpaper.getUserId() != null){
            String userID = selectedWallpaper.getUserId();
            Glide.with(this)
                    .load(  String.format("http://static.alphacoders.com/avatars/%s.jpg", userID))
                    .transform(new CircleTransform(this))
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.empty_profile))
                    .into(profileImage);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserView();
                }
            });
            profileUsernameTV.setText(selectedWallpaper.getUserName());
        }else{
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Opens web page
                    Intent intent = new Intent(WallpaperDetailActivity.this,BrowserActivity.class);
                    intent.putExtra(BrowserActivity.WEBSITE_URL_KEY,
                            "http://wall.alphacoders.com/?lang=english");
                    startActivity(intent);
                }
            });
            profileUsernameTV.setText("Wallpaper Abyss");
        }

        // Opens the wallpaper's own page on the site in BrowserActivity, addressed by its server
        // id.
        linkWallAbyssTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperDetailActivity.this,BrowserActivity.class);
                intent.putExtra(BrowserActivity.WEBSITE_URL_KEY,
                        String.format("http://wall.alphacoders.com/big.php?i=%s",
                                selectedWallpaper.getServerId()));
                startActivity(intent);
            }
        });
    }

    private void openPreview(){
        Intent previewIntent = new Intent(WallpaperDetailActivity.this,PreviewActivity.class);
        // The bitmap and the model go to PreviewActivity through its static fields, not through
        // the intent, so they must be set before startActivity. The thumbnail is the shared
        // element for the scene transition.
        PreviewActivity.selectedWall = wallpaperBitmap;
        PreviewActivity.staticSelectedWall = selectedWallpaper;

        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(
                        WallpaperDetailActivity.this,
                        wallThumb,
                        getString(R.string.wall_animation_sharing_name));
        startActivity(previewIntent,options.toBundle());
    }

    private void openCategoryView(){
        Intent intent = new Intent(WallpaperDetailActivity.this, SearchActivity.class);
        // Builds a Category filter from the wallpaper's category id and name, for SearchActivity
        // to open on.
        intent.putExtra(SearchActivity.SELECTED_CATEGORY,
                new Category(selectedWallpaper.getCategoryId(), selectedWallpaper.getCategory()));
        startActivity(intent);
    }

    private void openSubCategoryView(){

        Intent intent = new Intent(WallpaperDetailActivity.this, SearchActivity.class);
        intent.putExtra(SearchActivity.SELECTED_SUBCATEGORY,
                new SubCategory(
                        selectedWallpaper.getSubCategory(),
                        Integer.parseInt(selectedWallpaper.getSubCategoryId()),
                        null,
                        null));
        startActivity(intent);
    }

    private void openUserView(){

        Intent intent = new Intent(WallpaperDetailActivity.this, SearchActivity.class);
        // The user filter is built from the wallpaper's user id and name. It is reached only
        // through the avatar listener, which is set only when the user id is not null.
        intent.putExtra(
                SearchActivity.SELECTED_USER,
                new User(
                        selectedWallpaper.getUserId(),
                        selectedWallpaper.getUserName()));
        startActivity(intent);
    }

    private void setupActions(){
        // Each action button logs its own title text as the analytics action, then passes the
        // current wallpaperBitmap to the matching operation.
        findViewById(R.id.dowloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                downloadWallpaperBitmap(wallpaperBitmap);
            }
        });

        findViewById(R.id.setAsWallpaperBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                setBitmapAsWallpaper(wallpaperBitmap);
            }
        });

        // Only the view is looked up here. onResume decides whether this button starts in the add
        // or the remove state and sets its click handler.
        addFavBtn = (WallpaperActionButton) findViewById(R.id.addFavBtn);

        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                shareBitmapWallpaper(wallpaperBitmap);
            }
        });

        findViewById(R.id.addChangerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                addBitmapToSlideshow(wallpaperBitmap);
            }
        });

        findViewById(R.id.previewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                openPreview();
            }
        });
    }

    private void enableFavButton(){
        // When a shortcut button is recorded in SharedObjects, it is deselected and
        // SharedObjects.selectedWallpaper is marked as not a favourite, so they follow this
        // screen. That object is the shared one, not this activity's selectedWallpaper.
        if(SharedObjects.selectedAddFavShortcut != null) {
            SharedObjects.selectedAddFavShortcut.deselectButton();
            SharedObjects.selectedWallpaper.setIsFavorite(false);

        }
        addFavBtn.setMainText(getString(R.string.add_favourites_action));
        addFavBtn.setMainColor(ContextCompat.getColor(this, R.color.flat_yellow));

        addFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                // addToFavorites runs before the switch, so the button changes to the remove state
                // only after the add has been issued.
                addToFavorites();
                disableFavButton();
            }
        });
    }

    private void disableFavButton(){
        // The mirror of enableFavButton: it selects the shared shortcut and marks the shared
        // wallpaper as a favourite.
        if(SharedObjects.selectedAddFavShortcut != null) {
            SharedObjects.selectedAddFavShortcut.selectButton();
            SharedObjects.selectedWallpaper.setIsFavorite(true);

        }
        addFavBtn.setMainText(getString(R.string.delete_favourites_action));
        // Greys the button to show the remove state, but the listener set below still removes the
        // favourite and switches back to the add state.
        addFavBtn.disableUIButton();
        addFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnalytics(
                        ((WallpaperActionButton) v).titleTV.getText().toString());
                removeFromFavorites();
                enableFavButton();
            }
        });
    }

    private void setupAdMob(){
        adBanner = (MyAdbanner) findViewById(R.id.adBanner);

        // Ads load only when the user is not ad-free. Otherwise the whole banner is hidden and no
        // request is made.
        if(!Settings.getIsAdFree(this)){
            adBanner.setVisibility(View.VISIBLE);
            //Google ads
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(MY_NEXUS_5_TEST_KEY)
                    .addTestDevice(MY_NEXUS_4_TEST_KEY)
                    .build();
            mAdView.loadAd(adRequest);
        }else{
            adBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground as well as after onCreate, so the favourite
        // button always starts from the stored state. That includes changes made elsewhere while
        // this screen was paused.
        if(MyUtils.isWallpaperFavorite(selectedWallpaper)){
            disableFavButton();
        }else{
            enableFavButton();
        }
    }

    ///////// Toolbar menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing after the transition plays the shared-element animation in reverse
                // instead of ending the screen at once.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void sendAnalytics(String label){

        // The tracker may be null, in which case the event is dropped without error. Every event
        // uses the same category, with the button label as its action.
        Tracker t = SharedObjects.getGoogleTracker(this);
        if(t != null) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.google_an_wall_action))
                    .setAction(label)
                    .build());
        }
    }
}
