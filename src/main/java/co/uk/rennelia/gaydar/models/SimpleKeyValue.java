/*
 * Immutable pair of an int key and a display string.
 */
package co.uk.rennelia.gaydar.models;

/**
 * An option of a spinner: its id and its text (toString gives the text the spinner shows).
 */
public class SimpleKeyValue {
    private final int key;
    private final String value;

    public SimpleKeyValue(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns only the value, so a spinner fed through an ArrayAdapter shows the text, not the
        // key.
        return value;
    }
}
