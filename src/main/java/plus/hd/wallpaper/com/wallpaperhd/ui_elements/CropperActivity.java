/*
 * Lets the user crop and rotate an image and set the result as the device wallpaper. onCreate
 * loads the image URI and aspect ratio from the launching intent into the crop view, then wires
 * four buttons: save, cancel and two rotations. Save shows a loading overlay and runs CropImage.
 * That task takes the cropped bitmap on the UI thread and writes it through WallpaperManager in
 * the background. It then shows a toast, sets the result and closes the activity.
 */
package plus.hd.wallpaper.com.wallpaperhd.ui_elements;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import plus.hd.wallpaper.com.wallpaperhd.R;

public class CropperActivity extends AppCompatActivity
{
    /**
     * Intent extra keys, also reused as keys in the saved state bundle.
     */
    public final static String IMAGE_URI = "IMAGE_URI";
    public final static String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    public final static String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    /**
     * Degrees per rotate press; the negative value turns counter-clockwise.
     */
    final static private int ROTATE_LEFT = -90;
    final static private int ROTATE_RIGHT = 90;

    private final static int DEFAULT_ASPECT_RATIO_VALUES = 20;

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    CropImageView cropImageView;
    Bitmap croppedImage;

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);

        initCropper();
        initButtons();
    }

    private void initCropper()
    {
        // initialize aspect ratio if passed in intent
        int aspectRatioX = 0;
        int aspectRatioY = 0;
        Uri imageUri = null;

        // getInt gives 0 for a missing key, and without any extras both ratio values stay 0 and
        // the URI stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            aspectRatioX = bundle.getInt(ASPECT_RATIO_X);
            aspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
            imageUri = getIntent().getParcelableExtra(IMAGE_URI);
        }

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);

        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);

        cropImageView.setFixedAspectRatio(false);

        cropImageView.setGuidelines(1);

        cropImageView.setImageUri(imageUri);
    }

    private void initButtons()
    {
        Button salvaBtn = (Button) findViewById(R.id.salvaBtn);
        Button annullaBtn = (Button) findViewById(R.id.annullaBtn);
        ImageButton rotateLeftBtn = (ImageButton) findViewById(R.id.rotateLeftBtn);
        ImageButton rotateRightBtn = (ImageButton) findViewById(R.id.rotateRightBtn);

        salvaBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The overlay stays up until onPostExecute finishes the activity.
                findViewById(R.id.loadingRL).setVisibility(View.VISIBLE);
                new CropImage().execute("");
            }
        });

        annullaBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes without calling setResult, so the caller gets the default canceled
                // result.
                finish();
            }
        });

        rotateLeftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.rotateImage(ROTATE_LEFT);
            }
        });
        rotateRightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.rotateImage(ROTATE_RIGHT);
            }
        });
    }

    /**
     * Async task whose String result only signals success: non-null when the wallpaper was
     * written, null when setBitmap threw an IOException.
     */
    private class CropImage extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... arg0)
        {
            // croppedImage was filled in onPreExecute; this method only writes it out.
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

            try
            {
                myWallpaperManager.setBitmap(croppedImage);
            }
            catch (IOException e)
            {
                // A failed write gives the error toast and RESULT_CANCELED.
                e.printStackTrace();
                return null;
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            Toast.makeText(CropperActivity.this, getString(result != null ? R.string.wallpaper_changed : R.string.general_error_message), Toast.LENGTH_SHORT).show();
            // Hands the launching intent back with RESULT_OK on success or RESULT_CANCELED on
            // failure; the activity closes in both cases.
            setResult(result != null ? RESULT_OK : RESULT_CANCELED, getIntent());
            finish();
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the crop view is read there and only
            // the finished bitmap is passed to the worker thread.
            croppedImage = cropImageView.getCroppedImage();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
        }
    }
}
