/*
 * A star button that toggles a wallpaper in and out of favourites. It starts unselected.
 * selectButton tints the star yellow and arms a remove action; deselectButton tints it white and
 * arms an add action. Each default action calls the opposite method, so every click flips the
 * state. Callers set the wallpaper and optional after-actions, or supply listeners that replace
 * the default actions entirely.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;
import plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions.AddRemoveFavAction;

public class AddFavShortcut extends LinearLayout
{
    ImageView image;

    /**
     * Used for colors, strings, analytics and the favourite action.
     */
    Context globalContext;
    Wallpaper selectedWallpaper;

    /**
     * Run only after the built-in add or remove action; they are skipped when a custom listener is
     * in place.
     */
    Runnable actionsAfterAdd;
    Runnable actionsAfterDelete;

    /**
     * When set, these replace the whole built-in click behaviour, including the state flip, the
     * analytics event and the favourites update.
     */
    OnClickListener addFavListener;
    OnClickListener deleteFavListener;

    public AddFavShortcut(Context context)
    {
        super(context);
        globalContext = context;
        init();
    }

    public AddFavShortcut(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        globalContext = context;
        init();
    }

    public AddFavShortcut(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        globalContext = context;
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.add_to_fav_shortcut, this);

        image = (ImageView) findViewById(R.id.starIV);

        // Installs the add action during construction, before any setter can run, so a listener
        // set later applies only after the next selectButton or deselectButton call.
        deselectButton();
    }

    public void selectButton()
    {
        // SRC_IN keeps the star's shape and replaces its color with the tint.
        image.getDrawable().setColorFilter(ContextCompat.getColor(globalContext, R.color.flat_yellow), PorterDuff.Mode.SRC_IN);

        if(deleteFavListener != null)
            image.setOnClickListener(deleteFavListener);
        else
            image.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendAnalytics(globalContext.getString(R.string.delete_favourites_action));
                    YoYo.with(Techniques.Swing).duration(300).playOn(AddFavShortcut.this);
                    // Re-arms the add action before the removal, so the next click adds the
                    // wallpaper again.
                    deselectButton();
                    // selectedWallpaper is read when the click happens, not when the listener is
                    // installed, so it must be set before the user taps.
                    new AddRemoveFavAction(globalContext, selectedWallpaper).removeFromFavourites(false);

                    if(actionsAfterDelete != null)
                        actionsAfterDelete.run();
                }
            });
    }

    public void deselectButton()
    {
        image.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        if(addFavListener != null)
            image.setOnClickListener(addFavListener);
        else
            image.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendAnalytics(globalContext.getString(R.string.add_favourites_action));
                    YoYo.with(Techniques.Swing).duration(300).playOn(AddFavShortcut.this);
                    selectButton();
                    new AddRemoveFavAction(globalContext, selectedWallpaper).addToFavourites(false);

                    if(actionsAfterAdd != null)
                        actionsAfterAdd.run();
                }
            });
    }

    public Wallpaper getSelectedWallpaper()
    {
        return selectedWallpaper;
    }

    public void setSelectedWallpaper(Wallpaper selectedWallpaper)
    {
        this.selectedWallpaper = selectedWallpaper;
    }

    public void setActionsAfterAdd(Runnable actionsAfterAdd)
    {
        this.actionsAfterAdd = actionsAfterAdd;
    }

    public void setActionsAfterDelete(Runnable actionsAfterDelete)
    {
        this.actionsAfterDelete = actionsAfterDelete;
    }

    public void setAddFavListener(OnClickListener addFavListener)
    {
        this.addFavListener = addFavListener;
    }

    public void setDeleteFavListener(OnClickListener deleteFavListener)
    {
        this.deleteFavListener = deleteFavListener;
    }

    /**
     * Sends nothing when no tracker is available; the click itself proceeds either way.
     */
    private void sendAnalytics(String action)
    {
        Tracker t = SharedObjects.getGoogleTracker(globalContext);

        if(t != null)
        {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(globalContext.getString(R.string.google_an_wall_shortcut))
                    .setAction(action)
                    .build());
        }
    }
}
