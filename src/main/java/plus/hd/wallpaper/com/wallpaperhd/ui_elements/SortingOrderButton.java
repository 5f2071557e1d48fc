/*
 * Draws one sort option as a tinted icon inside a coloured background, with a caption, and tracks
 * whether it is the active option. The sort type and caption come from the sortType and sortTitle
 * XML attributes. They are read before init, because init uses them to set the caption and decode
 * the icon. enableUIButton and disableUIButton switch between the accent and grey colours and set
 * the flag that isActive reports. SortingHeader uses getType and isActive to decide what a tap
 * does.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;

public class SortingOrderButton extends FrameLayout {

    /**
     * Sort type codes; getResourceID here and the header's string mapping both switch on these
     * values.
     */
    public static final int SORT_NEWEST = 0;
    public static final int SORT_RATING = 1;
    public static final int SORT_VIEWS = 2;
    public static final int SORT_FAVORITES = 3;
    public static final int SORT_RANDOM = 4;

    FrameLayout main;
    TextView titleTV;
    ImageView image;
    String text;
    /**
     * Stays 0, that is SORT_NEWEST, when no sortType attribute is given or a constructor without
     * attribute reading is used.
     */
    int type;
    Drawable icon;
    int mainColor = Color.WHITE;
    Context mContext;
    /**
     * Boxed flag; init calls disableUIButton, so it is false, not null, once construction ends.
     */
    Boolean isEnabled;

    public SortingOrderButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SortingOrderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attributes must be read before init, which uses text and type for the caption and the
        // icon choice.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortingButton);

        for (int i=0; i<typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.SortingButton_sortTitle:
                    text= typedArray.getString(attr);
                    break;
                case R.styleable.SortingButton_sortType:
                    type= typedArray.getInt(attr, -1);
                    break;
            }
        }
        typedArray.recycle();
        init();
    }

    public SortingOrderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.sorting_order_button, this);
        main=(FrameLayout) findViewById(R.id.backgroundFL);
        titleTV=(TextView) findViewById(R.id.titleTV);
        image = (ImageView) findViewById(R.id.iconIV);

        // Every button starts in the grey inactive state; the header lights one of them later.
        disableUIButton();

        titleTV.setText(text);
        // Decodes the icon for the current type with a 50 by 50 target size. A later setType call
        // does not redraw it.
        image.setImageBitmap(MyUtils.decodeSampledBitmapFromResource(mContext.getResources(), getResourceID(), 50, 50));
        // SRC_IN keeps the icon's outline (its alpha) but replaces its colours with the dark
        // background colour.
        image.setColorFilter(ContextCompat.getColor(mContext, R.color.dark_background), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Each call builds a new GradientDrawable whose corner radius is half the background view's
     * layout width, so a square background becomes a circle; for example a width of 96 px gives
     * radius 48. The params cast requires backgroundFL to sit inside a LinearLayout.
     */
    public void setMainColor(int color) {
        mainColor=color;
        GradientDrawable shape = new GradientDrawable();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        shape.setCornerRadius(layoutParams.width / 2);
        shape.setColor(color);
        main.setBackground(shape);
    }

    public void setMainText(String text){
        this.text=text;
        titleTV.setText(text);
    }

    /**
     * Grey background and caption; isActive returns false afterwards.
     */
    public void disableUIButton(){
        isEnabled=false;
        setMainColor(ContextCompat.getColor(mContext, R.color.dark_grey_text_color));
        titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey_text_color));
    }

    /**
     * Accent colour on background and caption; isActive returns true afterwards.
     */
    public void enableUIButton(){
        isEnabled=true;
        setMainColor(ContextCompat.getColor(mContext, R.color.colorAccentDark));
        titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccentDark));
    }

    public Boolean isActive(){
        return isEnabled;
    }

    public int getType(){
        return type;
    }

    /**
     * Maps the type to its icon resource; a type outside the five codes gives -1.
     */
    private int getResourceID(){
        switch (type){
            case SORT_NEWEST:
                return R.drawable.ic_sort_newest;
            case SORT_RATING:
                return R.drawable.ic_sort_rating;
            case SORT_VIEWS:
                return R.drawable.ic_sort_views;
            case SORT_FAVORITES:
                return R.drawable.ic_sort_favorites;
            case SORT_RANDOM:
                return R.drawable.ic_sort_random;
            default:
                return -1;
        }
    }

    public void setType(int type){
        this.type = type;
    }
}
