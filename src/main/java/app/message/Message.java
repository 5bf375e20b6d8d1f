/*
 * Mutable holder for one chat message, covering its sender, user, identifiers, content,
 * attachment, location and delivery flags. Some setters return this so that calls can be chained,
 * while the rest return void. toString prints only the identity and metadata fields.
 */
package app.message;

import android.location.Location;

public class Message {

    private boolean historic;
    private String senderId;
    private String userId;
    private String userName;

    private long msgId;
    private String type;
    private String seed;
    private String dateRead;
    private String content;
    private Location location;
    private String attachment;
    private String data;
    private String extra;
    /**
     * Starts as false, and no method shown here changes it, so isSending reports false.
     */
    private boolean sending = false;

    private boolean delivered;

    /**
     * Leaves every field at its default: object fields are null, msgId is 0 and the flags are
     * false.
     */
    public Message() {
    }

    /**
     * The chainable setters let a caller build a message in a single expression, such as new
     * Message().setType(t).setUserId(u).
     */
    public Message setType(String type) {
        this.type = type;
        return this;
    }

    public Message setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Message setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getDateRead() {
        return dateRead;
    }

    public String getExtra() {
        return extra;
    }

    public String getAttachment() {
        return attachment;
    }

    public Location getLocation() {
        return location;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getSeed() {
        return seed;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }


    public boolean isSending() {
        return sending;
    }

    public boolean isHistoric() {
        return historic;
    }

    public boolean isDelivered() {
        return delivered;
    }

    /**
     * This setter returns void, so it ends any chain and must be called as a separate statement.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public Message setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Stores the argument as the read date even though the parameter is named as an update date.
     */
    public void setDateRead(String dateUpdated2) {
        this.dateRead = dateUpdated2;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHistoric(boolean historic) {
        this.historic = historic;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public Message setLocation(Location location) {
        this.location = location;
        return this;
    }

    public Message setDelivered(boolean delivered) {
        this.delivered = delivered;
        return this;
    }

    public Message setMsgId(long msgId) {
        this.msgId = msgId;
        return this;
    }

    public Message setSeed(String seed) {
        this.seed = seed;
        return this;
    }

    @Override
    public String toString() {
       // Leaves out content, location, attachment, extra, delivered and sending, so none of those
       // values appear in the printed form.
       return "userId: "+userId 
      + " - msgId: "+msgId
      + " - userName: "+userName
      + " - data: "+data 
      + " - seed: "+seed
      +  " - type: "+type
      + " - historic: "+historic
      + " - dateRead: "+dateRead
      + " - senderId: "+senderId;
    }

    /**
     * Like the other void setters, this cannot be chained.
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
