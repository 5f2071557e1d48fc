/*
 * Holds one wallpaper's server metadata. Gson fills it from the API's snake_case keys through
 * SerializedName, Sugar ORM saves it as a table row, and it travels between screens as a
 * Parcelable. Gson and Sugar create instances through the empty constructor. The two-argument
 * constructor wraps an image on the device and leaves every server field null.
 */
package plus.hd.wallpaper.com.wallpaperhd.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/**
 * A wallpaper of the API, stored by Sugar ORM when it is a favourite. The slideshow builds one from
 * a local image instead; its thumbnail and path are neither stored nor parcelled.
 */
public class Wallpaper extends SugarRecord implements Parcelable {

    @SerializedName("server_id")
    String serverId;
    String width;
    String height;
    @SerializedName("file_size")
    String fileSize;
    @SerializedName("url_thumb")
    String urlThumb;
    @SerializedName("url_image")
    String urlImage;
    String category;
    @SerializedName("category_id")
    String categoryId;
    @SerializedName("sub_category")
    String subCategory;
    @SerializedName("sub_category_id")
    String subCategoryId;
    @SerializedName("user_id")
    String userId;
    @SerializedName("user_name")
    String userName;
    /**
     * MyUtils.isWallpaperFavorite looks up stored rows by this column together with server_id.
     */
    boolean isFavorite;

    @Ignore
    transient Bitmap thumbBtmp;
    @Ignore
    transient String localImagePath;

    public Wallpaper() {
    }

    /**
     * Only the thumbnail and the path are set here, so getServerId and the other server getters
     * return null.
     */
    public Wallpaper(Bitmap thumb, String localPath) {
        thumbBtmp = thumb;
        localImagePath = localPath;
    }

    /**
     * Reads the twelve strings and the flag in exactly the order writeToParcel writes them, so the
     * two must change together. The Sugar row id is not among them.
     */
    protected Wallpaper(Parcel in) {
        serverId = in.readString();
        width = in.readString();
        height = in.readString();
        fileSize = in.readString();
        urlThumb = in.readString();
        urlImage = in.readString();
        category = in.readString();
        categoryId = in.readString();
        subCategory = in.readString();
        subCategoryId = in.readString();
        userId = in.readString();
        userName = in.readString();
        // The flag travels as one byte: 1 for true, 0 for false.
        isFavorite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(fileSize);
        dest.writeString(urlThumb);
        dest.writeString(urlImage);
        dest.writeString(category);
        dest.writeString(categoryId);
        dest.writeString(subCategory);
        dest.writeString(subCategoryId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    public String getServerId() {
        return serverId;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Changes only the in-memory flag. The table sees it only when the record is saved.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Bitmap getThumbBtmp() {
        return thumbBtmp;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }
}
