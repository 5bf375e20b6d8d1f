/*
 * Describes one item of media metadata, with a name, order, type, value and two flags. Gson fills
 * it from JSON, and as a Parcelable it can pass between Android components. writeToParcel and the
 * Parcel constructor form a pair that must write and read the same fields in the same order. It
 * also implements Serializable, so the same fields can go through Java serialization.
 */
package co.uk.rennelia.gaydar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaMetaData  implements Parcelable, Serializable {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Order")
    @Expose
    private int order;
    @SerializedName("Type")
    @Expose
    private int type;
    @SerializedName("Value")
    @Expose
    private int value;
    @SerializedName("Destructive")
    @Expose
    private boolean destructive;
    @SerializedName("Remove")
    @Expose
    private boolean remove;

    /**
     * Android uses this static CREATOR to rebuild objects from a Parcel. createFromParcel
     * delegates to the protected Parcel constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };


    /**
     * Reads in exactly the order writeToParcel writes: the name string, then the order, type and
     * value ints, then one byte each for destructive and remove. Any new field must go at the same
     * position in both methods, or later values are read from the wrong place.
     */
    protected MediaMetaData(Parcel in) {
        name = in.readString();
        order = in.readInt();
        type = in.readInt();
        value = in.readInt();
        // Any nonzero byte counts as true, while writeToParcel only writes 1 or 0.
        destructive = in.readByte() != 0;
        remove = in.readByte() != 0;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The order
     */
    public int getOrder() {
        return order;
    }

    /**
     * 
     * @return
     *     The type
     */
    public int getType() {
        return type;
    }

    /**
     * 
     * @return
     *     The value
     */
    public int getValue() {
        return value;
    }

    public boolean isDestructive() {
        return destructive;
    }

    public boolean isRemove() {
        return remove;
    }

    /**
     * 
     * @param name
     *     The Name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @param order
     *     The Order
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 
     * @param type
     *     The Type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 
     * @param value
     *     The Value
     */
    public void setValue(int value) {
        this.value = value;
    }

    public void setDestructive(boolean destructive) {
        this.destructive = destructive;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }


    @Override
    public int describeContents() {
        // Returns no special content flags, meaning the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(order);
        dest.writeInt(type);
        dest.writeInt(value);
        dest.writeByte((byte) (destructive ? 1 : 0));
        dest.writeByte((byte) (remove ? 1 : 0));
    }
}
