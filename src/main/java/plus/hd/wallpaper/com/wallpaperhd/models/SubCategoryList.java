package plus.hd.wallpaper.com.wallpaperhd.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The API's reply with the subcategories of a category.
 */
public class SubCategoryList {
    @SerializedName("sub_categories")
    List<SubCategory> subCategories;

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }
}
