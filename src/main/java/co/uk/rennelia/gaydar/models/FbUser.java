/*
 * Immutable carrier of a social-login access token and profile fields. It is Parcelable so it can
 * travel between screens, and the parcel constructor reads its seven strings in the order
 * writeToParcel writes them.
 */
package co.uk.rennelia.gaydar.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Facebook account a registration starts from: its access token and the profile fields
 * Facebook gave.
 */
public class FbUser implements Parcelable {
    private final String accessToken;
    private final String email;
    private final String name;
    private final String dateOfBirth;
    private final String id;
    private final String gender;
    private final String pictureUrl;

    public FbUser(String accessToken, String email, String name, String dateOfBirth, String id, String gender, String pictureUrl) {
        this.accessToken = accessToken;
        this.email = email;
        this.name = name;
        this.dateOfBirth = dateOfBirth;
        this.id = id;
        this.gender = gender;
        this.pictureUrl = pictureUrl;
    }

    protected FbUser(Parcel in) {
        // Reads in the main constructor's argument order: accessToken, email, name, dateOfBirth,
        // id, gender, pictureUrl. Changing writeToParcel without changing this misreads every
        // unparcelled user.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<FbUser> CREATOR = new Creator<FbUser>() {
        @Override
        public FbUser createFromParcel(Parcel in) {
            return new FbUser(in);
        }

        @Override
        public FbUser[] newArray(int size) {
            return new FbUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor; Parcel.writeString accepts null, so missing
        // fields come back as null.
        dest.writeString(accessToken);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(dateOfBirth);
        dest.writeString(id);
        dest.writeString(gender);
        dest.writeString(pictureUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public String toString() {
        // Includes only id, name and email, leaving out the access token and the other fields.
        return "FbUser{id=" + id + ", name=" + name + ", email=" + email + "}";
    }
}
