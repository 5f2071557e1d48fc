/*
 * Shows wallpapers for one selection passed in the starting intent: a sort method, a subcategory,
 * a category or a user, checked in that order. The selection is handed to the embedded
 * SearchFragment, which holds the method, page and wallpaper list. When the selection is a
 * category, its subcategories are fetched and become search suggestions. Submitting a query that
 * matches a suggestion switches the fragment to that subcategory, and back then returns to the
 * category before leaving the activity. The search menu item stays hidden until suggestions have
 * arrived.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.NavigationActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.adapters.SuggestionAdapter;
import plus.hd.wallpaper.com.wallpaperhd.api.AppRestClient;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategoryList;
import plus.hd.wallpaper.com.wallpaperhd.models.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends NavigationActivity {
    /**
     * Intent extra keys read in setupSearchFragments. The tag search, for one, starts this
     * activity with a SubCategory under SELECTED_SUBCATEGORY.
     */
    public static String SELECTED_CATEGORY = "selected_category";
    public static String SELECTED_SUBCATEGORY = "selected_subcategory";
    public static String SELECTED_USER = "selected_user";
    public static String SELECTED_METHOD = "selected_method";

    Category category;
    SubCategory subCategory;
    User user;
    String method;

    private MaterialSearchView searchView;
    SearchFragment instanceFragment;
    /**
     * True only when the category branch of setupSearchFragments is taken. setupSearchView reads
     * it to decide whether to fetch subcategory suggestions.
     */
    boolean isCategory;

    /**
     * Stays null until the subcategory reply arrives, and so stays null on screens that are not a
     * category. onCreateOptionsMenu hides the search item while it is null.
     */
    String[] suggestionsArray = null;
    SuggestionAdapter suggestionAdapter = null;
    MenuItem searchMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addMainContent(R.layout.activity_search);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This order is required: setupSearchView reads isCategory and category, and
        // setupSearchFragments sets both.
        setupSearchFragments();

        setupSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the four sort methods set a title here. Any other method string, or a null method,
        // leaves the title unchanged.
        if ( method != null ){

            if ( method.equals( "newest" )){
                setTitle( getString( R.string.menu_newest ) );

            }else if ( method.equals( "by_favorites" )) {
                setTitle( getString( R.string.menu_by_favorites ) );

            }else if ( method.equals( "by_views" )) {
                setTitle( getString( R.string.menu_by_views ) );

            }else if ( method.equals( "highest_rated" )){
                setTitle( getString( R.string.menu_highest_rated ) );
            }
        }
    }

    private void setupSearchFragments() {
        // Search Fragment
        instanceFragment = (SearchFragment) getSupportFragmentManager().
                findFragmentById(R.id.searchFragment);

        // Selected Category || SubCategory ||User ||Method
         category = getIntent().getExtras().getParcelable(SELECTED_CATEGORY);
         subCategory = getIntent().getExtras().getParcelable(SELECTED_SUBCATEGORY);
         user = getIntent().getExtras().getParcelable(SELECTED_USER);
         method = getIntent().getExtras().getString(SELECTED_METHOD);


        isCategory = true;

        // The order of checks decides which extra wins when several are present. A method goes
        // first, then a subcategory, then a category. The user branch runs only when all three are
        // null, so a user extra must be present in that case.
        if (method != null) {
            isCategory = false;
            instanceFragment.setupSearchMethod(method, null, null);

        } else if (subCategory != null) {
            // Has entered a subcategory
            isCategory = false;
            // The server id is passed as a string; for example, id 42 becomes "42".
            instanceFragment.setupSearchMethod("sub_category", subCategory.getServerId().toString(),
                    subCategory.getName());

        } else if (category != null ) {
            // Has entered a category
            isCategory = true;
            instanceFragment.setupSearchMethod("category", category.getId(), category.getName());

        }else {
            // Has entered a user
            isCategory = false;
            instanceFragment.setupSearchMethod("user", user.getUserId(), user.getUsername());
        }
    }

    private void setupSearchView() {
        // Search
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setSuggestionBackground(new ColorDrawable(ContextCompat.getColor(this, R.color.dark_background)));
        searchView.setVoiceSearch(false);

        // Get the suggestion list for this category
        final List<String> suggestionsName = new ArrayList<String>();
        final List<SubCategory> subcategories = new ArrayList<SubCategory>();
        if (isCategory) {
            // The failure callback is empty, so on a failed request the suggestions array stays
            // null and the search item stays hidden.
            AppRestClient.getPureApi().getSubcategories(category.getId(), new Callback<SubCategoryList>() {
                @Override
                public void success(SubCategoryList subCategoryList, Response response) {
                    for (SubCategory subCat: subCategoryList.getSubCategories() ) {
                        suggestionsName.add(subCat.getName());
                        subcategories.add(subCat);
                    }
                    // Snapshot of the names in reply order. The submit handler compares each query
                    // against it.
                    suggestionsArray = suggestionsName.toArray(new String[suggestionsName.size()]);

                    // The adapter is built on the subcategories list itself, so
                    // notifyDataSetChanged reflects entries later added to that same list.
                    if (suggestionAdapter == null) {
                        suggestionAdapter = new SuggestionAdapter( subcategories,SearchActivity.this);
                        searchView.setAdapter(suggestionAdapter);
                    }else{
                        suggestionAdapter.notifyDataSetChanged();
                    }

                    // Listener on suggestions
                    searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the text shown in the tapped row rather than indexing a list.
                            // It then submits that text, which runs onQueryTextSubmit below.
                            TextView suggestionText = (TextView) view.findViewById(R.id.suggestion_text);
                            String text = suggestionText.getText().toString();
                            searchView.setQuery(text,true);
                        }
                    });

                    // The menu is built again, and shows the search icon now that suggestions are
                    // here, whether or not it had been built before this reply.
                    invalidateOptionsMenu();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // Listener on query done
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Matching ignores case and drops one leading space from the suggestion, so the
                // suggestion " Nature" matches the query "nature". The inner loop then looks for
                // the SubCategory whose name equals the suggestion exactly apart from case,
                // leading space included.
                for (int i = 0; i < suggestionsArray.length; i++) {
                    String suggestion = suggestionsArray[i].toLowerCase();
                    if (suggestion.charAt(0) == ' ') {
                        suggestion = suggestion.substring(1);
                    }
                    if (query.toLowerCase().equals(suggestion)) {

                        // get selected SubCategory
                        SubCategory subCat = null;
                        for (SubCategory subCatTemp: subcategories) {
                            if (subCatTemp.getName().toLowerCase().equals(suggestionsArray[i].toLowerCase())) {
                                subCat = subCatTemp;
                                instanceFragment.setupSearchMethod("sub_category", subCat.getServerId().toString(),
                                        subCat.getName());

                                instanceFragment.setupHeader("newest");
                                instanceFragment.downloadFromNew();

                                break;
                            }
                        }
                        // Returns as soon as any suggestion matches, even if no SubCategory was
                        // found for it. The no-results Snackbar therefore shows only when no
                        // suggestion matched.
                        return false;
                    }
                }

                // Show Snackbar if suggestion has not been found
                final Snackbar snackbarView = Snackbar.make(findViewById(R.id.container), getString(R.string.search_no_results), Snackbar.LENGTH_LONG);
                snackbarView.getView().setBackgroundColor(ContextCompat.getColor(SearchActivity.this, R.color.cancel_red_color));
                // The Snackbar is shown 500 ms later through a Handler, not at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snackbarView.show();
                    }
                },500);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        searchMenuItem = item;
        // The menu can be built before or after the subcategory reply. For that reason visibility
        // is read from suggestionsArray on each build.
        searchMenuItem.setVisible(suggestionsArray != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled. It goes through onBackPressed, so it gets the
        // same step from subcategory back to category.
        boolean handled = false;

        switch (item.getItemId()) {
            // handle icon tap
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box. Next it steps from a subcategory back to its
        // category, and only otherwise leaves the activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }else {
            // A subcategory opened without a category extra leaves at once. The tag search opens
            // subcategories this way.
            if ( instanceFragment.mMethod.equals("sub_category") && category != null){
                instanceFragment.setupSearchMethod("category", category.getId(),category.getName());
                // The page is reset to 1 and the list cleared before the download, so the
                // category's random results start fresh rather than following the subcategory's.
                instanceFragment.mPage = 1;
                instanceFragment.setupHeader( "random" );

                instanceFragment.mWallpapers.clear();
                instanceFragment.downloadRandomFromNew( null, true );
            }else{
                super.onBackPressed();
            }
        }
    }
}
