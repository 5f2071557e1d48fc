/*
 * Static accessors over the app's private "Settings" SharedPreferences file. Every getter and
 * setter first re-fetches the preferences from the given context into the static field. Getters
 * then read a single key with a fixed default, and setters write it with a synchronous commit and
 * log the change. The constructors only fill the same static field, so no instance is needed
 * before calling the static methods.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Settings {
    /**
     * Overwritten on every call, so it always reflects the context passed last.
     */
    private static SharedPreferences preferences;

    /**
     * The key strings are what is stored on the device. Changing one makes its saved value
     * unreachable and the default returns.
     */
    private static final String IS_FIRST_TIME = "is_first_time";
    private static final String IS_AD_FREE = "is_add_free";
    private static final String AD_COUNTER = "ad_counter";

    private static final String IS_RANDOM_FIRST_TIME = "is_random_first_time";
    private static final String IS_CHANGER_ON = "is_changer_on";
    private static final String CHANGER_TIMEOUT = "changer_timeout";
    private static final String LAST_CHANGED_INDEX = "last_changed_index";
    private static final String LAST_CHANGED_DATE = "last_changed_date";

    private static final String HOME_CATEGORY_NAME = "home_category_name";

    /**
     * Does nothing. The static methods work without any instance.
     */
    public Settings() {
    }

    /**
     * Only caches the preferences. The static methods fetch them again anyway.
     */
    public Settings(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    public static Boolean getIsFirstTime(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Returns true until setIsFirstTime stores false.
        return Settings.preferences.getBoolean(IS_FIRST_TIME, true);
    }

    public static Boolean getIsAdFree(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return Settings.preferences.getBoolean(IS_AD_FREE, false);
    }

    public static Integer getAdCounter(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Returns 1 when no counter was ever stored, not 0.
        return Settings.preferences.getInt(AD_COUNTER, 1);
    }

    public static Boolean getIsRandomFirst(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return Settings.preferences.getBoolean(IS_RANDOM_FIRST_TIME, true);
    }

    public static Boolean getIsChangerOn(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return Settings.preferences.getBoolean(IS_CHANGER_ON, false);
    }

    public static Integer getChangerTimeout(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Defaults to 1 until a timeout is stored.
        return Settings.preferences.getInt(CHANGER_TIMEOUT, 1);
    }

    public static Integer getLastChangedIndex(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Returns 0 when no index was ever stored.
        return Settings.preferences.getInt(LAST_CHANGED_INDEX, 0);
    }

    public static Long getLastChangedDate(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Returns 0 when no date was ever stored.
        return Settings.preferences.getLong(LAST_CHANGED_DATE, 0);
    }

    public static String getHomeCategoryName(Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The default comes from a string resource at call time, so it follows the current locale
        // until a name is stored.
        return Settings.preferences.getString(HOME_CATEGORY_NAME, context.getString(R.string.home_category));
    }

    public static void setIsFirstTime(Boolean value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        // The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
        editor.putBoolean(IS_FIRST_TIME, value);
        // commit writes synchronously and blocks the calling thread. Its success result is
        // ignored.
        editor.commit();
        Log.d("SETTINGS", "IS_FIRST_TIME changed");
    }

    public static void setIsAdFree(Boolean value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        editor.putBoolean(IS_AD_FREE, value);
        editor.commit();
        Log.d("SETTINGS", "IS_AD_FREE changed");
    }

    public static void setAdCounter(Integer value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        // Unboxed for putInt, so a null value throws NullPointerException.
        editor.putInt(AD_COUNTER, value);
        editor.commit();
        Log.d("SETTINGS", "AD COUNTER = " + value);
    }

    public static void setIsRandomFirst(Boolean value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        editor.putBoolean(IS_RANDOM_FIRST_TIME, value);
        editor.commit();
        Log.d("SETTINGS", "IS_RANDOM_FIRST_TIME changed");
    }

    public static void setIsChangerOn(Boolean value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        editor.putBoolean(IS_CHANGER_ON, value);
        editor.commit();
        Log.d("SETTINGS", "IS_CHANGER_ON changed");
    }

    public static void setChangerTimeout(Integer value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        editor.putInt(CHANGER_TIMEOUT, value);
        editor.commit();
        Log.d("SETTINGS", "CHANGER TIMEOUT = " + value);
    }

    public static void setLastChangedIndex(Integer value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        editor.putInt(LAST_CHANGED_INDEX, value);
        editor.commit();
        Log.d("SETTINGS", "LAST CHANGED INDEX = " + value);
    }

    public static void setLastChangedDate(Long value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        // Unboxed for putLong, so a null value throws.
        editor.putLong(LAST_CHANGED_DATE, value);
        editor.commit();
        Log.d("SETTINGS", "LAST CHANGED DATA = " + value);
    }

    public static void setHomeCategoryName(String value, Context context) {
        Settings.preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.preferences.edit();
        // A null value removes the key, so the getter then returns the resource default.
        editor.putString(HOME_CATEGORY_NAME, value);
        editor.commit();
        Log.d("SETTINGS", "HOME CATEGORY NAME = " + value);
    }
}
