/*
 * Holds one profile as Gson reads it from JSON, and ProfileHTTP carries it as its Profile member.
 * Each annotated field is bound to the key named in its @SerializedName. Besides the plain
 * accessors, isDetailsEmpty combines the three detail lists and isCommercial reads profileType.
 * detailsLoaded and upgradeItem carry no Gson annotations. Because the class is Serializable, a
 * whole Profile can go through Java serialization, which also walks its lists.
 */
package co.uk.rennelia.gaydar.models;

import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Profile also serializes the elements of its three lists, so those
 * element types must be serializable too; ProfileDetail implements Serializable.
 */
public class Profile implements Serializable {

    @SerializedName("AboutMe")
    @Expose
    private String aboutMe;
    @SerializedName("Age")
    @Expose
    private int age;
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("Distance")
    @Expose
    private String distance;
    @SerializedName("Headline")
    @Expose
    private String headline;
    @SerializedName("LastActive")
    @Expose
    private String lastActive;
    @SerializedName("MainMediaId")
    @Expose
    private String mainMediaId;
    /**
     * The two GCategory lists come from keys unlike their field names: Categories fills
     * multiCategories and Lists fills singleCategories. All three lists stay null when their key
     * is missing, and the getters return that null.
     */
    @SerializedName("Categories")
    @Expose
    private List<GCategory> multiCategories = null;
    @SerializedName("Lists")
    @Expose
    private List<GCategory> singleCategories = null;
    @SerializedName("Details")
    @Expose
    private List<ProfileDetail> details = null;
    /**
     * numericDistance is an int read from NumericDistance and is kept separate from the String
     * distance above; a missing key leaves it at 0.
     */
    @SerializedName("NumericDistance")
    @Expose
    private int numericDistance;
    @SerializedName("PartnerProfileName")
    @Expose
    private String partnerProfileName;
    @SerializedName("ProfileId")
    @Expose
    private String profileId;
    @SerializedName("ProfileName")
    @Expose
    private String profileName;
    @SerializedName("ProfileType")
    @Expose
    private int profileType;
    @SerializedName("HasPublicAdultPictures")
    @Expose
    private boolean publicAdultPictures;
    /**
     * The three is-prefixed booleans are filled from IsOnline, IsFavourite and IsTravelling and
     * stay false when a key is missing; setOnline, setFavourite and setTravelling write the same
     * fields.
     */
    @SerializedName("IsOnline")
    @Expose
    private boolean isOnline;
    @SerializedName("IsFavourite")
    @Expose
    private boolean isFavourite;
    @SerializedName("IsTravelling")
    @Expose
    private boolean isTravelling;
    @SerializedName("WinkDate")
    @Expose
    private String winkDate;
    @SerializedName("WinkSeenDate")
    @Expose
    private String winkSeenDate;
    /**
     * winkStatus is a bare int from WinkStatus; no method in this class interprets its values.
     */
    @SerializedName("WinkStatus")
    @Expose
    private int winkStatus;
    private boolean detailsLoaded = false;
    private boolean upgradeItem;

    public String getAboutMe() {
        return aboutMe;
    }

    public int getAge() {
        return age;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made through the returned list
     * alter this profile.
     */
    public List<ProfileDetail> getDetails() {
        return details;
    }

    public String getDistance() {
        return distance;
    }

    public String getHeadline() {
        return headline;
    }

    public String getLastActive() {
        return lastActive;
    }

    public String getMainMediaId() {
        return mainMediaId;
    }

    public List<GCategory> getMultiCategories() {
        return multiCategories;
    }

    public int getNumericDistance() {
        return numericDistance;
    }

    public String getPartnerProfileName() {
        return partnerProfileName;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public int getProfileType() {
        return profileType;
    }

    public List<GCategory> getSingleCategories() {
        return singleCategories;
    }

    public String getWinkDate() {
        return winkDate;
    }

    public String getWinkSeenDate() {
        return winkSeenDate;
    }

    public int getWinkStatus() {
        return winkStatus;
    }

    /**
     * Named with has rather than is; it reads the field bound to HasPublicAdultPictures.
     */
    public boolean hasPublicAdultPictures() {
        return publicAdultPictures;
    }

    /**
     * Reads through getProfileType rather than the field, so a subclass that overrides that getter
     * also changes this result.
     */
    public boolean isCommercial() {
        // profile type 3 marks a commercial profile
        return getProfileType() == 3;
    }

    /**
     * True only when all three lists are empty according to Utils.isEmpty. One entry in any of
     * multiCategories, singleCategories or details makes it false; for example, two categories and
     * no details gives false.
     */
    public boolean isDetailsEmpty() {
        return Utils.isEmpty(multiCategories) && Utils.isEmpty(singleCategories)
                && Utils.isEmpty(details);
    }

    public boolean isDetailsLoaded() {
        return detailsLoaded;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isTravelling() {
        return isTravelling;
    }

    public boolean isUpgradeItem() {
        return upgradeItem;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDetails(List<ProfileDetail> details) {
        this.details = details;
    }

    public void setDetailsLoaded(boolean detailsLoaded) {
        this.detailsLoaded = detailsLoaded;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    public void setMainMediaId(String mainMediaId) {
        this.mainMediaId = mainMediaId;
    }

    public void setMultiCategories(List<GCategory> multiCategories) {
        this.multiCategories = multiCategories;
    }

    public void setNumericDistance(int numericDistance) {
        this.numericDistance = numericDistance;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setPartnerProfileName(String partnerProfileName) {
        this.partnerProfileName = partnerProfileName;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public void setPublicAdultPictures(boolean publicAdultPictures) {
        this.publicAdultPictures = publicAdultPictures;
    }

    public void setSingleCategories(List<GCategory> singleCategories) {
        this.singleCategories = singleCategories;
    }

    public void setTravelling(boolean isTravelling) {
        this.isTravelling = isTravelling;
    }

    /**
     * Unlike the other setters this returns the same instance, so new
     * Profile().setUpgradeItem(true) can be used directly as the profile.
     */
    public Profile setUpgradeItem(boolean upgradeItem) {
        this.upgradeItem = upgradeItem;
        return this;
    }

    public void setWinkDate(String winkDate) {
        this.winkDate = winkDate;
    }

    public void setWinkSeenDate(String winkSeenDate) {
        this.winkSeenDate = winkSeenDate;
    }

    public void setWinkStatus(int winkStatus) {
        this.winkStatus = winkStatus;
    }
}
