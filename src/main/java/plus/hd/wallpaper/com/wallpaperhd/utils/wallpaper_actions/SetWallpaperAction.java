/*
 * Downloads a wallpaper image with Glide, then either hands it to a system crop activity or
 * applies it directly as the device wallpaper, showing a progress dialog with a Cancel button
 * meanwhile. The crop path writes the bitmap as PNG to the temp file given to the constructor in
 * the StoreToFile task, then starts the crop intent for result with REQUEST_CROP_PICTURE, naming
 * that same file as output. The direct path passes a copy to BitmapUtils and runs SetWallpaperNow,
 * which scales the bitmap to the screen height, gives it to WallpaperManager and later runs an
 * optional callback. setBitmapWallpaper and setBitmapWallpaperWithIntent enter those same two
 * paths with a bitmap already in hand. The callbacks and tasks share mResource, mFile,
 * progressDialog and the cancel state kept in storeTask and isDeleted, and mContext must be an
 * AppCompatActivity wherever it is cast.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyMaterialDialog;
import plus.hd.wallpaper.com.wallpaperhd.utils.BitmapUtils;
import plus.hd.wallpaper.com.wallpaperhd.utils.ConnectionManager;

public class SetWallpaperAction {
    Context mContext;
    Wallpaper mWallpaper;
    /**
     * Pending task of the setAsWallpaper path; stopRequest nulls it, which is how onResourceReady
     * learns the user cancelled before the download finished.
     */
    StoreToFile storeTask;
    MaterialDialog progressDialog;
    /**
     * Bitmap handed from the Glide callback or from setBitmapWallpaperWithIntent to StoreToFile,
     * which reads it on its background thread.
     */
    Bitmap mResource;
    /**
     * mFile is set by StoreToFile to the same path as mTempFile; mTempFile is only set by the
     * three-argument constructor and the crop path needs it.
     */
    File mFile, mTempFile;
    /**
     * Set true by the Cancel buttons of the random and bitmap-crop dialogs and never reset, so
     * after one cancel this instance drops every later StoreToFile and random-set result.
     */
    boolean isDeleted=false;

    /**
     * Request code for the crop activity; the activity receiving the result must compare its
     * onActivityResult request code against this value.
     */
    public static int REQUEST_CROP_PICTURE = 56;

    public SetWallpaperAction(Context mContext, Wallpaper wallpaper){
        this.mContext=mContext;
        mWallpaper=wallpaper;
    }

    /**
     * Use this constructor for setAsWallpaper and setBitmapWallpaperWithIntent, because
     * StoreToFile both writes to and crops into mTempFile.
     */
    public SetWallpaperAction(Context mContext, Wallpaper wallpaper, File mTempFile){
        this.mContext=mContext;
        mWallpaper=wallpaper;
        this.mTempFile = mTempFile;
    }

    /** Download this wallpaper and open the crop activity */
    public void setAsWallpaper(){
        //Check its has connection
        if (!ConnectionManager.isNetworkConnected(mContext)){
            // The retry button runs the whole method again, so while there is still no network the
            // same dialog simply comes back.
            ErrorDialog errDialog = new ErrorDialog(mContext, R.string.no_internet_title, R.string.no_internet_message, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    setAsWallpaper();
                }
            });
            errDialog.show();
        } else {
            //Show progress dialog
            progressDialog = new MyMaterialDialog(mContext, R.string.downloading_wallpaper, R.string.please_wait)
                    .positiveText("")
                    .progress(true, 0)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .negativeColor(ContextCompat.getColor(mContext, R.color.colorAccentDark))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only clears storeTask; isDeleted is not set here, so a cancel after
                            // the write has begun relies on AsyncTask cancel skipping
                            // onPostExecute.
                            stopRequest();
                        }
                    })
                    .build();
            progressDialog.show();
            //Start downloading image
            storeTask = new StoreToFile();
            Glide.with(mContext)
                    .load(mWallpaper.getUrlImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(Integer.parseInt(mWallpaper.getWidth()), Integer.parseInt(mWallpaper.getHeight())) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (storeTask!=null) {
                                mResource = resource;
                                // An AsyncTask instance runs only once, so each setAsWallpaper
                                // call needs the fresh task created above.
                                storeTask.execute("");
                            }
                        }
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A load failure ends the flow with a general error and, unlike the
                            // offline case, offers no retry.
                            progressDialog.dismiss();
                            ErrorDialog errDialog = new ErrorDialog(mContext, R.string.general_error_title, R.string.general_error_message);
                            errDialog.show();
                        }
                    });
        }
    }

    /** Download this wallpaper, save a copy and set it directly */
    public void setRandomWallpaper(Runnable runnableAfterSet){
        //Check its has connection
        if (!ConnectionManager.isNetworkConnected(mContext)){
            ErrorDialog errDialog = new ErrorDialog(mContext, R.string.no_internet_title, R.string.no_internet_message, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    setRandomWallpaper(runnableAfterSet);
                }
            });
            errDialog.show();
        } else {
            //Show progress dialog
            progressDialog = new MyMaterialDialog(mContext, R.string.downloading_wallpaper, R.string.please_wait)
                    .positiveText("")
                    .progress(true, 0)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .negativeColor(ContextCompat.getColor(mContext, R.color.colorAccentDark))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            stopRequest();
                            // This path never uses storeTask, so isDeleted is what stops
                            // onResourceReady from saving and applying the wallpaper.
                            isDeleted = true;
                        }
                    })
                    .build();
            progressDialog.show();

            //Get device resolution
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heighPx = metrics.heightPixels;
            // Keeps the aspect ratio at screen height, multiplying before the integer division: a
            // 3840x2160 wallpaper on a 1920-pixel-tall screen gives 3840*1920/2160 = 3413.
            int width = Integer.parseInt(mWallpaper.getWidth())*heighPx/Integer.parseInt(mWallpaper.getHeight());

            Glide.with(mContext)
                    .load(mWallpaper.getUrlImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(width, heighPx) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (!isDeleted) {
                                // The bitmap goes to BitmapUtils for storing before it is applied
                                // as the wallpaper.
                                new BitmapUtils().storeBitmapInDownloadFolder(resource, mContext, false);
                                SetWallpaperNow setAction = new SetWallpaperNow(resource, runnableAfterSet);
                                // Applying runs off the main thread; SetWallpaperNow dismisses
                                // progressDialog and schedules runnableAfterSet once done.
                                setAction.execute("");
                            }
                        }
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            progressDialog.dismiss();
                            ErrorDialog errDialog = new ErrorDialog(mContext, R.string.general_error_title, R.string.general_error_message);
                            errDialog.show();
                        }
                    });
        }
    }

    /** Stop any request */
    public void stopRequest(){
        // Only reaches the setAsWallpaper task; the StoreToFile started by
        // setBitmapWallpaperWithIntent is not kept here and is stopped through isDeleted instead.
        if (storeTask!=null){
            storeTask.cancel(true);
            storeTask=null;
        }
    }

    /** Save the wallpaper to the temp file and open the crop activity */
    private class StoreToFile extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            FileOutputStream os = null;
            try {
                // With the two-argument constructor mTempFile is null, and the resulting
                // NullPointerException is caught below and reported as a failure.
                mFile = new File(mTempFile.getAbsolutePath());
                os = new FileOutputStream(mFile);
                // PNG is lossless, so the quality argument of 100 is ignored and the crop activity
                // gets the pixels as loaded.
                mResource.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (Exception e) {
                e.printStackTrace();
                // The reason of a failed write, which onPostExecute reports instead of cropping.
                return e.toString();
            } finally {
                if (os != null) {
                    try {
                        // Closed in finally so the stream is released whether or not compress
                        // threw.
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //hide dialog
            progressDialog.dismiss();
            // The dialog was dismissed first so it closes for a cancelled run too, which then
            // stops here without opening the crop activity.
            if (!isDeleted) {
                if (result != null) {
                    new ErrorDialog(mContext, R.string.general_error_title, R.string.general_error_message).show();
                    return;
                }

                int heightPx, widthPx;
                DisplayMetrics metrics;
                //Get device resolution
                metrics = new DisplayMetrics();
                ((AppCompatActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The target height starts at the screen height in pixels and is later passed to
                // the crop activity as outputY.
                heightPx = metrics.heightPixels;
                // With a 2400-pixel-tall screen and a wallpaper 1080 high, heightPx becomes 1080;
                // a 3000-high wallpaper leaves it at 2400.
                if (mWallpaper!=null){
                    //Never ask for more than the wallpaper's own height
                    if (heightPx>Integer.parseInt(mWallpaper.getHeight()))
                        heightPx=Integer.parseInt(mWallpaper.getHeight());
                    widthPx = Integer.parseInt(mWallpaper.getWidth()) / Integer.parseInt(mWallpaper.getHeight()) * heightPx;
                }

                // Implicit action resolved to whichever installed app handles it;
                // startActivityForResult throws ActivityNotFoundException if none does.
                Intent intent = new Intent("com.android.camera.action.CROP");
                // indicate image type and Uri
                Uri contentUri = FileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".my.package.name.provider", mFile);
                // The authority built above must match a FileProvider declared for this package
                // whose paths cover the temp file, or getUriForFile throws
                // IllegalArgumentException.
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("crop","true");
                intent.putExtra("noFaceDetection", true);
                // Grants the crop activity read access to the content URI; without it the other
                // app cannot open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("outputY", heightPx);
                //The cropped image is written back to the temp file
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".my.package.name.provider", mTempFile);
                // mFile and mTempFile share one path, so the crop reads from and writes to the
                // same file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((AppCompatActivity)mContext).startActivityForResult(intent, REQUEST_CROP_PICTURE);


            }
        }
    }
    /**
     * Looks up the MediaStore image row whose DATA path equals absPath and returns its content
     * URI; with no match and a non-empty path it inserts a row for that path and returns the URI
     * from insert, which may be null, and with an empty path it returns null.
     */
    static public Uri getImageContentUri(Context context, String absPath) {

        Uri uri = null;

        Log.v("WALLPAPER", "getImageContentUri: " + absPath);

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{absPath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The URI is the images collection URI with the row id appended, so id 42 gives
            // EXTERNAL_CONTENT_URI followed by /42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else if (!absPath.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absPath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Closed on every branch, after the id has been read.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }
    /**
     * This class set the wallpaper without open cut activity
     */
    private class SetWallpaperNow extends AsyncTask<String, Void, String> {
        /**
         * The bitmap as given; doInBackground sets a scaled copy and leaves this one unchanged.
         */
        Bitmap resource;
        Runnable runnableAfterSet;
        public SetWallpaperNow(Bitmap resource, Runnable runnableAfterSet){
            this.resource=resource;
            this.runnableAfterSet=runnableAfterSet;
        }

        @Override
        protected String doInBackground(String... params) {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);

            //Get size from device
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int width, height;
            height = metrics.heightPixels;
            // Scales to the screen height while keeping the aspect ratio: a 1000x500 bitmap on a
            // 1920-pixel screen becomes 3840x1920.
            width = resource.getWidth()*height/resource.getHeight();

            //Create scale version
            Bitmap useThisBitmap = Bitmap.createScaledBitmap(resource, width, height, true);
            try {
                // A failed set is only logged, so onPostExecute still runs the callback and
                // dismisses the dialog as after a success.
                myWallpaperManager.setBitmap(useThisBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (runnableAfterSet!=null){
                // The Handler is created in onPostExecute, which runs on the main thread, so the
                // callback also runs there, 3000 ms after the set finishes.
                Handler handlerTimer = new Handler();
                handlerTimer.postDelayed(new Runnable(){
                    public void run(){
                        runnableAfterSet.run();
                    }
                }, 3000);

            }
            // progressDialog can be null when setBitmapWallpaper is the first call, since that
            // path never builds a dialog.
            if (progressDialog!=null)
                progressDialog.dismiss();
        }
    }

    /** Set bitmap without open view activity */
    public void setBitmapWallpaper(Bitmap resource){
        // No dialog, no cancel and no follow-up callback on this path.
        SetWallpaperNow setAction = new SetWallpaperNow(resource, null);
        setAction.execute("");
    }

    /** Set bitmap opening the crop activity */
    public void setBitmapWallpaperWithIntent(Bitmap resource){
        //Show progress dialog
        progressDialog = new MyMaterialDialog(mContext, R.string.processing_wallpaper, R.string.please_wait)
                .positiveText("")
                .progress(true, 0)
                .cancelable(false)
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(mContext, R.color.colorAccentDark))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        stopRequest();
                        // This task is not stored in storeTask, so stopRequest does nothing to it;
                        // isDeleted alone keeps its onPostExecute from opening the crop activity.
                        isDeleted = true;
                    }
                })
                .build();
        progressDialog.show();
        mResource = resource;
        // Reuses the crop path of setAsWallpaper without a download, so mTempFile must have been
        // set through the three-argument constructor.
        new StoreToFile().execute("");
    }

}
