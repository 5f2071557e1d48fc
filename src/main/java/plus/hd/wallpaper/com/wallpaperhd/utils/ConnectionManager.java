/*
 * Checks whether the system reports an active network, either silently or with an error dialog
 * when there is none. Both methods read the same ConnectivityManager value and treat any non-null
 * active network info as connected.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;

public class ConnectionManager {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any non-null active network info counts as connected; its connection state is not
        // consulted.
        return activeNetwork != null;

    }

    public static boolean isNetworkConnectedWithAlert(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            ErrorDialog errDialog = new ErrorDialog(context, R.string.no_internet_title, R.string.no_internet_message, null);
            errDialog.show();
            return false;
        } else
            return true;
    }
}
