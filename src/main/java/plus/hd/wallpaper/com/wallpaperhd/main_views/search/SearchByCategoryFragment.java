package plus.hd.wallpaper.com.wallpaperhd.main_views.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.adapters.CategoryAdapter;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;

/**
 * Grid of a fixed set of categories. The list is static, so it is built once per process and
 * shared by every instance of this fragment; each instance has its own adapter.
 */
public class SearchByCategoryFragment extends Fragment{
    GridView mGridView;
    CategoryAdapter mCategoryAdapter;
    static List<Category> mCategories = new ArrayList<Category>();

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_by_category, container, false);

        mGridView = (GridView) rootView.findViewById(R.id.gridView);

        loadCategories();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume because other screens of the host activity set their
        // own titles.
        getActivity().setTitle(getString(R.string.categories) );
    }

    public void loadCategories(){
        // Categories 1 to 34, without 5 and 21, sorted by name
        if ( mCategories.size() == 0) {
            for (int i = 1; i <= 34; i++) {
                if (i != 5 && i != 21) {
                    mCategories.add(new Category(String.valueOf(i), getActivity()));
                }
            }

            // String.compareTo compares char codes, so the sort is case-sensitive and uppercase
            // names come before lowercase ones.
            Collections.sort(mCategories, new Comparator<Category>() {
                public int compare(Category object1, Category object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        updateCategoriesResults();

    }

    public void  updateCategoriesResults( ){

        // Categories results
        if (mCategoryAdapter == null) {
            // Created once per fragment, with its own activity.
            mCategoryAdapter = new CategoryAdapter(mCategories,
                    getActivity());
        }

        mGridView.setAdapter(mCategoryAdapter);
    }
}
