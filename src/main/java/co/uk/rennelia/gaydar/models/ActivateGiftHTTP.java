/*
 * Gson model of a gift activation reply: the Activated flag, a FeatureId, a Schedule list of
 * GiftSchedule and a GiftTexts object, each read from its SerializedName key. A key missing from
 * the JSON leaves the Java default: false, 0 or null. A Gson built with
 * excludeFieldsWithoutExposeAnnotation still reads every field here, because each one carries
 * @Expose.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivateGiftHTTP {

    @SerializedName("Activated")
    @Expose
    private boolean activated;
    @SerializedName("FeatureId")
    @Expose
    private int featureId;
    /**
     * There is no initializer, so getSchedule returns null, not an empty list, when Schedule is
     * absent.
     */
    @SerializedName("Schedule")
    @Expose
    private List<GiftSchedule> schedule;
    @SerializedName("Texts")
    @Expose
    private GiftTexts texts;

    public int getFeatureId() {
        return featureId;
    }

    public List<GiftSchedule> getSchedule() {
        return schedule;
    }

    public GiftTexts getTexts() {
        return texts;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setSchedule(List<GiftSchedule> schedule) {
        this.schedule = schedule;
    }

    public void setTexts(GiftTexts texts) {
        this.texts = texts;
    }
}
