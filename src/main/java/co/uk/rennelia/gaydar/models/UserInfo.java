/*
 * Mutable user record that also travels between screens as a Parcelable. Several getter and setter
 * names are aliases that read or write the same field. The parcel constructor and writeToParcel
 * must list the fields in the same order.
 */
package co.uk.rennelia.gaydar.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user a screen is about (the chat partner, the signed-in user): id, name, seed of the main
 * picture, grid position. Passed between screens in the "userInfo" parcel.
 */
public class UserInfo implements Parcelable {

    private String id;
    private String username;
    private String seed;
    private String pictureUrl;
    private String status;
    /**
     * -1 means no grid position; both constructors leave it at -1, and the value survives
     * parcelling.
     */
    private int pos = -1;
    /**
     * Parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean online;

    public UserInfo() {
    }

    /**
     * seed, pictureUrl and status stay null, online stays false and pos stays -1.
     */
    public UserInfo(String id, String username) {
        this.id = id;
        this.username = username;
    }

    /**
     * Reads in exactly the writeToParcel order; a field added to one must be added to the other at
     * the same place.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        username = in.readString();
        seed = in.readString();
        pictureUrl = in.readString();
        status = in.readString();
        // pos is an int read between strings; reading it out of place would misalign every later
        // field.
        pos = in.readInt();
        online = in.readByte() != 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(seed);
        dest.writeString(pictureUrl);
        dest.writeString(status);
        dest.writeInt(pos);
        dest.writeByte((byte) (online ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public void setName(String username) {
        this.username = username;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * These three names are setters only; the value is read back with getPictureUrl.
     */
    public void setImageUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUserImage(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUserPhoto(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** The user's name and id as one line, e.g. for a log. */
    public String getPersonalInfo() {
        // A null field prints as the text null; for example, username "a" with no id gives "a
        // (null)".
        return username + " (" + id + ")";
    }
}
