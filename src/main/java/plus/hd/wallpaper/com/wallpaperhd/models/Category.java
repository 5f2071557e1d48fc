package plus.hd.wallpaper.com.wallpaperhd.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;

/**
 * A category of the API by its server id (1 to 34). Built with a context, it takes its name from
 * the category_names array and its tile image from the drawable category_<id>.
 */
public class Category implements Parcelable {
    String id;
    String name;
    transient Bitmap image;

    public Category(String id, Context context) {
        this.id = id;
        this.name = context.getResources().getStringArray(R.array.category_names)[Integer.parseInt(id) - 1];
        int tile = context.getResources().getIdentifier("category_" + id, "drawable", context.getPackageName());
        this.image = MyUtils.decodeSampledBitmapFromResource(context.getResources(), tile, 96, 64);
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
        return image;
    }
}
