/*
 * Gson model of one conversation entry. The JSON keys LastMessage, Other and Unread map onto a
 * chat message, the other participant and an unread count, and the accessors only copy them in and
 * out.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Conversation {
    @SerializedName("LastMessage")
    @Expose
    private HttpChatMessage httpChatMessage;
    @SerializedName("Other")
    @Expose
    private OtherUser otherUser;
    @SerializedName("Unread")
    @Expose
    private int unread;

    public HttpChatMessage getHttpChatMessage() {
        return httpChatMessage;
    }

    public OtherUser getOtherUser() {
        return otherUser;
    }

    /**
     * Boxes the primitive field, so the result is never null, and a missing Unread key reads as 0.
     */
    public Integer getUnread() {
        return unread;
    }

    public void setHttpChatMessage(HttpChatMessage httpChatMessage) {
        this.httpChatMessage = httpChatMessage;
    }

    public void setOtherUser(OtherUser otherUser) {
        this.otherUser = otherUser;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException.
     */
    public void setUnread(Integer unread) {
        this.unread = unread;
    }
}
