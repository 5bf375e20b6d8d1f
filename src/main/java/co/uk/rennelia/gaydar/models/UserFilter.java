/*
 * Holds filter settings that Gson maps to the JSON keys minAge, maxAge, ol, pc and
 * filterCategories. These are an age range that defaults to 18 to 99, two ints that default to 0,
 * and a list of FilterCategoryItems. isDefault checks only the four int fields, while isEmpty and
 * size look only at the category list, so the two are answered separately.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFilter {
    public static final int MAX_AGE = 99;
    public static final int MIN_AGE = 18;

    @SerializedName("minAge")
    @Expose
    private int minAge = MIN_AGE;
    @SerializedName("maxAge")
    @Expose
    private int maxAge = MAX_AGE;
    @SerializedName("ol")
    @Expose
    private int ol = 0;
    @SerializedName("pc")
    @Expose
    private int pc = 0;
    /**
     * Starts as an empty ArrayList rather than null, though setFilterCategories and the full
     * constructor can still put null here.
     */
    @SerializedName("filterCategories")
    @Expose
    private List<FilterCategoryItems> filterCategories = new ArrayList<>();

    public UserFilter() {
    }

    /**
     * Stores every argument as passed, the list by reference, with no check that minAge is at most
     * maxAge.
     */
    public UserFilter(int minAge, int maxAge, int ol, int pc, List<FilterCategoryItems> filterCategories) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.ol = ol;
        this.pc = pc;
        this.filterCategories = filterCategories;
    }

    public List<FilterCategoryItems> getFilterCategories() {
        return filterCategories;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getOl() {
        return ol;
    }

    public int getPc() {
        return pc;
    }

    /**
     * True only for the values 18, 99, 0 and 0. The category list is ignored, so new
     * UserFilter(18, 99, 0, 0, list) with three categories still reports true.
     */
    public boolean isDefault() {
        return minAge == MIN_AGE && maxAge == MAX_AGE && ol == 0 && pc == 0;
    }

    /**
     * Treats null and an empty list alike, and size follows the same rule by returning 0 for both.
     */
    public boolean isEmpty() {
        return filterCategories == null || filterCategories.isEmpty();
    }

    public void setFilterCategories(List<FilterCategoryItems> filterCategories) {
        this.filterCategories = filterCategories;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setOl(int ol) {
        this.ol = ol;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public int size() {
        return filterCategories == null ? 0 : filterCategories.size();
    }

    /**
     * A new filter prints "minAge: 18 maxAge: 99 ol: 0 pc: 0 filterCategories: []". A null list
     * prints as null instead, and each category appears through its own toString.
     */
    @Override
    public String toString() {
        return "minAge: " + minAge +
                " maxAge: " + maxAge +
                " ol: " + ol +
                " pc: " + pc +
                " filterCategories: " + (filterCategories == null ? "null" : Arrays.toString(filterCategories.toArray()));
    }
}
