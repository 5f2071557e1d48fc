/*
 * Home screen list built on WallpapersListFragment: the parent creates the view and this class
 * sets the title, adds a menu of sort orders and a featured entry, and loads wallpapers on resume
 * when the inherited list is empty. Each menu choice opens SearchActivity with either a sort
 * method or a "featured" subcategory, and logs the chosen title to the analytics tracker when one
 * is available.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.Settings;
import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.SearchActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

public class HomeFragment extends WallpapersListFragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(getString(R.string.wallpapers));
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // An item matching none of the ids still starts SearchActivity, just with no extra set.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        if (id == R.id.action_newest)
            intent.putExtra(SearchActivity.SELECTED_METHOD, "newest");
        else if (id == R.id.action_highest_rated)
            intent.putExtra(SearchActivity.SELECTED_METHOD, "highest_rated");
        else if (id == R.id.action_by_views)
            intent.putExtra(SearchActivity.SELECTED_METHOD, "by_views");
        else if (id == R.id.action_by_favorites)
            intent.putExtra(SearchActivity.SELECTED_METHOD, "by_favorites");
        else if (id == R.id.action_featured)
            intent.putExtra(SearchActivity.SELECTED_SUBCATEGORY, new SubCategory("featured", 0, null, null));

        // The tracker can be null, in which case the event is skipped but the activity still
        // opens.
        Tracker t = SharedObjects.getGoogleTracker(getActivity());
        if (t != null) {
            t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.google_an_home_menu_sel)).setAction(item.getTitle().toString()).build());
        }

        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled on every resume, so the menu is in place each time the screen comes back.
        setHasOptionsMenu(true);
        // itemTitle is inherited from WallpapersListFragment and is refreshed from the stored home
        // category name on each resume.
        itemTitle = Settings.getHomeCategoryName(getActivity());
        getActivity().setTitle(getString(R.string.wallpapers));
        // Downloads only when the list is empty, so returning to the screen keeps the wallpapers
        // already loaded.
        if (mWallpapers.size() == 0)
            downloadRandomFromNew(SharedObjects.lastDownloadedHomeWallpapers, true);
    }
}
