/*
 * Holds one filter category's options as arrays of ids, names and selection flags, with Gson keys
 * that match the field names. toString renders all of them.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FilterCategoryItems {
    /**
     * -1 marks a category id that was never set, because Gson keeps the initializer when the key
     * is absent.
     */
    @SerializedName("mCategoryId")
    @Expose
    private int mCategoryId = -1;
    @SerializedName("mIds")
    @Expose
    private Integer[] mIds;
    @SerializedName("mNames")
    @Expose
    private String[] mNames;
    @SerializedName("mSelected")
    @Expose
    private boolean[] mSelected;

    public int getCategoryId() {
        return mCategoryId;
    }

    public Integer[] getIds() {
        return mIds;
    }

    public String[] getNames() {
        return mNames;
    }

    public boolean[] getSelected() { return mSelected; }

    public void setCategoryId(int mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public void setIds(Integer[] mIds) {
        this.mIds = mIds;
    }

    public void setNames(String[] mNames) {
        this.mNames = mNames;
    }

    public void setSelected(boolean[] mSelected) { this.mSelected = mSelected; }

    /**
     * Arrays.toString prints each element and writes null for an unset array. For example:
     * mCategoryId: 3 mIds: [1, 2] mNames: null mSelected: null.
     */
    @Override
    public String toString() {
        return "mCategoryId: " +
                mCategoryId +
                " mIds: " +
                Arrays.toString(mIds) +
                " mNames: " +
                Arrays.toString(mNames) +
                " mSelected: " +
                Arrays.toString(mSelected);
    }
}
