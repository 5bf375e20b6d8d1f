/*
 * Holds a gift's title, subtitle and description strings, with getters only.
 */
package co.uk.rennelia.gaydar.models;

public class GiftTexts {
    private String title;
    private String subtitle;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }
}
