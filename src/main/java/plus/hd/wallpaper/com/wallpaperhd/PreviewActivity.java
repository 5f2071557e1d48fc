package plus.hd.wallpaper.com.wallpaperhd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;

/**
 * Full-screen image with set as wallpaper and share. The image is the local file of the
 * WALLPAPER_PATH extra, or else the bitmap and wallpaper the detail screen put in the statics.
 */
public class PreviewActivity extends PermissionsActivity {
    public static final String WALLPAPER_PATH = "wallpaper_path";
    public static Bitmap selectedWall;
    public static Wallpaper staticSelectedWall;

    Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        String path = getIntent().getStringExtra(WALLPAPER_PATH);
        if (path != null) {
            previewBitmap = BitmapFactory.decodeFile(path);
        } else {
            previewBitmap = selectedWall;
            selectedWallpaper = staticSelectedWall;
        }
        ((ImageView) findViewById(R.id.previewIV)).setImageBitmap(previewBitmap);

        findViewById(R.id.previewSetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBitmapAsWallpaper(previewBitmap);
            }
        });
        findViewById(R.id.previewShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBitmapWallpaper(previewBitmap);
            }
        });
    }
}
