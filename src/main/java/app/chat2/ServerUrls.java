package app.chat2;

public abstract class ServerUrls {
    public static String BASE_URL = "https://chatter.example/";

    /**
     * Resets the base URL to the default chat server.
     *
     * @return the default chat server URL
     */
    public static String resetBaseUrl() {
        // Overwrites any value assigned to BASE_URL elsewhere before returning it.
        BASE_URL = "https://chatter.example/";
        return BASE_URL;
    }
}
