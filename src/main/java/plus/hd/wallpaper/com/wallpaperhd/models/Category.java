package plus.hd.wallpaper.com.wallpaperhd.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;

/**
 * A category of the API by its server id (1 to 34). Built with a context, it takes its name from
 * the category_names array and its tile image from the drawable category_<id>, decoded when first
 * shown, since most callers want only the name.
 */
public class Category implements Parcelable {
    String id;
    String name;
    transient Resources resources;
    transient int tile;
    transient Bitmap image;

    public Category(String id, Context context) {
        this.id = id;
        this.resources = context.getResources();
        this.name = resources.getStringArray(R.array.category_names)[Integer.parseInt(id) - 1];
        this.tile = resources.getIdentifier("category_" + id, "drawable", context.getPackageName());
    }

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        if (image == null && resources != null) {
            image = MyUtils.decodeSampledBitmapFromResource(resources, tile, 96, 64);
        }
        return image;
    }
}
