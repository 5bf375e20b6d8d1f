/*
 * Gson model of a hotspot message; SerializedName maps the capitalised JSON keys Title and Body
 * onto the lowercase fields.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.SerializedName;

public class HotspotMessage {
    @SerializedName("Title")
    private String title;
    @SerializedName("Body")
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
