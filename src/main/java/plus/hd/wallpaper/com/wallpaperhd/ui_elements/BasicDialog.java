/*
 * A material dialog builder preset with a title, text, accent-colored buttons and an OK button.
 * showDialog keeps it from being shown twice at once: the isShowing flag is set on show and
 * cleared by the dismiss listener.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

import plus.hd.wallpaper.com.wallpaperhd.R;

public class BasicDialog extends MaterialDialog.Builder
{
    boolean isShowing = false;

    /**
     * Takes string resource ids and resolves them through the context before the shared setup.
     */
    public BasicDialog(Context context, int title, int description)
    {
        super(context);
        initDialog(context, context.getString(title), context.getString(description));
    }

    public BasicDialog(Context context, String title, String description)
    {
        super(context);
        initDialog(context, title, description);
    }

    private void initDialog(Context context, String title, String description)
    {
        title(title)
                .content(description)
                .widgetColor(context.getResources().getColor(R.color.colorAccentDark))
                .positiveColor(context.getResources().getColor(R.color.colorAccentDark))
                .negativeColor(context.getResources().getColor(R.color.colorAccentDark))
                .neutralColor(context.getResources().getColor(R.color.colorAccentDark))
                .negativeText("")
                .positiveText(R.string.ok)
                .dismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        isShowing = false;
                    }
                });
    }

    /**
     * Calls made while the dialog is open do nothing; after it is dismissed, the next call shows
     * it again.
     */
    public void showDialog()
    {
        if(!isShowing)
        {
            isShowing = true;
            show();
        }
    }
}
