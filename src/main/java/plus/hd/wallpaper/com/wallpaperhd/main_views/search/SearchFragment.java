/*
 * Shows a wallpaper list filtered by a search method and an item, built on the inherited list
 * fragment. A caller stores the method, item id and name through setupSearchMethod. Every onResume
 * then runs setupHeader with the current sort. That call sets the title and passes the query to
 * the list. Depending on the method, it also shows or skips the sorting header, wires the
 * no-connection retry, and starts the first load when the list is still empty.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.SortingHeader;

public class SearchFragment extends WallpapersListFragment
{
    /**
     * Holds the view the parent fragment builds; this class adds no views of its own.
     */
    View rootView;

    String searchMethod;
    String itemID;
    String itemName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * A null method leaves all three fields as they were, so the id and name stay paired with the
     * method they arrived with; the id and name themselves are stored even when null.
     */
    public void setupSearchMethod(String _searchMethod, String _itemId, String _itemName)
    {
        if(_searchMethod != null)
        {
            searchMethod = _searchMethod;
            itemID = _itemId;
            itemName = _itemName;
        }
    }

    /**
     * Runs on every resume, so each step tolerates repetition: the header is created once, a sort
     * already in mSort is kept, and loading starts only while the list is empty. searchMethod must
     * be set before the first resume, since it is compared without a null check.
     */
    public void setupHeader(String _mSort)
    {
        if(itemName != null)
        {
            getActivity().setTitle(itemName);
        }

        itemTitle = itemName;

        // This receives whatever sort the caller passed, which is mSort as it stood before the
        // defaults below fill it in.
        setupParameters(searchMethod, mPage, _mSort, itemID);

        setupNoInternetView();

        if(searchMethod.equals("category"))
        {
            // Each list builds and adds its own header once, then reuses it.
            if(mSortingHeader == null)
            {
                mSortingHeader = new SortingHeader(getActivity(), this);
                addCustomHeader(mSortingHeader);
            }

            if(mSort == null)
                mSort = mSortingHeader.getSortString(4);

            addNoInternetViewRetryListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Retry re-selects the current sort on the header rather than calling a
                    // download directly.
                    mSortingHeader.setSelected(mSort);
                }
            });

            mSortingHeader.setVisibility(View.VISIBLE);
            mSortingHeader.showRandomButton();
            mSortingHeader.highlightButton(mSort);

            if(mWallpapers.size() == 0)
            {
                downloadRandomFromNew(null, true);
            }
        }
        else if(searchMethod.equals("sub_category") || searchMethod.equals("user"))
        {
            if(mSortingHeader == null)
            {
                mSortingHeader = new SortingHeader(getActivity(), this);
                addCustomHeader(mSortingHeader);
            }

            if(mSort == null)
                mSort = mSortingHeader.getSortString(0);

            mSortingHeader.setVisibility(View.VISIBLE);

            addNoInternetViewRetryListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mSortingHeader.setSelected(mSort);
                }
            });

            mSortingHeader.hideRandomButton();
            mSortingHeader.highlightButton(mSort);

            // itemTitle was copied from itemName above and must be non-null here. For "featured",
            // the raw value moves into mMethod and the title shows the localized menu label
            // instead.
            if(itemTitle.equals("featured"))
            {
                mMethod = itemTitle;
                itemTitle = getString(R.string.menu_featured);
                getActivity().setTitle(itemTitle);
            }

            if(mWallpapers.size() == 0)
            {
                downloadFromNew();
            }
        }
        else
        {
            // The method lists have no sorting header, so retry loads the list again directly.
            addNoInternetViewRetryListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    downloadFromNew();
                }
            });

            if(mWallpapers.size() == 0)
            {
                downloadFromNew();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setupHeader(mSort);
    }
}
