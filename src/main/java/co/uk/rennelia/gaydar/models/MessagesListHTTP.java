/*
 * Holds a batch of chat messages with another profile, a flag saying whether more exist, and a
 * timestamp, all read from JSON. isEmpty gives callers one check that covers both a missing list
 * and an empty one.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagesListHTTP {

    @SerializedName("HasMore")
    @Expose
    private boolean hasMore;
    @SerializedName("Messages")
    @Expose
    private List<ChatMessage> messages = null;
    @SerializedName("OtherProfileId")
    @Expose
    private String otherProfileId;
    @SerializedName("Timestamp")
    @Expose
    private long timestamp;

    /**
     * 
     * @return
     *     The hasMore
     */
    public Boolean getHasMore() {
        // The primitive field is boxed on return, so this never returns null, and a missing
        // HasMore key reads as false.
        return hasMore;
    }

    /**
     * 
     * @return
     *     The messages
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * 
     * @return
     *     The otherProfileId
     */
    public String getOtherProfileId() {
        return otherProfileId;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public boolean isEmpty(){

        // True for a null list as well as an empty one, so callers can test this before calling
        // getMessages.
        return messages == null || messages.isEmpty();

    }

    /**
     * 
     * @param hasMore
     *     The HasMore
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * 
     * @param messages
     *     The Messages
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    /**
     * 
     * @param otherProfileId
     *     The OtherProfileId
     */
    public void setOtherProfileId(String otherProfileId) {
        this.otherProfileId = otherProfileId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
