package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A dialog around a NumberPicker. The builder can be shown again: the picker is moved into each
 * new dialog.
 */
public class MyCustomPicker extends AlertDialog.Builder {
    public NumberPicker picker;

    public MyCustomPicker(Context context) {
        super(context);
        picker = new NumberPicker(context);
        setView(picker);
    }

    @Override
    public AlertDialog show() {
        if (picker.getParent() != null) {
            ((ViewGroup) picker.getParent()).removeView(picker);
        }
        return super.show();
    }
}
