/*
 * Immutable pair of two strings, both fixed at construction, with no setters.
 */
package co.uk.rennelia.gaydar.models;

/**
 * A labelled value of a profile (e.g. a detail name and what the user gave).
 */
public class SimpleNameValue {
    private final String name;
    private final String value;

    public SimpleNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
