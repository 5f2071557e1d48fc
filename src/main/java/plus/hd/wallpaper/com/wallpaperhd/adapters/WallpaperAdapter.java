/*
 * Fills a grid of remote wallpaper thumbnails, each with a favorite shortcut and a download icon.
 * getView tags each cell with the wallpaper's server id and fades the thumbnail in only when the
 * cell is new or was showing a different wallpaper. updateView clears the old bitmap and loads a
 * thumbnail through Glide sized to the wallpaper's aspect ratio. The loaded bitmap is dropped if
 * the cell has meanwhile been rebound to another id. A tap stores the wallpaper, its bitmap and
 * its shortcut in SharedObjects before opening the detail screen. In favorites mode, deleting asks
 * for confirmation, removes the favorite and has FavoritesFragment reload.
 */
package plus.hd.wallpaper.com.wallpaperhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.PermissionsActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.main_views.FavoritesFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperDetailActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.AddFavShortcut;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyMaterialDialog;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.AddRemoveFavAction;

public class WallpaperAdapter extends BaseAdapter {

    private List<Wallpaper> mItems = new ArrayList<>();
    private boolean isFromFavorite = false;
    private final Context mContext;
	/**
	 * Set only by the four-argument constructor and read only when isFromFavorite is true, so that
	 * mode needs a non-null fragment.
	 */
	private FavoritesFragment favoritesFragment;

	public WallpaperAdapter(List<Wallpaper> wallpapers, Context mContext) {
        this.mItems = wallpapers;
        this.mContext = mContext;
    }

	public WallpaperAdapter(List<Wallpaper> wallpapers, Context mContext, boolean isFromFavorite, FavoritesFragment favoritesFragment) {
		this.mContext = mContext;
		this.isFromFavorite = isFromFavorite;
		this.favoritesFragment = favoritesFragment;
		this.mItems = wallpapers;
	}

	@Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Wallpaper wallItem = mItems.get(i);
        boolean animate = true;
        if (view==null) {
            view = createView();
            // The tag is set before updateView so the Glide callback can compare it against the
            // wallpaper it loaded.
            view.setTag(wallItem.getServerId());
        } else {
            // Animation is skipped only when a recycled cell is rebound to the same server id, for
            // example on a redraw without scrolling, so a visible thumbnail does not flash.
            if ((view.getTag()==null || !view.getTag().equals(wallItem.getServerId()))) {
                animate = true;
            } else {
                animate = false;
            }
            // Retagging on every bind makes any load still pending for the old id fail the check
            // in onResourceReady.
            view.setTag(wallItem.getServerId());
        }

        updateView(view, (GridView)viewGroup, wallItem, i, animate);
        return view;
    }

    private void updateView(final View view, final GridView viewGroup, final Wallpaper wallItem, final int position, final boolean animate) {
        view.setVisibility(View.VISIBLE);

        final WallpaperViewHolder holder = new WallpaperViewHolder(view);

        // Positions 0, 3, 4, 7 and so on get flat_black, while 1, 2, 5, 6 get flat_black_dark; in
        // a two-column grid this forms a checkerboard.
        if (position%4==0 || position%4==3) {
            holder.imgThumbnail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.flat_black));
        } else {
            holder.imgThumbnail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.flat_black_dark));
        }

        // Clears the previous wallpaper's bitmap so a recycled cell neither shows it nor passes it
        // to the detail screen while its own image loads.
        holder.imageBtmp = null;
        holder.imgThumbnail.setImageBitmap(null);

        // The height is fixed at 125 px and the width keeps the aspect ratio. For example,
        // 1920x1080 gives 125*1920/1080 = 222 with integer division; multiplying first keeps the
        // precision.
        int heigh = 125;
        int width = heigh * Integer.parseInt(wallItem.getWidth())/Integer.parseInt(wallItem.getHeight());
        Glide.with(mContext)
                .load(wallItem.getUrlThumb())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>(width, heigh) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // The callback may arrive after the cell was recycled for another
                        // wallpaper; the tag check keeps a late image out of the wrong cell.
                        if (view.getTag().equals(wallItem.getServerId())) {
                            holder.imageBtmp = resource;
                            if (animate) {
                                Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                                holder.imgThumbnail.startAnimation(myFadeInAnimation);
                            }
                            holder.imgThumbnail.setImageBitmap(resource);
                        }
                    }
                });

        holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen's inputs are placed in SharedObjects before it starts;
                // imageBtmp is still null if the thumbnail has not arrived yet.
                SharedObjects.wallPlaceholder = holder.imageBtmp;
                SharedObjects.selectedAddFavShortcut = holder.addFavBtn;
                SharedObjects.selectedWallpaper = wallItem;
                openWallpaperDetailView(wallItem, holder.imgThumbnail);
            }
        });

        holder.addFavBtn.setSelectedWallpaper(wallItem);

        // The delete listener is attached only in favorites mode.
        if (isFromFavorite) {
            holder.addFavBtn.setDeleteFavListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyMaterialDialog myDialog = new MyMaterialDialog(mContext,R.string.remove_fav_title, R.string.remove_fav_message);
                    myDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            AddRemoveFavAction removeAction = new AddRemoveFavAction(mContext, wallItem);
                            // The stored favorite is removed first, then the fragment drops the
                            // item from its list and reloads the grid.
                            removeAction.removeFromFavourites(false);
                            favoritesFragment.removeItemAndReload(wallItem);
                        }
                    }).negativeText(R.string.cancel);
                    myDialog.showDialog();
                }
            });
        }

        // The selected state is set on every bind because a recycled cell still shows the previous
        // wallpaper's state.
        if (MyUtils.isWallpaperFavorite(wallItem)) {
            holder.addFavBtn.selectButton();
        } else {
            holder.addFavBtn.deselectButton();
        }

        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap, swings the icon, then stores the wallpaper on the host and starts
                // its download. The casts below require the context to be a PermissionsActivity.
                sendAnalytics(mContext.getString(R.string.download_action));
                YoYo.with(Techniques.Swing).duration(300).playOn(holder.downloadIcon);
                ((PermissionsActivity) mContext).selectedWallpaper = wallItem;
                ((PermissionsActivity) mContext).downloadWallpaper(false);
            }
        });
    }

    private View createView() {
        return LayoutInflater.from(mContext).inflate(R.layout.wallpaper_item_layout, null);
    }

    private void openWallpaperDetailView(Wallpaper wallpaper, ImageView thumb) {
        Intent intent = new Intent(mContext, WallpaperDetailActivity.class);
        intent.putExtra("sel_wall_key", wallpaper);

        // Shared-element transition from the tapped thumbnail, keyed by a shared name; the context
        // must be an AppCompatActivity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) mContext, thumb, mContext.getString(R.string.wall_animation_sharing_name));
        mContext.startActivity(intent, options.toBundle());
    }

    private class WallpaperViewHolder {
        public ImageView imgThumbnail;
        public AddFavShortcut addFavBtn;
        public ImageView downloadIcon;

        /**
         * The bitmap loaded for this bind. The Glide callback and the click listener of the same
         * bind share it through this holder.
         */
        public Bitmap imageBtmp;

        public WallpaperViewHolder(View view) {
            imgThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            addFavBtn = (AddFavShortcut) view.findViewById(R.id.favBtn);
            downloadIcon = (ImageView) view.findViewById(R.id.downloadIcon);
        }
    }

	/**
	 * Sends an event under the wall-shortcut category with the given action; if the tracker is
	 * null, nothing is sent.
	 */
	private void sendAnalytics(String action) {
		Tracker t = SharedObjects.getGoogleTracker(mContext);
		if (t!=null) {
			t.send(new HitBuilders.EventBuilder()
					.setCategory(mContext.getString(R.string.google_an_wall_shortcut))
					.setAction(action)
					.build());
		}
	}
}
