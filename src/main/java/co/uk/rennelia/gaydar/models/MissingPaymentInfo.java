/*
 * Holds a message, button text and url, with getters only.
 */
package co.uk.rennelia.gaydar.models;

public class MissingPaymentInfo {
    private String message;
    private String buttonText;
    private String url;

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Alias of getUrl; both return the same field.
     */
    public String getActionUrl() {
        return url;
    }
}
