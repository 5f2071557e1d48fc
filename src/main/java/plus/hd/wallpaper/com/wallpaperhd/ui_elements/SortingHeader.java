/*
 * Builds a row of five sorting buttons from a layout and keeps one of them highlighted, passing
 * the choice on to the list fragment. A tap on an inactive button goes to setSelected, which
 * checks the network, moves the highlight, writes the sort key into the fragment's mSort and
 * starts a fresh download. highlightButton does the same steps but starts no download. Inside the
 * header sort types are SortingOrderButton ints, while the fragment holds them as strings
 * ("newest", "rating", "views", "favorites", "random"); getSortString and getSortInt convert
 * between the two. The fragment is supplied only by the constructor that takes it, and the network
 * and selection paths call into it.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.main_list.WallpapersListFragment;
import plus.hd.wallpaper.com.wallpaperhd.utils.ConnectionManager;

public class SortingHeader extends FrameLayout {

    /**
     * Looked up once in init; randomBtn is kept in its own field so it can be hidden or shown
     * later.
     */
    SortingOrderButton newestBtn;
    SortingOrderButton ratingBtn;
    SortingOrderButton viewsBtn;
    SortingOrderButton randomBtn;
    SortingOrderButton favoriteBtn;

    /**
     * Filled in init in layout order; every selection loop walks this list, so a button missing
     * from it can never be highlighted or cleared.
     */
    ArrayList<SortingOrderButton> allButtons = new ArrayList<>();

    /**
     * The context and fragment of this header.
     */
    public Context mContext;
    private WallpapersListFragment parentFragment;

    public SortingHeader(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SortingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SortingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public SortingHeader(Context context, WallpapersListFragment parentFragment) {
        super(context);
        mContext = context;
        this.parentFragment = parentFragment;
        init();
    }

    /**
     * Inflates the header layout into this view and gives it full width with content height.
     */
    private void init() {
        inflate(getContext(), R.layout.sorting_order_header, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        newestBtn = (SortingOrderButton) findViewById(R.id.sort_newest);
        ratingBtn = (SortingOrderButton) findViewById(R.id.sort_rating);
        viewsBtn = (SortingOrderButton) findViewById(R.id.sort_views);
        randomBtn = (SortingOrderButton) findViewById(R.id.sort_random);
        favoriteBtn = (SortingOrderButton) findViewById(R.id.sort_favorites);

        allButtons.add(newestBtn);
        allButtons.add(ratingBtn);
        allButtons.add(viewsBtn);
        allButtons.add(randomBtn);
        allButtons.add(favoriteBtn);

        // One listener serves all five buttons. It ignores taps on the button that is already
        // active, so choosing the current sort again does not reload the list.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortingOrderButton btn = (SortingOrderButton) v;
                if(!btn.isActive()){
                    setSelected(btn.getType());
                }
            }
        };

        for (SortingOrderButton btn : allButtons){
            btn.setOnClickListener(listener);
        }
    }

    private void disableAllButtons(){
        for (SortingOrderButton btn : allButtons) {
            btn.disableUIButton();
        }
    }

    /**
     * Only the button whose type matches acts. With no network the fragment shows its no-internet
     * view and the loop stops, leaving the old highlight and mSort as they were. Otherwise every
     * button is greyed, the match is lit and mSort gets the string key. An int that matches no
     * button changes nothing.
     */
    public void setSelected(int type) {

        for (SortingOrderButton btn : allButtons){
            if(btn.getType() != type)continue;
            if(!ConnectionManager.isNetworkConnected(mContext)){
                parentFragment.showNoInternetView();
                break;
            }

            disableAllButtons();
            btn.enableUIButton();
            parentFragment.mSort = getSortString(type);
            // Random sorting has its own download path. For example type 4 sets mSort to "random"
            // and calls downloadRandomFromNew(null, true); the other types reload through
            // downloadFromNew.
            if(type==SortingOrderButton.SORT_RANDOM){
                parentFragment.downloadRandomFromNew(null, true);
            }else{
                parentFragment.downloadFromNew();
            }
        }
    }


    /**
     * Runs the same network check, highlight switch and mSort update as setSelected but starts no
     * download, so the fragment's current list stays as it is.
     */
    public void highlightButton(int type){
        for (SortingOrderButton btn : allButtons){
            if(btn.getType() != type)continue;
            if(!ConnectionManager.isNetworkConnected(mContext)){
                parentFragment.showNoInternetView();
                break;
            }

            disableAllButtons();
            btn.enableUIButton();
            parentFragment.mSort = getSortString(type);
        }
    }

    public void highlightButton(String typeString){
        highlightButton(getSortInt(typeString));
    }

    public void setSelected(String typeString){
        setSelected(getSortInt(typeString));
    }

    /**
     * The container's weight sum follows the number of visible buttons: four while random is
     * hidden and five while it is shown.
     */
    public void hideRandomButton(){
        randomBtn.setVisibility(View.GONE);

        LinearLayout mainLL = (LinearLayout) findViewById(R.id.mainContainer);
        mainLL.setWeightSum(4f);
    }

    public void showRandomButton(){
        randomBtn.setVisibility(View.VISIBLE);

        LinearLayout mainLL = (LinearLayout) findViewById(R.id.mainContainer);
        mainLL.setWeightSum(5f);
    }

    /**
     * Any int not listed falls through to "random", so this never returns null.
     */
    public String getSortString(int sort){
        switch (sort){
            case SortingOrderButton.SORT_NEWEST:
                return "newest";
            case SortingOrderButton.SORT_RATING:
                return "rating";
            case SortingOrderButton.SORT_VIEWS:
                return "views";
            case SortingOrderButton.SORT_FAVORITES:
                return "favorites";
            case SortingOrderButton.SORT_RANDOM:
            default:
                return "random";
        }
    }

    /**
     * Reverse of getSortString. Any unrecognised string yields SORT_RANDOM, and a null string
     * throws NullPointerException at the first equals call.
     */
    private int getSortInt(String str){
        return str.equals("newest") ? SortingOrderButton.SORT_NEWEST :
               str.equals("favorites") ? SortingOrderButton.SORT_FAVORITES :
               str.equals("rating") ? SortingOrderButton.SORT_RATING :
               str.equals("views") ? SortingOrderButton.SORT_VIEWS : SortingOrderButton.SORT_RANDOM;
    }
}
