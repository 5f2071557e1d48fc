/*
 * Shows the locally stored wallpapers of the slideshow changer in a grid, each with a delete icon.
 * Thumbnails are bitmaps already held on the Wallpaper objects, so binding is synchronous.
 * Deleting asks for confirmation, then removes the item and has MyAlarmService refresh its URI
 * list. It then refreshes the grid, lets the slideshow fragment update its empty state and deletes
 * the image file. Tapping a thumbnail opens the preview screen with the file's path and a
 * shared-element transition.
 */
package plus.hd.wallpaper.com.wallpaperhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.PreviewActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.changer.MyAlarmService;
import plus.hd.wallpaper.com.wallpaperhd.main_views.WallpaperChangerFragment;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyMaterialDialog;

public class WallpaperChangerAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object, so a deletion here also shortens the caller's list.
     */
    private List<Wallpaper> mItems = new ArrayList<>();
    private final Context mContext;

    public WallpaperChangerAdapter(List<Wallpaper> wallpapers, Context mContext) {
        this.mContext = mContext;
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
            // Every cell is tagged with its wallpaper's server id, on first inflation and on each
            // rebind.
            view.setTag(wallItem.getServerId());
        } else {
            if ((view.getTag()==null || !view.getTag().equals(wallItem.getServerId()))) {
                animate = true;
            } else {
                animate = false;
            }
            view.setTag(wallItem.getServerId());
        }

        updateView(view, (GridView)viewGroup, wallItem, i, animate);
        return view;
    }

    private void updateView(final View view, final GridView viewGroup, final Wallpaper wallItem, final int position, final boolean animate) {
        view.setVisibility(View.VISIBLE);

        final WallpaperViewHolder holder = new WallpaperViewHolder(view);

        // Positions 0, 3, 4, 7 and so on get flat_black, while 1, 2, 5, 6 get flat_black_dark.
        if (position%4==0 || position%4==3) {
            holder.imgThumbnail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.flat_black));
        } else {
            holder.imgThumbnail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.flat_black_dark));
        }

        // The bitmap is already decoded on the Wallpaper, so nothing is fetched here.
        holder.imgThumbnail.setImageBitmap(wallItem.getThumbBtmp());

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMaterialDialog myDialog = new MyMaterialDialog(mContext,R.string.delete_wall_title, R.string.delete_wall_message);
                myDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The item is removed by equality from the list the grid shows, before
                        // notifyDataSetChanged, so getCount already reflects the deletion.
                        mItems.remove(wallItem);
                        MyAlarmService.updateUriList();
						notifyDataSetChanged();
						// The fragment is found by the wallpaper_slideshow tag; if none is
						// attached, the empty-state update is skipped.
						WallpaperChangerFragment currentFragment = (WallpaperChangerFragment) ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentByTag(mContext.getString(R.string.wallpaper_slideshow));
                        if (currentFragment!=null) {
                            currentFragment.manageNoItemsView();
                        }

						// The image file goes last, after the item has left the list and the views
						// have been updated.
						File file = new File(wallItem.getLocalImagePath());
						file.delete();
                    }
                }).negativeText(R.string.cancel);
                myDialog.showDialog();
            }
        });

        holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWallpaperPreviewView(wallItem, holder.imgThumbnail);
            }
        });
    }

    private void openWallpaperPreviewView(Wallpaper wallpaper, ImageView thumb) {
        Intent intent = new Intent(mContext, PreviewActivity.class);
        // Only the local file path is passed, not the Wallpaper object.
        intent.putExtra(PreviewActivity.WALLPAPER_PATH, wallpaper.getLocalImagePath());

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) mContext, thumb, mContext.getString(R.string.wall_animation_sharing_name));
        mContext.startActivity(intent, options.toBundle());
    }

    private View createView() {
        // Inflated with a null parent, so the root layout params of wallpaper_changer_item_layout
        // are not applied by the inflater.
        return LayoutInflater.from(mContext).inflate(R.layout.wallpaper_changer_item_layout, null);
    }

    private class WallpaperViewHolder {
        public ImageView imgThumbnail;
        public ImageView deleteIcon;

        public WallpaperViewHolder(View view) {
            imgThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
			deleteIcon = (ImageView) view.findViewById(R.id.deleteIcon);
        }
    }
}
