/*
 * Keeps a launch count and a stop flag in a private preferences file of its own. Each onStart call
 * adds one to the count. showIfNeeded shows the dialog only while the flag is unset and the count
 * has reached the threshold. Call onStart on each start, before showIfNeeded. The buttons only
 * write preferences.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import plus.hd.wallpaper.com.wallpaperhd.R;

/**
 * Asks for a rating once the app has been started LAUNCHES_UNTIL_PROMPT times. Rate opens the
 * store page and, like never, stops the prompt; later starts the count again.
 */
public class EasyRatingDialog {
    static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREFS = "erd_rating";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_ASK = "dont_ask";

    private final Context context;
    private final SharedPreferences preferences;

    public EasyRatingDialog(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void onStart() {
        // apply writes to disk in the background, but the preferences in memory hold the new count
        // at once, so a showIfNeeded call right after sees it.
        preferences.edit().putInt(LAUNCH_COUNT, preferences.getInt(LAUNCH_COUNT, 0) + 1).apply();
    }

    public void showIfNeeded() {
        // With the threshold at 5, the fifth onStart brings the count to 5 and the dialog shows.
        // It shows again at every later check until a button is pressed, because only later lowers
        // the count.
        if (preferences.getBoolean(DONT_ASK, false) || preferences.getInt(LAUNCH_COUNT, 0) < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new MaterialDialog.Builder(context)
                .title(R.string.rate_title)
                .content(R.string.rate_message)
                .positiveText(R.string.rate_now)
                .neutralText(R.string.rate_later)
                .negativeText(R.string.rate_never)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The flag is set before the store opens, so the prompt stays off whether
                        // or not the store page loads.
                        preferences.edit().putBoolean(DONT_ASK, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Back at 0, the prompt returns after another five starts.
                        preferences.edit().putInt(LAUNCH_COUNT, 0).apply();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        preferences.edit().putBoolean(DONT_ASK, true).apply();
                    }
                })
                .show();
    }
}
