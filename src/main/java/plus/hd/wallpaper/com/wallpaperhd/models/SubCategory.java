/*
 * Holds a subcategory's name, numeric server id, count and parent category id, and can be passed
 * between components as a Parcelable. Gson maps the server_id key to serverId.
 */
package plus.hd.wallpaper.com.wallpaperhd.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subcategory of the API. Only the name and the server id are exported to the subcategory file.
 */
public class SubCategory implements Parcelable {
    @Expose
    String name;
    @Expose
    @SerializedName("server_id")
    Integer serverId;
    Integer count;
    String parent_cateory_id;

    public SubCategory(String name, Integer serverId, Integer count, String parentCategoryId) {
        this.name = name;
        this.serverId = serverId;
        this.count = count;
        this.parent_cateory_id = parentCategoryId;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, because the parcel stores no
     * field names.
     */
    protected SubCategory(Parcel in) {
        name = in.readString();
        // readValue and writeValue carry the Integer fields, so a null serverId or count survives
        // the round trip, which readInt could not do.
        serverId = (Integer) in.readValue(Integer.class.getClassLoader());
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        parent_cateory_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be made in the Parcel constructor as well.
        dest.writeString(name);
        dest.writeValue(serverId);
        dest.writeValue(count);
        dest.writeString(parent_cateory_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getServerId() {
        return serverId;
    }

    public Integer getCount() {
        return count;
    }

    public String getParent_cateory_id() {
        return parent_cateory_id;
    }

    public void setParent_cateory_id(String parent_cateory_id) {
        this.parent_cateory_id = parent_cateory_id;
    }
}
