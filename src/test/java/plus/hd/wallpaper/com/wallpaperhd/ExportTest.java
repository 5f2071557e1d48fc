/*
 * Runs ParseManager.downloadSubCategoryList against the test server and compares the JSON file it
 * writes to the public Downloads folder with the subcategories.json asset bundled with the app.
 * The export finishes asynchronously, so the test polls until the file has content before reading
 * it.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The export walks the server's categories and writes the subcategory file the app ships. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @After
    public void settle() {
        AppRobot.settle();
    }

    @Test
    public void exportWritesTheSubcategoriesOfAllCategoriesInTheAssetsFormat() throws IOException {
        AppRobot.phone();
        Context app = RuntimeEnvironment.getApplication();
        File export = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Subcategories.json");
        ParseManager.downloadSubCategoryList(app, 1);
        // The length check stops the wait from ending on a file that has been created but not yet
        // written.
        AppRobot.idleUntil("the export", () -> export.exists() && export.length() > 0);

        String written = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("{\"name\":\"Dragon (Fantasy)\",\"server_id\":901}"));
        assertTrue(written.contains("{\"name\":\"Sword (Weapons)\",\"server_id\":3001}"));
        // The export must contain no object whose server_id is 903.
        assertTrue(!written.contains("\"server_id\":903}"));
        try (InputStreamReader shipped = new InputStreamReader(app.getAssets().open("subcategories.json"), StandardCharsets.UTF_8)) {
            // Gson trees are compared rather than strings, so spacing does not matter. Key order
            // inside objects is ignored, but array order must match.
            assertEquals(JsonParser.parseReader(shipped), JsonParser.parseString(written));
        }
    }
}
