/*
 * Read-only strings for a maintenance notice. Some are display texts (title, message, description,
 * translatedText); the others say what the notice concerns (type, section, affectedService).
 */
package co.uk.rennelia.gaydar.models;

public class Maintenance {
    private String title;
    private String message;
    private String description;
    private String type;
    private String section;
    private String affectedService;
    private String translatedText;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getAffectedService() {
        return affectedService;
    }

    public String getTranslatedText() {
        return translatedText;
    }
}
