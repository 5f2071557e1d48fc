/*
 * Downloads a wallpaper's image through the system DownloadManager and reports a failed download
 * with an error dialog. When offline, the error dialog's button reruns the whole method; when
 * online, the request is enqueued and a receiver is registered for completion broadcasts. The
 * receiver matches on the enqueued id, unregisters itself, then reads the download's status from
 * the manager. Each call registers its own receiver and overwrites the receiver field.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.ui_elements.ErrorDialog;
import plus.hd.wallpaper.com.wallpaperhd.utils.ConnectionManager;

public class DownloadAction {
    Context context;
    BroadcastReceiver receiver;
    Wallpaper wallpaper;

    public DownloadAction(Context context, Wallpaper wallpaper) {
        this.context = context;
        this.wallpaper = wallpaper;
    }

    public void downloadWallpaper(final boolean showMessage) {
        //CHECK IF CONNECTION IS AVAILABLE
        if (!ConnectionManager.isNetworkConnected(context)) {
            ErrorDialog errDialog = new ErrorDialog(context, R.string.no_internet_title, R.string.no_internet_message, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Retries with the same flag; if the device is still offline, another dialog
                    // appears.
                    downloadWallpaper(showMessage);
                }
            });
            errDialog.show();
        } else {
            if (showMessage) {
                Toast.makeText(context, context.getString(R.string.download_started), Toast.LENGTH_SHORT).show();
            }

            //download
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri Download_Uri = Uri.parse(wallpaper.getUrlImage());
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            // Both Wi-Fi and mobile data are allowed, including while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            // For server id 42 the notification title reads "42.jpg - " followed by the app's
            // label.
            request.setTitle(wallpaper.getServerId() + ".jpg - " + context.getString(context.getApplicationInfo().labelRes));
            request.setDescription(context.getString(R.string.downloading_wallpaper));
            // With server id 42 the file lands at Download/WallpaperHDPlus/42.jpg under the public
            // external storage root.
            String path = Environment.DIRECTORY_DOWNLOADS + File.separator + "WallpaperHDPlus";
            String filename = wallpaper.getServerId() + ".jpg";
            request.setDestinationInExternalPublicDir(path, filename);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Declared final so the anonymous receiver can compare incoming broadcasts against it.
            final long enqueuedId = downloadManager.enqueue(request);
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    String action = intent.getAction();
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // Other downloads are left to their own receivers. This one unregisters itself
                    // on its own completion, with the same context that registered it.
                    if (downloadId != enqueuedId) {
                        return;
                    }
                    // Unregistering before the status check means the receiver acts at most once
                    // for its download, even if the query then finds nothing.
                    context.unregisterReceiver(this);
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        // If the manager has no row for this id, no dialog is shown, but the
                        // cursor is still closed.
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);

                            int status = c.getInt(columnIndex);
                            int reason = c.getInt(columnReason);

                            // Only STATUS_FAILED produces feedback here; success relies on the
                            // completion notification requested earlier, and the other statuses do
                            // nothing.
                            switch (status) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    break;
                                case DownloadManager.STATUS_PAUSED:
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_RUNNING:
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    // Uses the context given to the constructor rather than the
                                    // broadcast's context.
                                    ErrorDialog errDialog = new ErrorDialog(DownloadAction.this.context, R.string.general_error_title, R.string.general_error_message);
                                    errDialog.show();
                                    break;
                            }
                        }
                        c.close();
                    }
                }
            };
            // Registered after enqueueing; the receiver stays registered until its own download's
            // completion broadcast arrives.
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }
}
