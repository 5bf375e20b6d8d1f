/*
 * Chat message model that mixes two kinds of state. The eight @SerializedName fields come from the
 * server, with the ToId key landing in sentUserId. The remaining fields are client-only: image
 * seeds, a local thumbnail bitmap, a location, the sender name and display flags. Equality depends
 * only on messageId, so lists can match a local copy and a server copy of the same message. Each
 * message lazily creates its own ChatEventBus. setLoadMore is the only setter that returns this,
 * so it can be chained.
 */
package co.uk.rennelia.gaydar.models;

import android.graphics.Bitmap;
import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import events.ChatEventBus;

public class ChatMessage {

    @SerializedName("DateRead")
    @Expose
    private String dateRead;

    @SerializedName("DateSent")
    @Expose
    private String dateSent;

    @SerializedName("FromId")
    @Expose
    private String fromId;

    @SerializedName("IPCountry")
    @Expose
    private String ipCountry;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("MessageId")
    @Expose
    private String messageId;

    @SerializedName("MessageType")
    @Expose
    private String messageType;

    /**
     * The JSON key ToId is stored as sentUserId. The getter and setter use the sentUserId name,
     * not toId.
     */
    @SerializedName("ToId")
    @Expose
    private String sentUserId;

    private String avatarSeed;
    private Bitmap localThumb;
    private Location location;
    private String localSeed;
    private String seed;
    private String seedBig;
    private String seedThumb;
    private String sentUserName;

    /**
     * Stays null until getRxChatBus first runs.
     */
    private ChatEventBus mRxChatBus;

    /**
     * The explicit false values match the boolean default. seen has no initializer and also starts
     * false.
     */
    private boolean me = false;
    private boolean gaydarGallery = false;
    private boolean loadMore = false;
    private boolean localTime = false;
    private boolean seen;
    private boolean bigHeart = false;
    private boolean lastItem = false;

    /**
     * Equality is decided by messageId alone. A null obj, another type or a null messageId gives false,
     * except when obj is this same instance.
     */
    @Override
    public boolean equals(Object obj) {
        // List.contains, indexOf and remove call this method, so they find a message by id even
        // when the instance in the list is a different object.
        if(obj instanceof ChatMessage) {
            return  obj == this || (((ChatMessage)obj).messageId != null && ((ChatMessage)obj).messageId.equals(this.messageId));
        }
        return false;
    }

    public String getAvatarSeed() {
        return avatarSeed;
    }

    public String getDateRead() {
        return dateRead;
    }

    public String getDateSent() {
        return dateSent;
    }

    public String getFromId() {
        return fromId;
    }

    public String getIpCountry() {
        return ipCountry;
    }

    public String getLocalSeed() {
        return localSeed;
    }

    public Bitmap getLocalThumb() {
        return localThumb;
    }

    public Location getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * The bus is created on the first call and reused after that. Every caller for this message
     * therefore gets the same bus instance.
     */
    public ChatEventBus getRxChatBus() {
        if(mRxChatBus == null) {
            mRxChatBus = new ChatEventBus();
        }
        return mRxChatBus;
    }

    public String getSeed() {
        return seed;
    }

    public String getSeedBig() {
        return seedBig;
    }

    public String getSeedThumb() {
        return seedThumb;
    }

    public String getSentUserId() {
        return sentUserId;
    }

    public String getSentUserName() {
        return sentUserName;
    }

    public boolean isBigHeart() {
        return bigHeart;
    }

    public boolean isGaydarGallery() {
        return gaydarGallery;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isLocalTime() {
        return localTime;
    }

    public boolean isMe() {
        return me;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setAvatarSeed(String avatarSeed) {
        this.avatarSeed = avatarSeed;
    }

    public void setBigHeart(boolean bigHeart) {
        this.bigHeart = bigHeart;
    }

    public void setDateRead(String dateRead) {
        this.dateRead = dateRead;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setGaydarGallery(boolean gaydarGallery) {
        this.gaydarGallery = gaydarGallery;
    }

    public void setIpCountry(String ipCountry) {
        this.ipCountry = ipCountry;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    /**
     * Returns this so a message can be created and flagged in one expression, for example new
     * ChatMessage().setLoadMore(true).
     */
    public ChatMessage setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        return this;
    }

    public void setLocalSeed(String localSeed) {
        this.localSeed = localSeed;
    }

    /**
     * The bitmap is kept by reference. Changing or recycling it elsewhere affects this message
     * too.
     */
    public void setLocalThumb(Bitmap localThumb) {
        this.localThumb = localThumb;
    }

    public void setLocalTime(boolean localTime) {
        this.localTime = localTime;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setSeedBig(String seedBig) {
        this.seedBig = seedBig;
    }

    public void setSeedThumb(String seedThumb) {
        this.seedThumb = seedThumb;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setSentUserId(String sentUserId) {
        this.sentUserId = sentUserId;
    }

    public void setSentUserName(String sentUserName) {
        this.sentUserName = sentUserName;
    }
}
