/*
 * Carries one media item between the JSON decoded by Gson and Android components, which pass it as
 * a Parcelable. Gson fills the fields from the keys named in each SerializedName annotation. The
 * parcel constructor and writeToParcel must handle the same fields in the same order: six ints and
 * two strings, then a presence byte and the optional metadata list, then four booleans stored as
 * single bytes. The selected flag has no Gson annotations, unlike the other fields, yet it still
 * travels through the parcel with the rest.
 */
package co.uk.rennelia.gaydar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserMedia implements Parcelable {
    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor, and
     * to allocate typed arrays of the given size.
     */
    public static final Creator<UserMedia> CREATOR = new Creator<UserMedia>() {
        @Override
        public UserMedia createFromParcel(Parcel in) {
            return new UserMedia(in);
        }

        @Override
        public UserMedia[] newArray(int size) {
            return new UserMedia[size];
        }
    };
    @Expose
    @SerializedName("DisplayId")
    private String displayId;
    @Expose
    @SerializedName("StorageId")
    private String storageId;
    @Expose
    @SerializedName("ProfileId")
    private int profileId;
    @Expose
    @SerializedName("MediaType")
    private int mediaType;
    @Expose
    @SerializedName("GalleryType")
    private int galleryType;
    @Expose
    @SerializedName("GalleryId")
    private int galleryId;
    @Expose
    @SerializedName("DisplayOrder")
    private int displayOrder;
    @Expose
    @SerializedName("Rating")
    private int rating;
    @Expose
    @SerializedName("MetaData")
    private List<MediaMetaData> metaData = null;

    /**
     * This flag has no JSON key and starts false on every new instance. Only the parcel round trip
     * carries it over.
     */
    private boolean selected = false;

    @Expose
    @SerializedName("IsHidden")
    private boolean isHidden;

    @Expose
    @SerializedName("IsUnlockableForFree")
    private boolean isUnlockableForFree;

    @Expose
    @SerializedName("CanBeUnlockedSpendingCalbedex")
    private boolean canBeUnlockedSpendingCalbedex;

    public UserMedia() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. If a field is added, removed or
     * moved in only one of the two methods, every later read picks up the wrong bytes.
     */
    protected UserMedia(Parcel in) {
        displayId = in.readString();
        storageId = in.readString();
        profileId = in.readInt();
        mediaType = in.readInt();
        galleryType = in.readInt();
        galleryId = in.readInt();
        displayOrder = in.readInt();
        rating = in.readInt();
        // A leading 0x01 byte means a list follows; any other byte leaves metaData null. This way
        // a null list comes back as null and is not turned into an empty list.
        if (in.readByte() == 0x01) {
            metaData = new ArrayList<MediaMetaData>();
            in.readList(metaData, MediaMetaData.class.getClassLoader());
        } else {
            metaData = null;
        }
        // Each boolean takes one byte, and any nonzero byte reads back as true.
        selected = in.readByte() != 0x00;
        isHidden = in.readByte() != 0x00;
        isUnlockableForFree = in.readByte() != 0x00;
        canBeUnlockedSpendingCalbedex = in.readByte() != 0x00;
    }

    public boolean canBeUnlockedSpendingCalbedex() {
        return canBeUnlockedSpendingCalbedex;
    }

    public void setCanBeUnlockedSpendingCalbedex(boolean canBeUnlockedSpendingCalbedex) {
        this.canBeUnlockedSpendingCalbedex = canBeUnlockedSpendingCalbedex;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getGalleryType() {
        return galleryType;
    }

    public void setGalleryType(int galleryType) {
        this.galleryType = galleryType;
    }

    public int getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public List<MediaMetaData> getMetaData() {
        return metaData;
    }

    public void setMetaData(List<MediaMetaData> metaData) {
        this.metaData = metaData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * True only for a rating of exactly 5. For example, 4 gives false, 5 gives true, and 6 gives
     * false.
     */
    public boolean isAdultMedia() {
        return getRating() == 5;
    }

    public boolean isUnlockableForFree() {
        return isUnlockableForFree;
    }

    public void setUnlockableForFree(boolean unlockableForFree) {
        isUnlockableForFree = unlockableForFree;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayId);
        dest.writeString(storageId);
        dest.writeInt(profileId);
        dest.writeInt(mediaType);
        dest.writeInt(galleryType);
        dest.writeInt(galleryId);
        dest.writeInt(displayOrder);
        dest.writeInt(rating);


        // The marker byte tells the parcel constructor whether to call readList. Without it, a
        // null list could not be told apart from a list that follows.
        if (metaData == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(metaData);
        }
        // These four bytes must stay in the same order as the four readByte calls in the parcel
        // constructor.
        dest.writeByte((byte) (selected ? 0x01 : 0x00));
        dest.writeByte((byte) (isHidden ? 0x01 : 0x00));
        dest.writeByte((byte) (isUnlockableForFree ? 0x01 : 0x00));
        dest.writeByte((byte) (canBeUnlockedSpendingCalbedex ? 0x01 : 0x00));
    }

}
