/*
 * Preconfigures a MaterialDialog builder with accent-colored buttons, a white background, a black
 * title, grey content, an OK button and empty negative text, from resources or plain strings.
 * Callers add their own callbacks and button texts before calling showDialog. showDialog shares
 * the isShowing flag with the dismiss listener, so a second call while the dialog is open does
 * nothing.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import plus.hd.wallpaper.com.wallpaperhd.R;

public class MyMaterialDialog extends MaterialDialog.Builder{
    /**
     * True from showDialog until the dialog is dismissed; a new instance starts false.
     */
    boolean isShowing = false;
    public MyMaterialDialog(Context context, int title, int content) {
        super(context);
        initDialog(context, context.getString(title), context.getString(content));
    }


    public MyMaterialDialog(Context context, String title, String content) {
        super(context);
        initDialog(context, title, content);
    }

    /**
     * Callers may override any of these settings afterwards, such as the negative text.
     */
    private void initDialog(Context context, String title, String content){
        title(title)
                .content(content)
                .widgetColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .positiveColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .negativeColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .neutralColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .negativeText("")
                .positiveText(R.string.ok)
                .backgroundColor(Color.WHITE)
                .titleColor(Color.BLACK)
                .contentColor(ContextCompat.getColor(context, R.color.dark_grey_text_color))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowing = false;
                    }
                });
    }

    public void showDialog(){
        if (!isShowing){
            isShowing = true;
            show();
        }
    }

}
