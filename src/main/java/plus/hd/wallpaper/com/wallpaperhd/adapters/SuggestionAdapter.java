/*
 * Lists subcategory suggestions with their counts and narrows them as the user types. ItemFilter
 * runs off the UI thread and collects the subcategories whose lower-cased name contains the
 * lower-cased query. publishResults swaps that list in, refreshes the rows and scrolls the last
 * ListView seen back to its top. getView binds rows from the filtered list only, showing each name
 * in lower case with matches of the query coloured green through an HTML font tag.
 */
package plus.hd.wallpaper.com.wallpaperhd.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * The full source list; filtering always reads from here.
     */
    private List<SubCategory> mItems = new ArrayList<>();
    /**
     * Starts as the same object as mItems and is replaced by each filter result, so getCount,
     * getItem and getView see only the filtered rows.
     */
    private List<SubCategory> mItemsFiltered = new ArrayList<>();
    private ItemFilter mFilter;
    /**
     * Remembered from the last updateView so publishResults can scroll it; it stays null until a
     * first row is bound.
     */
    private ListView listView;
    String textToBeColored = "";

    private final Context mContext;

    public SuggestionAdapter(List<SubCategory> subCategories, Context mContext) {
        this.mItems = subCategories;
        this.mItemsFiltered = mItems;
        this.mContext = mContext;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both the query and each name are lower-cased, so matching ignores case; for example
            // "car" matches "Sports Cars".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final ArrayList<SubCategory> nlist = new ArrayList<>();

            // The scan always starts from the full list, not the previous result, so deleting
            // typed characters widens the match again.
            for (SubCategory subCat : mItems) {
                if (subCat.getName().toLowerCase().contains(filterString)) {
                    nlist.add(subCat);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList of SubCategory in
            // values.
            mItemsFiltered = (ArrayList<SubCategory>) results.values;
            // The lower-cased filter text is kept, on the UI thread with its results, so updateView
            // highlights it in the rows it draws next.
            textToBeColored = constraint.toString().toLowerCase();
            notifyDataSetChanged();

            // The ListView is null until the first row is bound, so the scroll reset is skipped
            // until then.
            if (listView!=null) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public int getCount() {
        return mItemsFiltered.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemsFiltered.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final SubCategory item = mItemsFiltered.get(i);
        // A recycled row without a tag has never been bound, so a new one is inflated.
        if (view==null || view.getTag()==null) {
            view = createView();
        }
        updateView(view, (ListView)viewGroup, item, i);
        return view;
    }

    private void updateView(final View view, ListView viewGroup, SubCategory item, int position) {
        // The cast in getView requires the adapter to sit in a ListView; the reference is kept
        // here for publishResults.
        listView = viewGroup;

        view.setVisibility(View.VISIBLE);
        view.setTag(item.getName());

        final ItemViewHolder holder = new ItemViewHolder(view);

        // The shown name is lower-cased so it lines up with the lower-cased query the highlight
        // looks for.
        String txt = item.getName().toLowerCase();

        // highlight the typed text; it is quoted so that regex characters are matched literally
        String changedText = txt.replaceAll("(?i)"+Pattern.quote(textToBeColored), "<font color='#29c566'>"+Matcher.quoteReplacement(textToBeColored)+"</font>");
        holder.nameTV.setText(Html.fromHtml(changedText));
        // For example a count of 12 is shown as "(12)".
        holder.countTV.setText(String.format("(%d)", item.getCount()));
    }

    private View createView() {
        return LayoutInflater.from(mContext).inflate(R.layout.suggestion_item, null);
    }

    @Override
    public android.widget.Filter getFilter() {
        // Created on first request and then reused, so every filter call goes through the same
        // Filter instance.
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }

        return mFilter;
    }

    private class ItemViewHolder {
        public TextView nameTV;
        public TextView countTV;
        ImageView imageView;

        public ItemViewHolder(View view) {
            nameTV = (TextView) view.findViewById(R.id.suggestion_text);
            countTV = (TextView) view.findViewById(R.id.count_text);
            imageView = (ImageView) view.findViewById(R.id.suggestion_icon);
            // The icon is tinted with SRC_IN, so it keeps its own shape but takes the light grey
            // colour.
            imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.light_grey_text_color), PorterDuff.Mode.SRC_IN);
        }
    }
}
