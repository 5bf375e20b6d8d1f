/*
 * Holds what comes back after sending a message: a client id string and a message id from the
 * reply.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageSentResult {

    @SerializedName("ClientId")
    @Expose
    private String clientId;
    @SerializedName("MessageId")
    @Expose
    private Integer messageId;

    /**
     * 
     * @return
     *     The clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * 
     * @return
     *     The messageId
     */
    public Integer getMessageId() {
        return messageId;
    }

    /**
     * 
     * @param clientId
     *     The ClientId
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 
     * @param messageId
     *     The MessageId
     */
    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

}
