/*
 * Gson model of one page of conversations: the Conversations list, a HasMore flag and the User
 * string. isEmpty folds a missing list and an empty list into one check.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatListHTTP {

    @SerializedName("Conversations")
    @Expose
    private List<Conversation> conversations = null;

    /**
     * Boxed Boolean, so an absent HasMore stays null, which is different from false. Unboxing
     * getHasMore() straight into a boolean throws NullPointerException in that case.
     */
    @SerializedName("HasMore")
    @Expose
    private Boolean hasMore;

    @SerializedName("User")
    @Expose
    private String user;

    public List<Conversation> getConversations() {
        return conversations;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public String getUser() {
        return user;
    }

    /**
     * True for both a null list and an empty one. It says nothing about HasMore, so a page can be
     * empty while more pages are still reported.
     */
    public boolean isEmpty() {
        return conversations == null || conversations.isEmpty();
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
