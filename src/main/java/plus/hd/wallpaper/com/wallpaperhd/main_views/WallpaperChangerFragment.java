/*
 * Shows the wallpaper slideshow screen: a header with an on/off switch, a timeout label and a
 * source-folder label, above a grid of thumbnails for the images in the source folder. On creation
 * the view is built, the default folder on external storage is created and shown, saved settings
 * are applied, and a folder scan is handed to the activity as a Runnable. Folder scans
 * (CreateThumbs) and picked images (ProcessNewWallpapers) decode bitmaps on a background thread.
 * Their results then merge into the static mWallpapers list on the UI thread before the shared
 * adapter is refreshed. The static turnChangerOn and turnChangerOff schedule and cancel an exact
 * alarm that starts MyAlarmService, and both go through the static pendingIntent.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rey.material.widget.Switch;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.MainActivity;
import plus.hd.wallpaper.com.wallpaperhd.PermissionsActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.Settings;
import plus.hd.wallpaper.com.wallpaperhd.adapters.WallpaperChangerAdapter;
import plus.hd.wallpaper.com.wallpaperhd.changer.MyAlarmService;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.TimeoutPickerDialog;
import plus.hd.wallpaper.com.wallpaperhd.utils.SharedObjects;

/**
 * The main fragment that contains the list of slideshow images
 * and the source of the wallpapers
 */
public class WallpaperChangerFragment extends Fragment {

    /**
     * Request code passed with the image picker; onActivityResult acts only on results that carry
     * it.
     */
    public static final int REQUEST_IMAGES = 23;
    GridViewWithHeaderAndFooter mGridView;
    /**
     * Static, so it is replaced each time a view is created, but it always wraps the same static
     * mWallpapers list.
     */
    static WallpaperChangerAdapter mWallAdapter;
    /**
     * Shared and public; a folder scan replaces its contents, while picked images are appended to
     * it. Both changes happen in onPostExecute on the UI thread.
     */
    public static List<Wallpaper> mWallpapers = new ArrayList<>();
    View rootView;
    /**
     * A dialog opens only when this is true. It turns false when the dialog opens and back to true
     * on the next denied event, so denied events alternate between showing a dialog and showing
     * none.
     */
    boolean showerror = true; // to break the error loop !
    boolean firstRun = true; // ignore switch events fired while the UI is being set up
    View headerView;
    Switch switcher;
    TextView timeoutTV;
    TextView sourceTV;
    FloatingActionButton addImagesButton;
    /**
     * Static, so the static turnChangerOff can cancel what turnChangerOn scheduled; after a
     * restart of the process turnChangerOff looks the scheduled one up.
     */
    private static PendingIntent pendingIntent;
    LinearLayout noItemsView;
    View fullScreenLoadingView;


    public WallpaperChangerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wallpaper_changer, container, false);
        // Order matters: initHeader creates sourceTV and headerView before initGridView adds the
        // header and looks up noItemsView. setupAddImagesButton must run before initGridView makes
        // the button visible.
        setupAddImagesButton();
        initHeader();
        initGridView();

        String mainPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WallHD";
        File wallpaperDirectory = new File(mainPath);
        // mkdirs leaves an existing folder as it is, so this only creates the default source on
        // first use.
        wallpaperDirectory.mkdirs();

        // The label text doubles as the current source folder: scanFolder and ProcessNewWallpapers
        // read the path back from it.
        sourceTV.setText(mainPath);

        readSettings();
        ((PermissionsActivity) getActivity()).changerLaunched(new Runnable() {
            @Override
            public void run() {
                scanFolder();
            }
        });

        // Cleared only after readSettings has set the switch, so restoring the saved state neither
        // writes it back nor reschedules the alarm.
        firstRun = false;
        return rootView;
    }

    /**
     * Read from the preferences and set up the UI accordingly
     */
    private void readSettings() {
        switcher.setCheckedImmediately(Settings.getIsChangerOn(getActivity()));
        timeoutTV.setText(Settings.getChangerTimeout(getActivity()).toString());
    }

    private void setupAddImagesButton() {


        addImagesButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        addImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PermissionsActivity) getActivity()).changerLaunched(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for any image type with multiple selection allowed. Because the
                        // activity starts the request, the result with REQUEST_IMAGES is delivered
                        // to the activity's onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        getActivity().startActivityForResult(intent, REQUEST_IMAGES);
                    }
                });
            }
        });


    }

    /**
     * Sets up the header of the slideshow list. This is also where
     * all its events will be registered and dispatched
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_wallpaper_changer, null);
        switcher = (Switch) headerView.findViewById(R.id.switch_turner);
        switcher.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {

                if (!firstRun) {
                    // The permission is checked at toggle time. Only when WRITE_EXTERNAL_STORAGE
                    // is granted is the choice saved and the alarm changed.
                    boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED);
                    if (hasPermission) {
                        Settings.setIsChangerOn(checked, getActivity());
                        if (checked) {
                            // Passing null schedules the first change one timeout period from now.
                            turnChangerOn(getActivity(), null);
                        } else {
                            turnChangerOff(getActivity());
                        }

                        manageSwitcher();

                    } else {

                        // When permission is denied, the switch is forced back off and nothing is
                        // saved, so the stored state stays unchanged.
                        view.setChecked(false);
                        if (showerror) {
                            showerror = false;
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.permission_required)
                                    .content(R.string.no_write_storage_permission)
                                    .positiveText(R.string.ok)
                                    .positiveColor(ContextCompat.getColor(getActivity(), R.color.colorAccentDark))
                                    .negativeColor(ContextCompat.getColor(getActivity(), R.color.colorAccentDark))
                                    .negativeText(R.string.grant_permission)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            try {

                                                // Opens this app's details page in system settings.
                                                // If no activity handles that, the catch falls back
                                                // to the general list of applications.
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:"
                                                        + getActivity().getApplicationContext()
                                                        .getPackageName()));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                Intent intent = new Intent(
                                                        android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            showerror = true;
                        }
                    }
                }
            }
        });
        LinearLayout timeoutLL = (LinearLayout) headerView.findViewById(R.id.timeoutLL);
        timeoutTV = (TextView) headerView.findViewById(R.id.timeoutLabel);
        final TimeoutPickerDialog timeoutDialog = new TimeoutPickerDialog(getActivity());
        timeoutDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The new timeout is saved and shown. Because turnChangerOn cancels first, a
                // running changer is re-armed from now with the new period.
                Settings.setChangerTimeout(timeoutDialog.picker.getValue(), getActivity());
                timeoutTV.setText(String.valueOf(timeoutDialog.picker.getValue()));

                if (Settings.getIsChangerOn(getActivity()))
                    turnChangerOn(getActivity(), null); //reschedule the alarm
            }
        });
        timeoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timeoutDialog.show();
            }
        });

        LinearLayout sourceLL = (LinearLayout) headerView.findViewById(R.id.sourceLL);
        sourceTV = (TextView) headerView.findViewById(R.id.sourceTV);

        sourceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chooser starts at the external storage root; updateScanFolder is what
                // applies a new path and rescans.
                new FolderChooserDialog.Builder((MainActivity) getActivity())
                        .chooseButton(R.string.md_choose_label)  // changes label of the choose button
                        .initialPath(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .show();

            }
        });
    }

    private void manageSwitcher() {

        if (switcher.isChecked()) {

        }

    }

    /**
     * Initialize the view , the footer and the adapter
     */
    private void initGridView() {


        mGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.grid_view);
        // A loading overlay fills the main FrameLayout over the grid. It stays hidden until a scan
        // or import starts, and each task's onPostExecute hides it again.
        fullScreenLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout, null);
        fullScreenLoadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout)(rootView.findViewById(R.id.main))).addView(fullScreenLoadingView);
        fullScreenLoadingView.setVisibility(View.GONE);

        // The header makes the switch, timeout and source rows scroll with the grid; noItemsView
        // lives inside it.
        mGridView.addHeaderView(headerView);

        mGridView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_footer, null));

        noItemsView = (LinearLayout) headerView.findViewById(R.id.noWallLL);

        mWallAdapter = new WallpaperChangerAdapter(mWallpapers, getActivity());

        mGridView.setAdapter(mWallAdapter);

        addImagesButton.setVisibility(View.VISIBLE);

    }

    /**
     * Determines weather the NoItems text view should be displayed or not
     */
    public void manageNoItemsView(){

        // Called after each list change, so the empty message is visible exactly when mWallpapers
        // has no entries.
        if(mWallpapers.size()==0){
            noItemsView.setVisibility(View.VISIBLE);
        }else{
            noItemsView.setVisibility(View.GONE);
        }

    }

    /**
     * Scan the selected folder for images and put them in the adapter
     */
    private void scanFolder() {

        List<String> filesList = new ArrayList<>();
        File dir = new File(sourceTV.getText().toString());
        // listFiles returns null when the path is not a readable directory; CreateThumbs then
        // finds nothing and the shown list is cleared.
        File[] files = dir.listFiles();
        fullScreenLoadingView.setVisibility(View.VISIBLE);
        CreateThumbs createThumbs = new CreateThumbs();
        createThumbs.files = files;
        createThumbs.execute("");

    }

    /**
     * updates the source of the slideshow
     *
     * @param path
     */
    public void updateScanFolder(String path) {
        // Setting the label changes the folder that later scans and imports use. The rescan then
        // replaces the whole list with this folder's images.
        sourceTV.setText(path);
        scanFolder();
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.wallpaper_slideshow));
    }

    /**
     * Callback for
     * {@link android.content.Intent#ACTION_GET_CONTENT} in order to get the images that we want to
     * create the wallpaper slideshow images from
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the list and the overlay untouched. Picked images are saved into
        // the current source folder, so later scans find them too.
        if (requestCode == REQUEST_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                fullScreenLoadingView.setVisibility(View.VISIBLE);
                new ProcessNewWallpapers(data, sourceTV.getText().toString()).execute("");
            }
        }
    }

    private class ProcessNewWallpapers extends AsyncTask<String, Void, String> {

        Intent data;
        String destinationFolder;
        // Shown on the UI thread once all are stored, like the rescan's list.
        List<Wallpaper> added = new ArrayList<>();
        // Images that could not be stored, reported once all are done.
        int failed = 0;

        public ProcessNewWallpapers(Intent data, String destinationFolder) {
            this.data = data;
            this.destinationFolder = destinationFolder;
        }


        @Override
        protected String doInBackground(String... params) {

            // ClipData carries a multiple selection; when it is null, the single image comes from
            // getData. An IOException while reading an image is only logged and does not count
            // toward failed.
            ClipData clipdata = data.getClipData();

            if (clipdata == null) {
                //single image selected
                Uri imageUri = data.getData();

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                    storeImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                //multiple images selected
                for (int i = 0; i < clipdata.getItemCount(); i++) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), clipdata.getItemAt(i).getUri());
                        storeImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }


            return null;
        }

        /**
         * Puts the image in the folder and in the adapter
         * @param bitmap
         */
        private void storeImage(Bitmap bitmap) {

            // The quoted literal appends .png to a timestamp down to the millisecond, so each name
            // is 17 digits plus .png.
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMddhhmmssSSS'.png'");
            String fileName = s.format(new Date());

            File file = new File(destinationFolder, fileName);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect. The full bitmap
                // is written before it is shrunk for display.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();


                int imageThumbnailDimension = 250;
                // The thumbnail is 250 px high and keeps the aspect ratio, for example 1920x1080
                // gives 1920*250/1080 = 444 px wide with integer division. Multiplying before
                // dividing keeps that precision, and extractThumbnail then centre-crops to exactly
                // that size.
                int newThumbnailWidth = bitmap.getWidth() * imageThumbnailDimension / bitmap.getHeight();
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, newThumbnailWidth, imageThumbnailDimension);

                added.add(new Wallpaper(bitmap, file.getAbsolutePath()));

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to write or shrink counts here; a single error dialog reports all of
                // them after the loop.
                failed++;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // New entries are appended on the UI thread, so the adapter's list changes only while
            // the grid is not laying out.
            mWallpapers.addAll(added);
            // Once, after the stored images have joined the shared list the service reads.
            MyAlarmService.updateUriList();
            if (failed > 0) {
                new ErrorDialog(getActivity(), R.string.general_error_title, R.string.general_error_message).show();
            }

            manageNoItemsView();
            mWallAdapter.notifyDataSetChanged();
            fullScreenLoadingView.setVisibility(View.GONE);


        }
    }


    /**
     * Creates thumbnails of the given folder in the background and adds them to the view
     */
    private class CreateThumbs extends AsyncTask<String, Void, String> {
        public File[] files;
        // Filled in the background and swapped into the shown list on the UI thread, so the grid
        // never lays out a list that changes under it.
        List<Wallpaper> found = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Only files that ImageFileFilter accepts are decoded, one full-size bitmap at
                    // a time, before each is shrunk to a thumbnail.
                    if (ImageFileFilter.accept(files[i])) {
                        Bitmap bitmap;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                        // skip files that cannot be decoded
                        if (bitmap == null) {
                            continue;
                        }
                        int imageThumbnailDimension = 250;
                        // Uses the same 250 px thumbnail height and aspect-ratio rule as
                        // storeImage, so scanned and imported images look alike.
                        int newThumbnailWidth = bitmap.getWidth() * imageThumbnailDimension / bitmap.getHeight();
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, newThumbnailWidth, imageThumbnailDimension);

                        found.add(new Wallpaper(bitmap, files[i].getAbsolutePath()));

                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing before addAll makes the list match the folder exactly, so deleted files
            // drop out on every rescan.
            mWallpapers.clear();
            mWallpapers.addAll(found);

            fullScreenLoadingView.setVisibility(View.GONE);
            manageNoItemsView();
            mWallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the image changing alarm on
     * @param context
     * @param nextDate
     */
    public static void turnChangerOn(Context context, Long nextDate) {

        // Any earlier alarm is cancelled first, so at most one change is pending at a time.
        turnChangerOff(context);

        Intent intent = new Intent(context, MyAlarmService.class);
        // The request code and service intent match the lookup in turnChangerOff.
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with those values.
        pendingIntent = PendingIntent.getService(context, 12345, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();


        int hoursToAdd = Settings.getChangerTimeout(context);
        // The timeout is counted in hours; for example, a setting of 3 moves the calendar from now
        // to three hours later.
        calendar.add(Calendar.HOUR, hoursToAdd);

        // Logs an analytics event whose action is the timeout value, but only when a tracker is
        // available.
        Tracker t = SharedObjects.getGoogleTracker(context);
        if (t != null) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(context.getString(R.string.google_an_changer_timeout))
                    .setAction(String.valueOf(Settings.getChangerTimeout(context)))
                    .build());
        }


        // nextDate is an absolute time in epoch milliseconds; null uses the computed one.
        // RTC_WAKEUP fires even when the device is asleep.
        if(nextDate==null){
            am.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
        }else{
            am.setExact(AlarmManager.RTC_WAKEUP,nextDate,pendingIntent);
        }

        Log.d("ALARM", "ON");
    }

    /**
     * Turns the image changing alarm off
     * @param context
     */
    public static void turnChangerOff(Context context) {

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // After a process restart the static field is null. FLAG_NO_CREATE returns the existing
        // PendingIntent, or null without creating one, so cancel runs only when an alarm was
        // scheduled.
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getService(context, 12345,
                    new Intent(context, MyAlarmService.class), PendingIntent.FLAG_NO_CREATE);
        }
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }

        Log.d("ALARM", "OFF");
    }
}
