/*
 * Shares a wallpaper image through the system chooser by writing it as a JPEG into the app's
 * external cache and sending it as a FileProvider content URI. sharingWallpaper first checks the
 * network and downloads the image with Glide, while shareBitmapWallpaper takes a bitmap already in
 * hand and writes it in the ShareWall task. Both show a non-cancelable progress dialog whose
 * Cancel button clears isProcessing, and the completion code acts only while that flag is still
 * true. On the bitmap path the context is also finished when it is a PreviewActivity, before the
 * chooser starts.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import plus.hd.wallpaper.com.wallpaperhd.PreviewActivity;
import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.utils.ConnectionManager;

public class SharingAction {
    Context context;
    Wallpaper wallpaper;
    /**
     * Set true at the start of each share and false by the dialog's Cancel; results arriving while
     * it is false are dropped without a chooser.
     */
    boolean isProcessing;
    /**
     * Bitmap passed from shareBitmapWallpaper to ShareWall, which reads it on its background
     * thread.
     */
    Bitmap mBitmap;
    /**
     * Only assigned by shareBitmapWallpaper; sharingWallpaper uses a local dialog instead.
     */
    MaterialDialog progressDialog;

    public SharingAction(Context context, Wallpaper wallpaper){
        this.context=context;
        this.wallpaper=wallpaper;
    }

    public void shareBitmapWallpaper(Bitmap bitmap){
        mBitmap=bitmap;
        isProcessing=true;
        //Show progress dialog
        progressDialog = new MaterialDialog.Builder(context)
                .title(R.string.processing_wallpaper)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only flips the flag: ShareWall keeps running and still writes its file,
                        // but its onPostExecute skips the chooser.
                        isProcessing = false;
                    }
                })
                .build();
        progressDialog.show();

        // A new task on each call, since an AsyncTask instance can run only once.
        ShareWall shareWall = new ShareWall();
        shareWall.execute("");
    }

    public void sharingWallpaper(){
        //Check its has connection
        if (!ConnectionManager.isNetworkConnected(context)){
            ErrorDialog errDialog = new ErrorDialog(context, R.string.no_internet_title, R.string.no_internet_message, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    sharingWallpaper();
                }
            });
            errDialog.show();
        } else {
            // Reset on each attempt, so a cancel from an earlier share does not block this one.
            isProcessing=true;
            //Show progress dialog
            final MaterialDialog progressDialog = new MaterialDialog.Builder(context)
                    .title(R.string.processing_wallpaper)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .negativeColor(ContextCompat.getColor(context, R.color.colorAccentDark))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            isProcessing = false;
                        }
                    })
                    .build();
            progressDialog.show();

            // The callbacks below dismiss the local dialog declared above, which shadows the
            // progressDialog field.
            Glide.with(context)
                    .load(wallpaper.getUrlImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(Integer.parseInt(wallpaper.getWidth()), Integer.parseInt(wallpaper.getHeight())) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (isProcessing) {
                                //hide dialog
                                progressDialog.dismiss();

                                // Named by server id, so sharing the same wallpaper again
                                // overwrites the same cache file.
                                File file = new File(context.getExternalCacheDir(), wallpaper.getServerId() + ".jpg");

                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/jpeg");

                                    OutputStream out = new FileOutputStream(file);
                                    // Quality 100 JPEG, matching the image/jpeg type set on the
                                    // intent.
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    // The authority must match a FileProvider declared for this
                                    // package whose paths include the external cache, or this
                                    // throws and the catch shows the error dialog.
                                    Uri uri = FileProvider.getUriForFile(context,
                                            context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    // Lets the app picked in the chooser read the content URI.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ErrorDialog(context, R.string.general_error_title, R.string.general_error_message).show();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Runs even after a cancel, since this callback does not check
                            // isProcessing.
                            progressDialog.dismiss();
                            ErrorDialog errDialog = new ErrorDialog(context, R.string.general_error_title, R.string.general_error_message);
                            errDialog.show();
                        }
                    });
        }
    }

    private class ShareWall extends AsyncTask <String, Void, String> {
        File file;
        OutputStream out;

        @Override
        protected String doInBackground(String... params) {
            // The file name is the current time down to milliseconds, with the quoted '.jpg'
            // copied as literal text after the digits.
            String mDate = new SimpleDateFormat("yyyyMMddhhmmssSSS'.jpg'").format(new Date());
            file = new File(context.getExternalCacheDir(), mDate);

            try {
                out = new FileOutputStream(file);
                // Any failure here, such as a null mBitmap, is returned as a string so
                // onPostExecute shows an error instead of sharing.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The reason of a failed write, which onPostExecute reports instead of sharing.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // When cancelled nothing below runs, though the cache file has already been written.
            if (isProcessing) {
                //hide dialog
                if (progressDialog!=null)
                    progressDialog.dismiss();
                if (result != null) {
                    new ErrorDialog(context, R.string.general_error_title, R.string.general_error_message).show();
                    return;
                }

                //Finishing activity
                if (context instanceof PreviewActivity) {
                    ((PreviewActivity) context).finish();
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // file was set in doInBackground, so it is always assigned by the time this runs.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The chooser title comes from share_using, and the grant flag set above carries
                // over to the app the user picks.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
            }
        }
    }

}
