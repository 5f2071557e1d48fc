/*
 * Fetches subcategories for one category id at a time through chained Retrofit callbacks. Each
 * success handler merges its response into the static subCategories list and then requests the
 * next id. Entries with a count below 5 are dropped, and a name that clashes with one already
 * gathered gets its parent category's name appended. At 32 successes the list is written as
 * {"results":[...]} to Subcategories.json in the public Downloads folder, and the shared state is
 * reset. A failed request only logs, so the chain stops there.
 */
package plus.hd.wallpaper.com.wallpaperhd;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.api.AppRestClient;
import plus.hd.wallpaper.com.wallpaperhd.models.Category;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategoryList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Downloads the subcategory lists of all categories and dumps them as JSON into the Downloads folder.
 */

public class ParseManager {

    /**
     * Counts successful responses across the whole chain. It is static, so it and the list are
     * cleared once the file is written, for the next run.
     */
    static int done = 0;
    static int catId = 0;

    /**
     * Shared by every callback in the chain. JSON output follows its order, and an entry renamed
     * on a clash moves to the end.
     */
    static List<SubCategory> subCategories = new ArrayList<>();

    public static void downloadCategory(int categoryId, final Context context) {
    }

    /**
     * Returns at once, and the work continues in the callback. Starting at 1, ids 1 to 34 minus
     * the two skipped give the 32 successes that trigger the write.
     */
    public static void downloadSubCategoryList(final Context context, final int categoryId) {

        // Categories 5 and 21 are skipped
        if (categoryId == 5 || categoryId == 21) {
            // No request is made for a skipped id, so it never adds to done.
            downloadSubCategoryList(context, categoryId + 1);
            return;
        }
        final List<Category> categories = new ArrayList<>();

        // Index i-1 holds category id i, so the name lookups below need parent ids from 1 to 34.
        for (int i = 1; i <= 34; i++) {
            categories.add(new Category(String.valueOf(i), context));
        }

        AppRestClient.getPureApi().getSubcategories(String.valueOf(categoryId), new Callback<SubCategoryList>() {
            @Override
            public void success(SubCategoryList subcategoriesList, Response response) {
                Log.d("LATEST", "SUCCESS" + categoryId);
                done++;
                for (SubCategory sub : subcategoriesList.getSubCategories()) {
                    // The parent id is stored so that a later clash can look up its category name.
                    if (sub.getCount() >= 5) {
                        sub.setParent_cateory_id(String.valueOf(categoryId));

                        boolean shouldAdd = true;
                        for (SubCategory subToSearch : subCategories) {
                            // Matches when an earlier name begins with the new one, ignoring case.
                            // With "Cars" already taken from category 3, a new "Cars" from 7
                            // renames both with their category names. With "Cars Racing" there
                            // instead, only the new entry gets the suffix.
                            if (subToSearch.getName().toLowerCase().startsWith(sub.getName().toLowerCase())) {
                                shouldAdd = true;
                                if (subToSearch.getName().toLowerCase().equals(sub.getName().toLowerCase())) {
                                    subCategories.remove(subToSearch);
                                    subToSearch.setName(String.format("%s (%s)", subToSearch.getName(),categories.get(Integer.parseInt(subToSearch.getParent_cateory_id()) - 1).getName()));
                                    subCategories.add(subToSearch);
                                }
                                sub.setName(String.format("%s (%s)", sub.getName(),categories.get(Integer.parseInt(sub.getParent_cateory_id()) - 1).getName()));
                                // Leaving the for-each here also stops the iterator from advancing
                                // over the list changed above, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                        if (shouldAdd)
                            subCategories.add(sub);
                    }
                }

                if (done == 32) {
                    // Reset before writing, so the next chain counts from zero even if the write
                    // fails.
                    done = 0;
                    try {
                        // A repeated run writes the file anew.
                        FileOutputStream fileout=new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Subcategories.json"), false);
                        OutputStreamWriter outputWriter=new OutputStreamWriter(fileout);

                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                        outputWriter.write("{ \"results\":[");
                        // A comma follows every element but the last, and an empty list yields an
                        // empty results array.
                        for (int index = 0; index < subCategories.size(); index++) {
                            SubCategory subcategory = subCategories.get(index);
                            if (index == subCategories.size() - 1) {
                                outputWriter.write(gson.toJson(subcategory));
                            } else {
                                outputWriter.write(gson.toJson(subcategory) + ",");
                            }
                        }
                        outputWriter.write("]}");

                        outputWriter.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    subCategories.clear();
                } else {
                    downloadSubCategoryList(context, categoryId + 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("LATEST", "ERROR: "+ error);
            }
        });
    }
}
