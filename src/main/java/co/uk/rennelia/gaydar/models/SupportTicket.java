/*
 * Immutable request of four strings, set together in the constructor in the order username, email,
 * subject, description. The getters return them as given, with no check for null or empty.
 */
package co.uk.rennelia.gaydar.models;

/**
 * A support request as the ticket screen sends it.
 */
public class SupportTicket {
    private final String username;
    private final String email;
    private final String subject;
    private final String description;

    public SupportTicket(String username, String email, String subject, String description) {
        this.username = username;
        this.email = email;
        this.subject = subject;
        this.description = description;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }
}
