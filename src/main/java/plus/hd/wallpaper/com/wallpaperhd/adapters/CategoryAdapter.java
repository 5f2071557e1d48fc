/*
 * Backs a grid of categories in which each cell shows the category's bitmap and its name in an
 * oblique Futura face. Tapping the image logs an analytics event and opens the search screen for
 * that category. getView reuses a recycled cell only if it carries a tag. updateView then tags the
 * cell with the category name, builds a holder and attaches the click listener. The holder loads
 * the font from assets once per adapter and keeps it in the type field for every later cell.
 */
package plus.hd.wallpaper.com.wallpaperhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.main_views.FavoritesFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Points at the caller's list itself, not a copy; both constructors replace this initial empty
     * list.
     */
    private List<Category> mItems = new ArrayList<>();
    private final Context mContext;

    /**
     * Set by the first holder built and reused by every later one, so the font asset is read once
     * per adapter.
     */
    Typeface type;

    public CategoryAdapter(List<Category> categories, Context mContext) {
        this.mItems = categories;
        this.mContext = mContext;
    }

	public CategoryAdapter(List<Category> categories, Context mContext, boolean isFromFavorite, FavoritesFragment favoritesFragment) {
		this.mContext = mContext;
		this.mItems = categories;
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
        final Category categoryItem = mItems.get(i);
        // A recycled view without a tag has never been bound, so a fresh cell is inflated instead.
        if (view==null || view.getTag()==null) {
            view = createView();
        }
        // The cast means this adapter must be attached to a GridView, or it throws
        // ClassCastException.
        updateView(view, (GridView)viewGroup, categoryItem, i);
        return view;
    }

    private void updateView(final View view, GridView viewGroup, Category categoryItem, int position) {
        view.setVisibility(View.VISIBLE);
        // The tag marks the view as bound, which lets getView reuse it on a later call.
        view.setTag(categoryItem.getName());

        // A new holder is made on every bind and is not stored on the view, so the findViewById
        // lookups repeat each time.
        final CategoryViewHolder holder = new CategoryViewHolder(view);

        holder.categoryImage.setImageBitmap(categoryItem.getImage());
        holder.categoryText.setText(categoryItem.getName());

        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategoryView(categoryItem);
            }
        });
    }

    private View createView() {
        return LayoutInflater.from(mContext).inflate(R.layout.category_button, null);
    }

    private void openCategoryView(Category category) {
        // The tracker may be null, in which case no event is sent and only the navigation happens.
        Tracker t = SharedObjects.getGoogleTracker(mContext);
        if (t!=null) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(mContext.getString(R.string.google_an_category))
                    .setAction(category.getName())
                    .build());
        }
        Intent intent = new Intent(mContext, SearchActivity.class);
        // The category travels as an Intent extra, so Category must be Serializable or Parcelable
        // for this call to compile.
        intent.putExtra(SearchActivity.SELECTED_CATEGORY, category);
        mContext.startActivity(intent);
    }

    private class CategoryViewHolder {
        public TextView categoryText;
        public ImageView categoryImage;

        public CategoryViewHolder(View view) {
            categoryImage = (ImageView) view.findViewById(R.id.categoryIV);
            categoryText = (TextView) view.findViewById(R.id.categoryTV);
            if (type == null)
            type = Typeface.createFromAsset(mContext.getAssets(),"fonts/Futura Oblique.ttf");
            categoryText.setTypeface(type);
        }
    }
}
