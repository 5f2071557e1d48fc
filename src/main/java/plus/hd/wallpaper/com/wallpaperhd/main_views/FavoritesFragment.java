/*
 * Shows the wallpapers stored with is_favorite='1' in a grid, newest first, with overlays for no
 * connection and for an empty list. onCreateView inflates the layout and adds both overlays to the
 * R.id.main FrameLayout; onResume then calls showWallpapers, which queries the store and rebuilds
 * the adapter only when the grid doesn't already match. The adapter is handed this fragment so it
 * can call removeItemAndReload, which edits the shared mWallpapers list and refreshes the grid.
 * The retry button of the no-connection view reruns showWallpapers.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.collect.Lists;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.adapters.WallpaperAdapter;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.NoInternetView;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.NoItemsView;
import plus.hd.wallpaper.com.wallpaperhd.utils.ConnectionManager;

public class FavoritesFragment extends Fragment {
    View rootView;
    WallpaperAdapter mAdapter;
    GridViewWithHeaderAndFooter mGridView;
    /**
     * Held in display order, the reverse of the store's order; removeItemAndReload edits this list
     * and then notifies the adapter built over it.
     */
    List<Wallpaper> mWallpapers = new ArrayList<Wallpaper>();
    NoInternetView noInternetView;
    NoItemsView noItemsView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        setupNoInternetView();
        setupNoItemsView();
        setupGridView();

        return rootView;
    }
    private void setupNoInternetView() {
        noInternetView = new NoInternetView(getActivity());
        // Hidden before it is added, so it stays out of sight until showWallpapers finds no
        // connection.
        hideNoInternetView();
        ((FrameLayout) rootView.findViewById(R.id.main)).addView(noInternetView);
        noInternetView.addRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpapers();
            }
        });
    }
    private void setupNoItemsView() {
        noItemsView = new NoItemsView(getActivity());
        noItemsView.setObjects(R.drawable.ic_star_line, R.string.no_fav_title, R.string.no_fav_message);
        noItemsView.setVisibility(View.GONE);
        ((FrameLayout) rootView.findViewById(R.id.main)).addView(noItemsView);
    }

    public void showNoInternetView() {
        // Brings the view to front only when it changes from GONE, so repeated calls leave the
        // order alone.
        if (noInternetView.getVisibility() == View.GONE) {
            noInternetView.setVisibility(View.VISIBLE);
            noInternetView.bringToFront();
        }
    }
    public void hideNoInternetView() {
        noInternetView.setVisibility(View.GONE);
    }
    private void setupGridView() {
        mGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.recycler_view);
    }
    private void showWallpapers() {
        List<Wallpaper> tempList = Wallpaper.find(Wallpaper.class, "is_favorite='1'");

        // Skips the rebuild when this grid already shows the stored favorites, newest first; an
        // empty grid always reloads.
        boolean shown = mWallpapers.size() > 0 && tempList.size() == mWallpapers.size() && mGridView.getAdapter() != null;
        // Store item i is matched with grid item size-1-i because the grid is reversed: store
        // [A,B,C] and grid [C,B,A] compare A with grid[2], which is A, so shown stays true.
        for (int i = 0; shown && i < tempList.size(); i++)
            shown = tempList.get(i).getServerId().equals(mWallpapers.get(mWallpapers.size() - 1 - i).getServerId());
        if (shown)
            return;
        // With no connection the old list and adapter are kept and only the overlay covers them.
        if (!ConnectionManager.isNetworkConnected(getActivity()))
            showNoInternetView();
        else {
            hideNoInternetView();
            // Guava's reverse gives a reversed view of the query result, so the newest favorite
            // comes first.
            tempList = Lists.reverse(tempList);
            mWallpapers = tempList;
            manageNoItemsView();
            mAdapter = new WallpaperAdapter(mWallpapers, getActivity(), true, this);
            mGridView.setAdapter(mAdapter);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.favorites));
        showWallpapers();
    }

    /**
     * Needs showWallpapers to have built mAdapter first; the removal is then reflected by
     * notifyDataSetChanged, and an emptied list brings up the no-items overlay.
     */
    public void removeItemAndReload(Wallpaper wallpaper) {
        mWallpapers.remove(wallpaper);
        mAdapter.notifyDataSetChanged();
        manageNoItemsView();
    }
    private void manageNoItemsView() {
        // Runs after every reload and removal, so the overlay follows the current list size.
        if (mWallpapers.size() == 0) {
            noItemsView.setVisibility(View.VISIBLE);
            noItemsView.bringToFront();
        } else {
            noItemsView.setVisibility(View.GONE);
        }
    }
}
