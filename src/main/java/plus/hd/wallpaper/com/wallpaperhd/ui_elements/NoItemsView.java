/*
 * Empty-state view that inflates a layout with an icon, a title and content text into itself and
 * fills its parent. Every constructor runs init, which looks up the three views. setObjects can
 * therefore be called right after construction to fill them from resource ids or plain strings.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import plus.hd.wallpaper.com.wallpaperhd.R;

public class NoItemsView extends LinearLayout {
    ImageView itemIconIV;
    TextView titleTV;
    TextView contentTV;
    /**
     * Constructor context, used only to resolve string ids in setObjects.
     */
    Context globalContext;

    public NoItemsView(Context context) {
        super(context);
        globalContext = context;
        init();
    }

    public NoItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        globalContext = context;
        init();
    }

    public NoItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        globalContext = context;
        init();
    }

    /**
     * Each call overwrites the icon, title and content together.
     */
    public void setObjects (int resID, String title, String content){
        itemIconIV.setImageResource(resID);
        titleTV.setText(title);
        contentTV.setText(content);
    }

    /**
     * The title and content ints are string resource ids, resolved through the constructor's
     * context.
     */
    public void setObjects (int resID, int title, int content){
        itemIconIV.setImageResource(resID);
        titleTV.setText(globalContext.getString(title));
        contentTV.setText(globalContext.getString(content));
    }

    private void init() {

        inflate(getContext(), R.layout.no_item_view, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        itemIconIV = (ImageView) findViewById(R.id.noItemIV);
        titleTV = (TextView) findViewById(R.id.noItemTitleTV);
        contentTV = (TextView) findViewById(R.id.noItemContentTV);

    }


}
