/*
 * Preconfigures a MaterialDialog builder as an error message, built from either string resources
 * or plain strings. It sets accent-colored buttons, a white background, a black title, grey
 * content and an OK button. When a retry callback is given, the negative button gets the retry
 * label and that callback. showDialog and the dismiss listener share the isShowing flag, so
 * showDialog does nothing while a dialog it opened is still showing.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import plus.hd.wallpaper.com.wallpaperhd.R;

public class ErrorDialog extends MaterialDialog.Builder{
    /**
     * Set by showDialog and cleared by the dismiss listener; calling show() directly bypasses the
     * check.
     */
    boolean isShowing = false;
    public ErrorDialog(Context context, int title, int content) {
        super(context);
        initDialog(context, context.getString(title), context.getString(content), null);
    }

    public ErrorDialog(Context context, int title, int content, MaterialDialog.SingleButtonCallback retryCallback) {
        super(context);
        initDialog(context, context.getString(title), context.getString(content), retryCallback);
    }


    public ErrorDialog(Context context, String title, String content) {
        super(context);
        initDialog(context, title, content, null);
    }

    public ErrorDialog(Context context, String title, String content, MaterialDialog.SingleButtonCallback retryCallback) {
        super(context);
        initDialog(context, title, content, retryCallback);
    }

    private void initDialog(Context context, String title, String content, MaterialDialog.SingleButtonCallback retryCallback){
        // The negative button text starts empty and is replaced only when a retry callback exists.
        title(title)
                .content(content)
                .widgetColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .positiveColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .negativeColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .neutralColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .negativeText("")
                .backgroundColor(Color.WHITE)
                .titleColor(Color.BLACK)
                .contentColor(ContextCompat.getColor(context, R.color.dark_grey_text_color))
                .positiveText(R.string.ok)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowing = false;
                    }
                });

        if (retryCallback != null)
            negativeText(R.string.retry)
                .onNegative(retryCallback);

    }

    public void showDialog(){
        // A second call before dismissal returns without building another dialog.
        if (!isShowing){
            isShowing = true;
            show();
        }
    }

}
