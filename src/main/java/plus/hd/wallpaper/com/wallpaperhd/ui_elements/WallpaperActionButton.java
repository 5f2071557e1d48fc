/*
 * Renders a rounded, coloured action button with a white icon and a white caption, set up from the
 * actionIcon, actionMainColor and actionTitle XML attributes. The constructor reads those
 * attributes first. init then builds the background from mainColor and applies the caption and
 * icon. setMainColor and disableUIButton later replace only the background.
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

public class WallpaperActionButton extends FrameLayout {

    LinearLayout main;
    public TextView titleTV;
    ImageView image;
    String text;
    Drawable icon;
    /**
     * Background colour used when no actionMainColor attribute is set.
     */
    int mainColor = Color.WHITE;
    LinearLayout retryLL;
    Context mContext;

    public WallpaperActionButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Attributes are read before init, which applies the icon, caption and colour they set; the
     * context-only constructor leaves text and icon null.
     */
    public WallpaperActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionButton);

        for (int i=0; i<typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.ActionButton_actionIcon:
                    icon= typedArray.getDrawable(attr);
                    break;
                case R.styleable.ActionButton_actionMainColor:
                    mainColor=typedArray.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.ActionButton_actionTitle:
                    text= typedArray.getString(attr);
                    break;
            }
        }
        typedArray.recycle();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.wallpaper_action_btn, this);
        main=(LinearLayout) findViewById(R.id.main);
        titleTV=(TextView) findViewById(R.id.btnTitle);
        image= (ImageView) findViewById(R.id.btnIcon);

        // The corner radius comes from the card view dimension, the same value setMainColor uses,
        // so recolouring keeps the shape.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDimension(R.dimen.corner_radius_cardview));
        shape.setColor(mainColor);
        main.setBackground(shape);
        titleTV.setTextColor(Color.WHITE);

        titleTV.setText(text);
        image.setImageDrawable(icon);
        // SRC_IN turns every opaque pixel of the icon white while keeping its outline.
        image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds a new GradientDrawable on each call instead of changing the current one.
     */
    public void setMainColor(int color) {
        mainColor=color;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDimension(R.dimen.corner_radius_cardview));
        shape.setColor(color);
        main.setBackground(shape);
    }

    public void setMainText(String text){
        this.text=text;
        titleTV.setText(text);
    }

    /**
     * Greys only the background; caption, icon and click handling are unchanged. There is no
     * matching enable method, so restoring the colour takes a setMainColor call.
     */
    public void disableUIButton(){
        setMainColor(ContextCompat.getColor(mContext, R.color.light_grey_text_color));
    }
}
