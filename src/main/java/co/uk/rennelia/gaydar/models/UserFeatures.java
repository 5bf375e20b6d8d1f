/*
 * Holds feature flags and numeric limits as plain fields with no Gson annotations, each starting
 * from its field initialiser and changed through its own setter. A fresh instance starts
 * restricted: every flag is false except chatPage, both photo limits are DEFAULT_PHOTO_LIMIT and
 * both grid page counts are 0. Callers read through the can, is, have and get accessors, and
 * isReadReceiptsEnabled is an alias of isReadReceipts.
 */
package co.uk.rennelia.gaydar.models;

public class UserFeatures {

    /**
     * Both photo limits start at this value, 5. Changing it alters the starting limits of
     * instances created afterwards, not of existing ones.
     */
    public static final int DEFAULT_PHOTO_LIMIT = 5;
    private boolean hideAdverts = false;
    private boolean hideUpgrades = false;
    private boolean incognitoMode = false;
    /**
     * tracksPage and trackedPage are separate flags. setTracksPage feeds canViewTracksPage, while
     * setTrackedPage feeds isTrackedPage, so setting one leaves the other unchanged.
     */
    private boolean tracksPage = false;
    /**
     * chatPage is the only flag that starts true, so a fresh instance reports isChatPage() as true
     * before any setter runs.
     */
    private boolean chatPage = true;
    private boolean filterByOnline = false;
    private boolean filterByCats = false;

    private boolean readReceipts = false;
    private boolean adultPictures = false;

    private int privatePhotosLimit = DEFAULT_PHOTO_LIMIT;
    private int publicPhotosLimit = DEFAULT_PHOTO_LIMIT;

    /**
     * limitedGridPages and unlimitedGridPages are counts that start at 0 and are stored exactly as
     * given. The boolean unlimitedGrid is held separately, and none of the three is derived from
     * the others.
     */
    private int limitedGridPages = 0;
    private int unlimitedGridPages = 0;
    private boolean favouritedPage = false;
    private boolean trackedPage = false;
    private boolean unlimitedGrid = false;
    private boolean powerSearch = false;

    public boolean canFilterByCats() {
        return filterByCats;
    }

    public boolean canFilterByOnline() {
        return filterByOnline;
    }

    public boolean canGoIncognitoMode() {
        return incognitoMode;
    }

    public boolean canHideAdverts() {
        return hideAdverts;
    }

    public boolean canHideUpgrades() {
        return hideUpgrades;
    }

    public boolean canViewTracksPage() {
        return tracksPage;
    }

    public int getLimitedGridPages() {
        return limitedGridPages;
    }

    public int getPrivatePhotosLimit() {
        return privatePhotosLimit;
    }

    public int getPublicPhotosLimit() {
        return publicPhotosLimit;
    }

    public boolean getUnlimitedGrid() {
        return unlimitedGrid;
    }

    public int getUnlimitedGridPages() {
        return unlimitedGridPages;
    }

    public boolean haveAdultPictures() {
        return adultPictures;
    }

    public boolean isChatPage() {
        return chatPage;
    }

    public boolean isFavouritedPage() {
        return favouritedPage;
    }

    public boolean isPowerSearch() {
        return powerSearch;
    }

    public boolean isReadReceipts() {
        return readReceipts;
    }

    public boolean isTrackedPage() {
        return trackedPage;
    }

    public void setAdultPictures(boolean adultPictures) {
        this.adultPictures = adultPictures;
    }

    public void setChatPage(boolean chatPage) {
        this.chatPage = chatPage;
    }

    public void setFavouritedPage(boolean favouritedPage) {
        this.favouritedPage = favouritedPage;
    }

    public void setFilterByCats(boolean filterByCats) {
        this.filterByCats = filterByCats;
    }

    public void setFilterByOnline(boolean filterByOnline) {
        this.filterByOnline = filterByOnline;
    }

    public void setHideAdverts(boolean hideAdverts) {
        this.hideAdverts = hideAdverts;
    }

    public void setHideUpgrades(boolean hideUpgrades) {
        this.hideUpgrades = hideUpgrades;
    }

    public void setIncognitoMode(boolean incognitoMode) {
        this.incognitoMode = incognitoMode;
    }

    public void setLimitedGridPages(int limitedGridPages) {
        this.limitedGridPages = limitedGridPages;
    }

    public void setPowerSearch(boolean powerSearch) {
        this.powerSearch = powerSearch;
    }

    /**
     * Stores the value as passed with no range check, so 0 or a negative number is kept as is;
     * setPublicPhotosLimit behaves the same.
     */
    public void setPrivatePhotosLimit(int privatePhotosLimit) {
        this.privatePhotosLimit = privatePhotosLimit;
    }

    public void setPublicPhotosLimit(int publicPhotosLimit) {
        this.publicPhotosLimit = publicPhotosLimit;
    }

    public void setReadReceipts(boolean readReceipts) {
        this.readReceipts = readReceipts;
    }

    public void setTrackedPage(boolean trackedPage) {
        this.trackedPage = trackedPage;
    }

    public void setTracksPage(boolean tracksPage) {
        this.tracksPage = tracksPage;
    }

    public void setUnlimitedGrid(boolean unlimitedGrid) {
        this.unlimitedGrid = unlimitedGrid;
    }

    public void setUnlimitedGridPages(int unlimitedGridPages) {
        this.unlimitedGridPages = unlimitedGridPages;
    }

    /**
     * Delegates to isReadReceipts, so both methods always return the same readReceipts value.
     */
    public boolean isReadReceiptsEnabled() {
        return isReadReceipts();
    }
}
