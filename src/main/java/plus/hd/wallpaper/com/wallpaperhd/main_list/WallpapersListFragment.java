/*
 * Shows a scrolling grid of wallpapers from a REST API in one of two modes. In paged mode,
 * downloadFromNew loads page 1 through downloadWallpapers, and the scroll listener calls
 * downloadNextPage when the end of the grid comes into view. In random mode, downloadRandomFromNew
 * or a pull-to-refresh calls downloadRandomWallpapers, which picks a random skip offset and sort
 * order and replaces the list with a shuffled batch. Both modes end in updateResults, which
 * appends to mWallpapers, hides the loading views, decides whether paging goes on, and creates or
 * refreshes the adapter. onResume, with callOnResume true, must run before any download because it
 * creates the no-internet view, the full-screen loader and the footer views that the callbacks
 * use.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import plus.hd.wallpaper.com.wallpaperhd.MainActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.adapters.WallpaperAdapter;
import plus.hd.wallpaper.com.wallpaperhd.api.AppRestClient;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.models.WallpaperList;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.NoInternetView;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.SortingHeader;
import plus.hd.wallpaper.com.wallpaperhd.utils.ConnectionManager;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WallpapersListFragment extends Fragment {
    RelativeLayout mainLayout;
    public GridViewWithHeaderAndFooter mGridView;
    View rootView;
    /**
     * Backing list handed to the adapter itself, so clearing or adding here and then calling
     * notifyDataSetChanged is enough to update the grid.
     */
    public List<Wallpaper> mWallpapers = new ArrayList<>();
    public NoInternetView noInternetView;
    WallpaperAdapter mAdapter;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    ErrorDialog noInternetErrorDialog;
    public SortingHeader mSortingHeader;
    View mainFooter;

    View footerLoadingView = null;
    View footerReloadRandomView = null;
    /**
     * Whether reaching the end of the grid requests another page; it is turned off when a response
     * has fewer than MAX_ITEMS_PAGE items, and in random mode.
     */
    Boolean infiniteScrool = true;
    /**
     * A response with fewer than 30 items counts as the last page.
     */
    private static int MAX_ITEMS_PAGE = 30;

    /**
     * When false, onResume skips creating the no-internet view, the loader and the footer, so the
     * download methods cannot be used until they exist.
     */
    public boolean callOnResume = true;

    public String mMethod;
    public String mSort;
    String mItemId;
    /**
     * One-based page index, sent to the API as a string.
     */
    public int mPage = 1;
    public String itemTitle;
    /**
     * Number of distinct skip offsets for the current category; the offsets are multiples of 150,
     * for example 0 to 750 when this is 6.
     */
    int mSkipPage;

    ImageView scrollToTopIV;
    Animation bottomUp, bottomDown;
    boolean isAnimating = false;
    /**
     * Skip offsets already used in the current cycle; sortedNumber holds the sort orders (0 to 3)
     * already used, and it must hold at least one entry before downloadRandomWallpapers runs
     * because that method reads its last element.
     */
    List<Integer> skippedNumber = new ArrayList<>();
    List<Integer> sortedNumber = new ArrayList<>();
    /**
     * Latest random batch. This same object is published to SharedObjects, so the next batch's
     * clear and addAll also change that shared list.
     */
    List<Wallpaper> tempList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.base_wallpaper_list_layout, container, false);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
        setupGridView();
        setupRefreshLayout();

        // Used by showNoInternetView when the grid already has items to keep on screen.
        noInternetErrorDialog = new ErrorDialog(getActivity(), R.string.no_internet_title, R.string.no_internet_message);
        return rootView;
    }

    /**
     * Stores the request parameters that every downloadWallpapers call sends; set them before
     * downloadFromNew.
     */
    public void setupParameters(String method, int page, String sort, String itmeId) {
        mMethod = method;
        mPage = page;
        mSort = sort;
        mItemId = itmeId;
    }

    public void setupNoInternetView() {
        // Each list has its own view in its own layout, added once.
        if (noInternetView == null) {
            noInternetView = new NoInternetView(getActivity());
            mainLayout.addView(noInternetView);
        }
        // Runs on every resume, so the view always starts hidden even when it already existed.
        noInternetView.setVisibility(View.GONE);
    }

    public void addNoInternetViewRetryListener(View.OnClickListener retryListener) {
        // Needs setupNoInternetView to have run first (from onResume), or noInternetView is still
        // null.
        noInternetView.addRetryListener(retryListener);
    }

    private void setupRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.spinner_colors));
        // Default refresh reloads page 1; downloadFromNew and downloadRandomFromNew replace this
        // listener through setupRefreshListener.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public void setupRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setupGridView() {
        mGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.recycler_view);
        scrollToTopIV = (ImageView) rootView.findViewById(R.id.scrollToTop);
        // Starts hidden; bottomUp makes it visible when its animation starts and bottomDown hides
        // it when its animation ends.
        scrollToTopIV.setVisibility(View.GONE);
        scrollToTopIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridView.setSelection(0);
                // isAnimating keeps a second animation from starting on the button while one is
                // running.
                if (!isAnimating) {
                    if (scrollToTopIV.getVisibility() == View.VISIBLE) {
                        scrollToTopIV.startAnimation(bottomDown);
                    }
                }
            }
        });
        setupBackToTopAnimations();

        mGridView.setOnScrollListener(scrollListener);
    }

    private void setupBackToTopAnimations() {
        bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // Made visible at the start so the slide-in can be seen.
                scrollToTopIV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }
        });
        bottomDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only at the end so the slide-out can be seen.
                scrollToTopIV.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
    }

    /**
     * Set when the next page is requested and cleared by updateResults or a failure, so the many
     * onScroll calls at the end of the grid send only one request.
     */
    private Boolean mIsLoading = false;
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // This will keep track of the firstVisibleItem on the previous onScroll(..) call
        int mLastFirstVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            // When scrolling stops on the first row, the button slides away.
            if (scrollState == SCROLL_STATE_IDLE) {

                // This will decide if we are at top of scrollView or not
                final boolean isScrollingUp = absListView.getFirstVisiblePosition() == 0;

                if (isScrollingUp && !isAnimating) {
                    if (scrollToTopIV.getVisibility() == View.VISIBLE) {
                        scrollToTopIV.startAnimation(bottomDown);
                    }
                }
            }
        }



        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // The ScrollView do not have scroll bars
            if (visibleItemCount == totalItemCount) {
                Log.d("SCROLL STATE", "too little items to use a ScrollView!");
            }
            // The ScrollView is a bit more complicated
            else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (!mIsLoading && infiniteScrool) {
                    Log.d("SCROLL STATE", "end of the line reached!");
                    mIsLoading = true;
                    downloadNextPage();
                }
            }

            //ANIMATION FOR THE BACK TO TOP BUTTON
            if (firstVisibleItem != 0) {
                //Down
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.i("SCROLLING DOWN", "TRUE");
                    if (!isAnimating && scrollToTopIV.getVisibility() == View.VISIBLE) {
                        scrollToTopIV.startAnimation(bottomDown);
                    }
                }
                //Up
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.i("SCROLLING UP", "TRUE");
                    if (!isAnimating) {
                        if (scrollToTopIV.getVisibility() == View.GONE) {
                            scrollToTopIV.startAnimation(bottomUp);
                        }
                    }
                }
                // Recorded only away from the top row; on the top row the previous value is kept.
                mLastFirstVisibleItem = firstVisibleItem;

            } else {
                // On the first row the button is not needed, so it is hidden.
                if (!isAnimating && scrollToTopIV.getVisibility() == View.VISIBLE) {
                    scrollToTopIV.startAnimation(bottomDown);
                }
            }
        }
    };

    public void downloadNextPage() {
        // The page number goes up before the request; a failed request lowers it again.
        mPage++;
        // Example: at page 3 this requests page 4; if that fails, failure sets mPage back to 3 and
        // the next end-of-grid scroll asks for page 4 again.
        downloadWallpapers();
    }

    /**
     * The list is cleared later, in updateResults, only because the swipe layout is refreshing at
     * that point.
     */
    public void refresh() {
        mPage = 1;
        shouldUseInfiniteScroll(true);
        downloadWallpapers();
    }

    public void downloadWallpapers() {
        // Sends the stored method, sort, item id and current page; a successful result is appended
        // through updateResults.
        AppRestClient.getPureApi().getWallpapers(mMethod, mSort, mItemId, String.valueOf(mPage), new Callback<WallpaperList>() {
            @Override
            public void success(WallpaperList wallpaperList, Response response) {
                Log.d("LATEST", "SUCCESS");
                updateResults(wallpaperList.getWallpapers());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("LATEST", "ERROR: " + error);

                // The next scroll to the end asks again, for the page that failed.
                mIsLoading = false;
                if (mPage > 1) {
                    mPage--;
                }
                // footerLoadingView comes from onResume, so this callback relies on onResume
                // having run.
                footerLoadingView.setVisibility(View.GONE);
                // Shows either the dialog or the full-screen view, depending on whether items are
                // already shown.
                showNoInternetView();
            }
        });
    }

    public void downloadRandomWallpapers(final String category) {
        // Spaces become underscores; the result is both compared against category names and sent
        // to the API.
        String formattedCategory = category.replaceAll(" ", "_");
        // Six offsets by default, 14 for "Home_Wall_HD" and 2 for "Men".
        mSkipPage = 6;
        if (formattedCategory.equals("Home_Wall_HD")) {
            mSkipPage = 14;
        } else if (formattedCategory.equals("Men")) {
            mSkipPage = 2;
        }

        Random rand = new Random();
        // sortNumber starts as the last sort order used, so while unused offsets remain, a cycle
        // walks through offsets under the same order.
        int skipRandom, sortNumber = sortedNumber.get(sortedNumber.size() - 1);
        // Some offset is still unused: draw until an unused one comes up. Example: mSkipPage 2 and
        // skippedNumber [150] loops until it draws 0.
        if (skippedNumber.size() < mSkipPage) {
            //Random skip not used yet
            do {
                skipRandom = rand.nextInt(mSkipPage) * 150;
            } while (skippedNumber.contains(skipRandom));

            skippedNumber.add(skipRandom);
        } else {
            //Catalog count reset
            skippedNumber.clear();

            // Fewer than four orders used: draw one not yet used.
            if (sortedNumber.size() < 4) {
                //Random sort order not used yet
                do {
                    sortNumber = rand.nextInt(4);
                } while (sortedNumber.contains(sortNumber));

                sortedNumber.add(sortNumber);

                // The first offset of the new cycle is random and recorded like the others.
                skipRandom = rand.nextInt(mSkipPage) * 150;
                skippedNumber.add(skipRandom);
            } else {
                // All four orders used: start over, and any order may come up, including the one
                // just used.
                sortedNumber.clear();
                //Random sort order
                sortNumber = rand.nextInt(4);
                sortedNumber.add(sortNumber);

                skipRandom = rand.nextInt(mSkipPage) * 150;
                skippedNumber.add(skipRandom);
            }
        }

        // The category is captured so an empty result can retry it.
        final String orderby = String.valueOf(sortNumber), finalCategory = formattedCategory;
        AppRestClient.getOtherApi().getWallpapers(formattedCategory, String.valueOf(skipRandom), orderby,
                new Callback<List<Wallpaper>>() {
                    @Override
                    public void success(List<Wallpaper> wallpapers, Response response) {
                        if (wallpapers.size() == 0) {
                            // An empty batch triggers another request with a fresh offset and
                            // order, each retry using up another offset.
                            downloadRandomWallpapers(finalCategory);
                        } else {
                            // A random batch replaces the list rather than extending it; dropping
                            // the adapter makes updateResults build a new one.
                            mWallpapers.clear();
                            tempList.clear();
                            // Drop the adapter so a new one is created for the new list
                            mAdapter = null;

                            tempList.addAll(wallpapers);
                            Log.d("Count", "Size: " + tempList.size() + " - " + skippedNumber + " - " + sortedNumber);
                            // The batch is stored for sharing only when the fragment sits in
                            // MainActivity.
                            if (getActivity() instanceof MainActivity) {
                                SharedObjects.lastDownloadedHomeWallpapers = tempList;
                            }
                            // Shuffled before display, so the same offset and order still give a
                            // different layout.
                            mixWallpapers();
                            updateResults(tempList);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("score", "Error: " + error.getMessage());
                        // Only the loader is hidden here; random mode has no page counter to
                        // restore.
                        fullScreenLoadingView.setVisibility(View.GONE);
                        showNoInternetView();
                    }
                });
    }

    /**
     * Each list has its own loading view. onResume detaches the previous one from its parent
     * before inflating a new one.
     */
    View fullScreenLoadingView = null;
    /**
     * Shared end point of both modes. Example: 30 items keep the loading footer shown while paging
     * is on; 12 items turn paging off and hide both footers.
     */
    public void updateResults(List<Wallpaper> newWallpapers) {
        noInternetView.setVisibility(View.GONE);

        // A pull-to-refresh replaces the list instead of adding to it.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mWallpapers.clear();
        }

        fullScreenLoadingView.setVisibility(View.GONE);

        mIsLoading = false;

        if (newWallpapers.size() < MAX_ITEMS_PAGE) {
            infiniteScrool = false;
            footerLoadingView.setVisibility(View.GONE);
            footerReloadRandomView.setVisibility(View.GONE);
        } else if (infiniteScrool) {
            footerLoadingView.setVisibility(View.VISIBLE);
        }

        mWallpapers.addAll(newWallpapers);

        // SET UP ADAPTER IF IT DOESN'T EXIST
        if (mAdapter == null) {
            // The adapter holds mWallpapers itself, so later batches need only
            // notifyDataSetChanged.
            mAdapter = new WallpaperAdapter(mWallpapers, getActivity());
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The sorting header is hidden when there are zero items or one, and shown otherwise.
        if (mWallpapers.size() <= 1 && mSortingHeader != null) {
            mSortingHeader.setVisibility(View.GONE);
        } else if (mSortingHeader != null) {
            mSortingHeader.setVisibility(View.VISIBLE);
        }

    }

    public void showNoInternetView() {
        // Stop the refresh view blinking
        mSwipeRefreshLayout.setRefreshing(false);

        // With items on screen a dialog keeps them visible; with an empty list the full-screen
        // view is shown and raised above the grid and loader.
        if (mWallpapers.size() > 0) {
            noInternetErrorDialog.showDialog();
        } else {
            if (noInternetView.getVisibility() == View.GONE) {

                noInternetView.setVisibility(View.VISIBLE);
                noInternetView.bringToFront();
            }
        }
    }

    /**
     * Without a connection no request is sent and only the error view appears.
     */
    public void downloadFromNew() {
        if (!ConnectionManager.isNetworkConnected(getActivity())) {
            showNoInternetView();
        } else {
            mPage = 1;
            shouldUseInfiniteScroll(true);
            // Page 1 starts from an empty list; the existing adapter is kept and notified.
            mWallpapers.clear();

            // Retry repeats the request for the current mPage.
            addNoInternetViewRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noInternetView.setVisibility(View.GONE);
                    fullScreenLoadingView.setVisibility(View.VISIBLE);
                    downloadWallpapers();
                }
            });

            // Restores paged refresh, in case random mode replaced the listener.
            setupRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            fullScreenLoadingView.setVisibility(View.VISIBLE);
            downloadWallpapers();
        }
    }

    public void downloadRandomFromNew(final List<Wallpaper> wallList, final Boolean shouldReset) {
        // Registered before the connection check so that the retry button also works after an
        // offline start.
        addNoInternetViewRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetView.setVisibility(View.GONE);
                fullScreenLoadingView.setVisibility(View.VISIBLE);
                downloadRandomFromNew(wallList, shouldReset);
            }
        });
        if (!ConnectionManager.isNetworkConnected(getActivity())) {
            showNoInternetView();
        } else {
            mPage = 1;
            // Paging off: the footer shows the reload-random button instead of the loading one.
            shouldUseInfiniteScroll(false);
            fullScreenLoadingView.setVisibility(View.VISIBLE);

            // Seeds a new sort order, which also gives sortedNumber the entry
            // downloadRandomWallpapers needs.
            if (shouldReset) {
                resetSkipList();
            }

            setupRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    downloadRandomWallpapers(itemTitle);
                }
            });

            // With no list given, a batch is fetched for itemTitle, which must already be set; a
            // given list is shown without any request.
            if (wallList == null) {
                downloadRandomWallpapers(itemTitle);
            } else {
                mWallpapers.clear();
                updateResults(wallList);
            }
        }
    }

    /**
     * Only the used sort orders are reset to one random order; skippedNumber is kept, so the
     * offset cycle goes on.
     */
    public void resetSkipList() {
        Random rand = new Random();
        sortedNumber.clear();
        sortedNumber.add(rand.nextInt(4));
    }

    private void mixWallpapers() {
        long seed = System.nanoTime();
        Collections.shuffle(tempList, new Random(seed));

    }

    /**
     * Footers change only when the list is empty or holds at least 30 items. Example: with 12
     * items nothing changes here, because updateResults has already hidden both footers.
     */
    private void shouldUseInfiniteScroll(boolean should) {
        this.infiniteScrool = should;
        if (footerLoadingView != null) {
            if (mWallpapers.size() >= MAX_ITEMS_PAGE || mWallpapers.size() == 0) {
                if (infiniteScrool) {
                    footerLoadingView.setVisibility(View.VISIBLE);
                    footerReloadRandomView.setVisibility(View.GONE);
                } else {
                    footerReloadRandomView.setVisibility(View.VISIBLE);
                    footerLoadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void addCustomHeader(View header) {
        // Removing first keeps repeated calls from adding the same header twice.
        mGridView.removeHeaderView(header);
        mGridView.addHeaderView(header);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callOnResume) {

            setupNoInternetView();

            //FULL SCREEN LOADING SETUP
            if (fullScreenLoadingView != null) {
                ((ViewGroup) fullScreenLoadingView.getParent()).removeView(fullScreenLoadingView);
            }
            fullScreenLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout, null);
            // Inflated with no parent, so the full-size layout params are set by hand.
            fullScreenLoadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mainLayout.addView(fullScreenLoadingView);
            fullScreenLoadingView.setVisibility(View.GONE);
            //END FULL SCREEN LOADING SETUP

            // ADD INFINITE SCROOL FOOTER
            if (mainFooter == null) {
                mainFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer_home, null);
                footerLoadingView = mainFooter.findViewById(R.id.loadingFooter);
                footerReloadRandomView = mainFooter.findViewById(R.id.randomFooter);
                footerReloadRandomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loads a new random batch without resetting the sort order.
                        downloadRandomFromNew(null, false);
                    }
                });
            }
            Log.d("ON RESUME", "Gridview footers: " + mGridView.getFooterViewCount());
            // Added only when the footer count is not 1, so resuming does not add a duplicate.
            if (mGridView.getFooterViewCount() != 1) {
                mGridView.addFooterView(mainFooter);
            }
            // Applies the current mode to the footer views again.
            shouldUseInfiniteScroll(infiniteScrool);
            // END INFINITE SCROOL FOOTER
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.get(getActivity()).clearMemory();
        if (mGridView != null) {
            if (mGridView.getCount() != 0) {
                // getChildAt returns null for positions with no attached child, so only rows on
                // screen are cleared.
                for (int i = 0; i < mGridView.getCount(); i++) {
                    if (mGridView.getChildAt(i) != null) {
                        if (mGridView.getChildAt(i) instanceof ViewGroup) {
                            ViewGroup gridChild = (ViewGroup) mGridView.getChildAt(i);
                            if (gridChild != null) {
                                // Grid items keep their image under one of two ids; categoryIV is
                                // tried first.
                                ImageView iv = (ImageView) gridChild.findViewById(R.id.categoryIV);
                                if (iv == null) {
                                    iv = (ImageView) gridChild.findViewById(R.id.img_thumbnail);
                                }
                                if (iv != null) {
                                    // Bitmap, drawable and resource are all cleared, so the view
                                    // keeps no image.
                                    iv.setImageBitmap(null);
                                    iv.setImageDrawable(null);
                                    iv.setImageResource(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
