package plus.hd.wallpaper.com.wallpaperhd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.MyMaterialDialog;

/**
 * Saves a bitmap to external storage on a background task, with an optional cancelable progress
 * dialog. One instance holds the context, message and file of its latest save.
 */
public class BitmapUtils {
    Context mContext;
    boolean mShowProgress;
    MaterialDialog progressDialog;
    String message;
    boolean isDeleted = false;
    File file;
    // The latest save, which the dialog's cancel stops.
    StoreWall storeProcess;

    /*
        retrieve a bitmap and saves to a custom folder
     */
    public void storeBitmapInFolder(Bitmap data, String destinationFolder) {
        isDeleted = false;
        storeProcess = new StoreWall(data, destinationFolder);
        // The dialog is built once per instance and reused by later saves.
        if (progressDialog == null) {
            progressDialog = new MyMaterialDialog(mContext, R.string.processing_wallpaper, R.string.please_wait)
                    .positiveText("")
                    .progress(true, 0)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .negativeColor(ContextCompat.getColor(mContext, R.color.colorAccentDark))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancelling deletes whatever file the task has created so far.
                            // isDeleted tells onPostExecute to delete it too, in case the write
                            // finishes afterwards.
                            storeProcess.cancel(true);
                            isDeleted = true;
                            if (file != null) {
                                file.delete();
                            }
                        }
                    })
                    .build();
        }

        if (mShowProgress) {
            progressDialog.show();
        }
        //save image
        storeProcess.execute("");
    }

    public void storeBitmapInDownloadFolder(Bitmap data, Context context, boolean showProgress) {
        mContext = context;
        mShowProgress = showProgress;
        message = mContext.getString(R.string.download_complete);

        // Same folder that DownloadAction targets under the public Downloads directory.
        String destinationFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WallpaperHDPlus";
        storeBitmapInFolder(data, destinationFolder);
    }

    public void storeBitmapInSlideShowFolder(Bitmap data, Context context, boolean showProgress) {
        mContext = context;
        mShowProgress = showProgress;
        message = mContext.getString(R.string.added_to_slideshow);

        String destinationFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WallHD";
        storeBitmapInFolder(data, destinationFolder);
    }

    //ASYNCTASK TO SAVE AN IMAGE BITMAP CONVERTED IN A FOLDER
    private class StoreWall extends AsyncTask<String, Void, String> {

        String destinationFolder;
        Bitmap sourceBitmap;

        public StoreWall(Bitmap data, String destinationFolder) {
            sourceBitmap = data;
            this.destinationFolder = destinationFolder;
        }

        protected String doInBackground(String... str) {
            // Time from year down to milliseconds, giving 17 digits followed by ".png", so saves
            // made in the same second still get different names.
            String timeStamp = new SimpleDateFormat("yyyyMMddhhmmssSSS'.png'").format(new Date());
            // The destination folder is not created here. If it does not exist, the stream fails
            // to open and onPostExecute reports the failure.
            file = new File(destinationFolder, timeStamp);
            try {
                FileOutputStream out = new FileOutputStream(file);
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            if (isDeleted) {
                if (file != null) {
                    file.delete();
                }
            } else {
                // Without progress there is no dialog to dismiss and no toast is shown. A failed
                // write (result holds its reason) shows the error dialog instead of the toast.
                if (mShowProgress) {
                    progressDialog.dismiss();
                    if (result == null) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        new ErrorDialog(mContext, R.string.general_error_title, R.string.general_error_message).show();
                    }
                }
            }
        }
    }
}
