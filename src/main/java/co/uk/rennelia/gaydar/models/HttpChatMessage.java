package co.uk.rennelia.gaydar.models;

public class HttpChatMessage {
}
