/*
 * Groups the strings of a promotional video prompt as Gson reads them from eight JSON keys. These
 * are a title and subtitle, the prompt itself, three choice texts (accept, dismiss, later), and a
 * visit button's text and address. There is no logic: each getter returns the stored String, which
 * is null when its key is missing from the response.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoVideoTexts {
    /**
     * The three choice texts are independent fields. Nothing here requires all three to be
     * present, so code that shows them has to cope with any of them being null.
     */
    @SerializedName("AcceptText")
    @Expose
    private String acceptText;
    @SerializedName("DismissText")
    @Expose
    private String dismissText;
    @SerializedName("LaterText")
    @Expose
    private String laterText;
    @SerializedName("Subtitle")
    @Expose
    private String subtitle;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("VideoPrompt")
    @Expose
    private String videoPrompt;
    /**
     * visitButtonAddress is held exactly as received, as a plain String, and is paired with
     * visitButtonText for the same button.
     */
    @SerializedName("VisitButtonAddress")
    @Expose
    private String visitButtonAddress;
    @SerializedName("VisitButtonText")
    @Expose
    private String visitButtonText;

    public String getAcceptText() {
        return acceptText;
    }

    public String getDismissText() {
        return dismissText;
    }

    public String getLaterText() {
        return laterText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPrompt() {
        return videoPrompt;
    }

    public String getVisitButtonAddress() {
        return visitButtonAddress;
    }

    public String getVisitButtonText() {
        return visitButtonText;
    }

    public void setAcceptText(String acceptText) {
        this.acceptText = acceptText;
    }

    public void setDismissText(String dismissText) {
        this.dismissText = dismissText;
    }

    public void setLaterText(String laterText) {
        this.laterText = laterText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoPrompt(String videoPrompt) {
        this.videoPrompt = videoPrompt;
    }

    public void setVisitButtonAddress(String visitButtonAddress) {
        this.visitButtonAddress = visitButtonAddress;
    }

    public void setVisitButtonText(String visitButtonText) {
        this.visitButtonText = visitButtonText;
    }
}
