/*
 * Gson binds a JSON object with the keys GiftAvailable and GiftInfo onto these two fields. A
 * missing key leaves giftAvailable false and giftInfo null, so getGiftInfo can return null.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MireZaHTTP {

    @SerializedName("GiftAvailable")
    @Expose
    private boolean giftAvailable;
    @SerializedName("GiftInfo")
    @Expose
    private GiftInfo giftInfo;

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public boolean isGiftAvailable() {
        return giftAvailable;
    }

    public void setGiftAvailable(boolean giftAvailable) {
        this.giftAvailable = giftAvailable;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }
}
