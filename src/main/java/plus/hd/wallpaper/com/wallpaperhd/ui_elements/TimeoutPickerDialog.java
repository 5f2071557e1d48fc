/*
 * Sets up the inherited number picker as the timeout chooser, limiting it to values from 1 to 72
 * and stopping the wheel at both ends instead of wrapping.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;

import plus.hd.wallpaper.com.wallpaperhd.R;

public class TimeoutPickerDialog extends MyCustomPicker{
    public TimeoutPickerDialog(Context c){
        super(c);
        initDialog(c);
    }

    private void initDialog(Context c){
        this.setTitle(c.getString(R.string.timeout_interval));
        picker.setMaxValue(72);
        picker.setMinValue(1);
        picker.setWrapSelectorWheel(false);
    }
}
