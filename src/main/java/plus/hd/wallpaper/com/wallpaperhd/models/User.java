/*
 * Pairs a user id with a user name and passes both between components as a Parcelable.
 */
package plus.hd.wallpaper.com.wallpaperhd.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a wallpaper.
 */
public class User implements Parcelable {
    String userId;
    String username;

    public User(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }

    /**
     * Reads the two strings back in the order writeToParcel wrote them, id first and then name. A
     * change on one side must be made on the other.
     */
    protected User(Parcel in) {
        userId = in.readString();
        username = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(username);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
