/*
 * A settings row whose behavior depends on an integer type read from the itemType XML attribute:
 * clear the image cache, downloads, favorites or slideshow images, or change the home category.
 * Every constructor inflates the row and copies hasPermission from the hosting SettingsActivity.
 * Only the AttributeSet constructor then calls setType, which fills the title and subtitle through
 * getTextHint and installs the click listener from getListener. Clear actions show a confirmation
 * dialog and afterwards call getTextHint again to refresh the subtitle; the category action shows
 * a single-choice list that saves the choice at once. Cache size is measured on a background task,
 * while folder sizes and favorite counts are computed on the calling thread.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.Settings;
import plus.hd.wallpaper.com.wallpaperhd.main_views.ImageFileFilter;
import plus.hd.wallpaper.com.wallpaperhd.main_views.SettingsActivity;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

public class SettingsItem extends FrameLayout {
    TextView mtitle;
    TextView msubtitle;
    Context globalContext;
    FrameLayout mSeparator;
    /**
     * Copied once from the activity in init; nothing in this class updates it, so a later grant is
     * seen only by newly built rows.
     */
    boolean hasPermission = false;
    /**
     * Type codes compared against type in getTextHint, getListener and the confirm callback; any
     * other value gives an empty title and matches no clear action.
     */
    public static final int CLEAR_CACHE = 0;
    public static final int CLEAR_DOWNLOADS = 1;
    public static final int CLEAR_FAVORITES = 2;
    public static final int CLEAR_SLIDESHOW = 3;
    public static final int CHANGE_HOME_CATEGORY = 4;
    /**
     * Resolved once when the class loads; getFolderSize and deleteFilesFromFolder work only on its
     * direct entries.
     */
    static String downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Download/WallpaperHDPlus";


    static String slideShowFolder =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/WallHD";

    int type = -1;

    boolean showSeparator = true;

    /**
     * No attributes are read here, so setType never runs and the row gets no title, subtitle text
     * or click listener.
     */
    public SettingsItem(Context context) {
        super(context);
        globalContext = context;
        init();
    }

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        globalContext = context;
        init();

        // A missing type stays -1, which gives an empty title.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoType);
        int attr;

        // Loops only over the attributes actually set, and itemType is applied through setType as
        // soon as it is read.
        for (int i = 0; i < a.getIndexCount(); ++i) {
            attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.InfoType_itemType:
                    type = a.getInt(attr, -1);
                    setType(type);
                    break;

                case R.styleable.InfoType_showSeparator:
                    boolean showSeparator = a.getBoolean(attr, true);
                    if (showSeparator)
                        mSeparator.setVisibility(View.VISIBLE);
                    else
                        mSeparator.setVisibility(View.GONE);
                    break;

            }
        }
        // A TypedArray must be recycled once read so the framework can reuse it.
        a.recycle();
    }

    /**
     * The attrs go to the superclass but are not read, so, as with the one-argument constructor,
     * no type is set.
     */
    public SettingsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        globalContext = context;
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.setting_item_layout, this);
        // Throws ClassCastException unless the view is built inside a SettingsActivity.
        hasPermission = ((SettingsActivity) globalContext).hasPermission;
        mtitle = (TextView) findViewById(R.id.mainTitle);
        msubtitle = (TextView) findViewById(R.id.subTitle);
        mSeparator = (FrameLayout)findViewById(R.id.separator);
    }

    /**
     * The listener is chosen by the type at this moment; changing type later without calling
     * setType keeps the old listener.
     */
    private void setType(int type) {
        this.type = type;
        mtitle.setText(getTextHint());
        setOnClickListener(getListener());
    }

    /**
     * Returns the title and, as a side effect, rewrites the subtitle with the current size, count
     * or category, so it also serves as the refresh after an action. Without storage permission,
     * the size types show a permission notice instead of a size.
     */
    private String getTextHint() {
        String title = "";
        switch (type) {
            case CLEAR_CACHE:
                if (hasPermission) {
                    // get the total disk cache size, in bytes:
                    new GetSizeTask(msubtitle).execute(new File(globalContext.getCacheDir(),
                            "image_manager_disk_cache"));
                } else {
                    msubtitle.setText(globalContext.getString(R.string.current_total_size) +
                            " - " + globalContext.getString(R.string.permissions_needed));
                }
                title = globalContext.getString(R.string.clear_cache);
                break;
            case CLEAR_DOWNLOADS:
                if (hasPermission) {
                    // getFolderSize runs here on the caller's thread, and readableFileSize formats
                    // the byte total.
                    msubtitle.setText(globalContext.getString(R.string.current_total_size) + " " +
                            MyUtils.readableFileSize(getFolderSize(downloadFolder)));
                } else {
                    msubtitle.setText(globalContext.getString(R.string.current_total_size) +
                            " - " + globalContext.getString(R.string.permissions_needed));
                }
                title = globalContext.getString(R.string.clear_download);
                break;
            case CLEAR_FAVORITES:
                // Runs a database query for favorite records each time the text is refreshed.
                msubtitle.setText(globalContext.getString(R.string.current_count) + " " + getFavoritesCount());
                title = globalContext.getString(R.string.clear_favorites);
                break;
            case CLEAR_SLIDESHOW:
                if (hasPermission) {
                    msubtitle.setText(globalContext.getString(R.string.current_total_size) + " " +
                            MyUtils.readableFileSize(getFolderSize(slideShowFolder)));
                } else {
                    msubtitle.setText(globalContext.getString(R.string.current_total_size) +
                            " - " + globalContext.getString(R.string.permissions_needed));
                }
                title = globalContext.getString(R.string.clear_slideshow);
                break;
            case CHANGE_HOME_CATEGORY:
               // The stored value for the default home category is the home_category string; it is
               // shown as the Wallpaper HD + label used in the category dialog.
               String categoryTitle = Settings.getHomeCategoryName(globalContext);
                if (Settings.getHomeCategoryName(globalContext).equals(globalContext.getString(R.string.home_category)))
                    categoryTitle = "Wallpaper HD +";
                msubtitle.setText(globalContext.getString(R.string.current_category) +
                        " " + categoryTitle);
                title = globalContext.getString(R.string.chang_home_categoy);
                break;
        }
        return title;
    }

    /**
     * Clears Glide's disk cache in the background, since Glide requires that call off the main
     * thread. The confirm callback refreshes the subtitle right after execute, without waiting for
     * this task.
     */
    class ClearCache extends AsyncTask<File, Long, Long> {

        public ClearCache() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected Long doInBackground(File... dirs) {
            Glide glide = Glide.get(globalContext);
            glide.clearDiskCache();

            return null;
        }

        @Override
        protected void onPostExecute(Long size) {

        }
    }

    /**
     * Measures the total size of the given files or folders in the background and writes it into
     * the subtitle. onPreExecute first shows Calculating... on the main thread. A RuntimeException
     * replaces that with error and a toast, and the null result then makes onPostExecute skip.
     */
    class GetSizeTask extends AsyncTask<File, Long, Long> {
        private final TextView resultView;

        public GetSizeTask(TextView resultView) {
            this.resultView = resultView;
        }

        @Override
        protected void onPreExecute() {
            resultView.setText("Calculating...");
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected Long doInBackground(File... dirs) {
            try {
                long totalSize = 0;
                long newValue = 0;
                // Sums each argument separately; a cache folder holding files of 100 and 250 bytes
                // plus a subfolder with a 50-byte file totals 400.
                for (File dir : dirs) {
                    publishProgress(totalSize);
                    newValue = calculateSize(dir);
                    totalSize += newValue;
                }
                return totalSize;
            } catch (final RuntimeException ex) {
                final String message = String.format("Cannot get size of %s: %s",
                        Arrays.toString(dirs), ex);
                // doInBackground is not on the main thread, so the error text and toast are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setText("error");
                        Toast.makeText(resultView.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(Long size) {
            // null means the size could not be calculated and the error is already shown
            if (size == null)
                return;
            // Writes to the outer msubtitle rather than resultView; getTextHint passes msubtitle,
            // so both are the same view there.
            msubtitle.setText(globalContext.getString(R.string.current_total_size) + " " + MyUtils.readableFileSize(size));
        }

        /**
         * Recurses through folders: a null entry counts 0, a plain file its length, and a folder
         * the sum of its children. A folder whose listFiles returns null, as for an unreadable
         * one, counts 0.
         */
        private long calculateSize(File dir) {
            if (dir == null) {
                return 0;
            } else if(!dir.isDirectory()) {
                return dir.length();
            } else {

                long result = 0;
                File[] children = dir.listFiles();
                if(children != null) {
                    for(File child:children) {
                        result += calculateSize(child);
                    }
                }
                return result;
            }
        }
    }


    /**
     * Adds the lengths of direct entries that ImageFileFilter accepts, without descending into
     * subfolders. A missing or unreadable folder gives null from listFiles and a size of 0.
     */
    private long getFolderSize(String dir) {
        long size = 0;
        File[] files = (new File(dir)).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (ImageFileFilter.accept(files[i])) {
                    size += files[i].length();
                }
            }

        }

        return size;
    }

    /**
     * Deletes each direct entry that ImageFileFilter accepts, and a missing folder returns
     * quietly. Every failed delete opens its own permission dialog, so several failures stack
     * several dialogs.
     */
    private void deleteFilesFromFolder(String dir){
        File directory = new File(dir);
        File[] directoryFiles = directory.listFiles();
        if (directoryFiles == null)
            return;

        for (int i = 0; i < directoryFiles.length; i++) {
            if (ImageFileFilter.accept(directoryFiles[i])) {
                boolean deleted = directoryFiles[i].delete();
                if (!deleted){
                    new MaterialDialog.Builder(globalContext)
                            .title(R.string.permission_required)
                            .content(R.string.no_write_storage_permission)
                            .positiveText(R.string.ok)
                            .positiveColor(ContextCompat
                                    .getColor(globalContext, R.color.colorAccentDark))
                            .negativeColor(ContextCompat
                                    .getColor(globalContext, R.color.colorAccentDark))
                            .negativeText(R.string.grant_permission)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Opens this app's details screen; where no activity handles
                                    // that, it falls back to the general application list.
                                    try {
                                        Intent intent = new Intent(
                                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:"
                                                + globalContext.getPackageName()));
                                        globalContext.startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        globalContext.startActivity(intent);
                                    }
                                }
                            })
                            .show();

                }
            }
        }

    }

    private String getFavoritesCount(){
        // The count is the size of the loaded list, so all favorite records are loaded just to
        // count them.
        List<Wallpaper> tempList = Wallpaper.find(Wallpaper.class, "is_favorite='1'");
        return String.valueOf(tempList.size());
    }

    private void clearFavorites(){

        // Deletes each favorite record entirely rather than clearing its flag.
        List<Wallpaper> tempList = Wallpaper.find(Wallpaper.class, "is_favorite='1'");

        for (Wallpaper wall : tempList) {
            wall.delete();
        }
    }

    /**
     * Builds one of two listener kinds: a category picker for CHANGE_HOME_CATEGORY, or, for every
     * other type, a permission check followed by a confirm dialog.
     */
    private View.OnClickListener getListener() {
        View.OnClickListener listener;

        if (type == CHANGE_HOME_CATEGORY){
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAnalytics();
                    List<String> allCategories = new ArrayList<>();
                    // Ids 1 to 34 except 5 and 21 give 32 category names. After sorting, Wallpaper
                    // HD + is inserted at index 0, making 33 entries, so index 0 always means the
                    // default home category.
                    for (int i = 1; i <= 34; i++) {
                        if (i != 5 && i != 21)
                            allCategories.add(new Category(String.valueOf(i), globalContext).getName());
                    }

                    // String.compareTo orders by UTF-16 code unit, so for ASCII names upper-case
                    // sorts before lower-case.
                    Collections.sort(allCategories, new Comparator<String>() {
                        @Override
                        public int compare(String object1, String object2) {
                            return object1.compareTo(object2);
                        }
                    });

                    allCategories.add(0, "Wallpaper HD +");

                    // find current home category
                    int currentID = 0;
                    for (String cat : allCategories){
                        if (cat.equals(Settings.getHomeCategoryName(globalContext))){
                            currentID = allCategories.indexOf(cat);
                            break;
                        }
                    }

                    final MaterialDialog dialog = new MaterialDialog.Builder(globalContext)
                            .title(R.string.select_category)
                            .items(allCategories.toArray(new String[allCategories.size()]))
                            .widgetColor(ContextCompat
                                    .getColor(globalContext, R.color.colorAccentDark))
                            .backgroundColor(Color.WHITE)
                            .titleColor(Color.BLACK)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which,
                                                           CharSequence text) {
                                    String newHomeCategory;
                                    // Index 0 maps back to the home_category string, the reverse
                                    // of the label swap in getTextHint.
                                    if (which != 0)
                                        newHomeCategory = text.toString();
                                    else
                                        newHomeCategory = globalContext.getString(R.string.home_category);

                                    Settings.setHomeCategoryName(newHomeCategory, globalContext);
                                    // Re-running getTextHint updates the subtitle with the new
                                    // category name.
                                    mtitle.setText(getTextHint());

                                    Tracker t = SharedObjects.getGoogleTracker(globalContext);
                                    if (t != null){
                                        t.send(new HitBuilders.EventBuilder()
                                                .setCategory(globalContext.getString(R.string.google_an_settings))
                                                .setAction(globalContext.getString(R.string.google_an_new_home_cat))
                                                .setLabel(newHomeCategory)
                                                .build());
                                    }
                                    // Returning true lets the tapped item become the selection.
                                    return true;
                                }
                            })
                            .build();



                    dialog.setSelectedIndex(currentID);
                    dialog.show();
                }
            };
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CLEAR_FAVORITES works on stored records, so it is allowed without storage
                    // permission.
                    if (!hasPermission && type != CLEAR_FAVORITES) {
                        // Offers the app's settings screen so storage permission can be granted.
                        // The hosting activity is finished after launching it, and hasPermission
                        // is only read when rows are built.
                        new MaterialDialog.Builder(globalContext)
                                .title(R.string.permission_required)
                                .content(R.string.no_write_storage_permission)
                                .positiveText(R.string.ok)
                                .positiveColor(ContextCompat
                                        .getColor(globalContext, R.color.colorAccentDark))
                                .negativeColor(ContextCompat
                                        .getColor(globalContext, R.color.colorAccentDark))
                                .negativeText(R.string.grant_permission)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        try {
                                            Intent intent = new Intent(
                                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:"
                                                    + globalContext.getPackageName()));
                                            globalContext.startActivity(intent);
                                            ((SettingsActivity) globalContext).finish();
                                        } catch (ActivityNotFoundException anfe) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            globalContext.startActivity(intent);
                                            ((SettingsActivity) globalContext).finish();
                                        }
                                    }
                                })
                                .show();

                    } else {
                        sendAnalytics();
                        // A new builder is made per click, so its isShowing guard applies only
                        // within this click; negativeText below replaces the empty default with
                        // cancel.
                        MyMaterialDialog dialog = new MyMaterialDialog(globalContext,
                                mtitle.getText().toString(),
                                globalContext.getString(R.string.confirm_action));
                        dialog
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // Only the positive button runs the action; Cancel just
                                        // dismisses.
                                        switch (type) {
                                            case CLEAR_CACHE:
                                                // The memory cache is cleared here on the main
                                                // thread, where Glide requires clearMemory to run,
                                                // and the disk cache through ClearCache in the
                                                // background.
                                                Glide glide = Glide.get(globalContext);
                                                glide.clearMemory();
                                                new ClearCache().execute();
                                                break;
                                            case CLEAR_DOWNLOADS:
                                                deleteFilesFromFolder(downloadFolder);
                                                break;
                                            case CLEAR_SLIDESHOW:
                                                deleteFilesFromFolder(slideShowFolder);
                                                break;
                                            case CLEAR_FAVORITES:
                                                clearFavorites();
                                                break;
                                        }
                                        // Refreshes the subtitle right away; for CLEAR_CACHE this
                                        // starts a new size task while ClearCache may still be
                                        // running.
                                        mtitle.setText(getTextHint());
                                    }
                                });
                        dialog.showDialog();
                    }
                }
            };
        }

        return listener;
    }

    /**
     * Exposes the title view itself, so callers can read or change its text.
     */
    public TextView getMtitle() {
        return mtitle;
    }

    /**
     * Sends a settings event whose action is the row's current title, and does nothing when the
     * tracker is null. It is called on tap before any dialog is answered, except when the
     * permission dialog is shown instead.
     */
    private void sendAnalytics(){
        Tracker t = SharedObjects.getGoogleTracker(globalContext);
        if (t != null){
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(globalContext.getString(R.string.google_an_settings))
                    .setAction(mtitle.getText().toString())
                    .build());
        }
    }
}
