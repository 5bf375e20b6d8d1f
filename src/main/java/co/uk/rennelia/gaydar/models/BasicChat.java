/*
 * Chat-list summary with no Gson annotations. It is filled through setters and has a natural order
 * by send time. compareTo reads both dateSent strings as UTC "yyyy-MM-dd HH:mm:ss" and compares
 * the resulting instants in ascending order. An empty or unreadable date on either side makes the
 * pair compare equal, and a stable sort such as Collections.sort then leaves that pair in its
 * input order. Because of this, the ordering is not guaranteed to be transitive when some dates
 * are missing.
 */
package co.uk.rennelia.gaydar.models;

import co.uk.rennelia.gaydar.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BasicChat implements Comparable<BasicChat> {

    private int Unread;
    private String dateSent;
    private String lastMessage;
    private String messageId;
    private String readTime;
    private String senderId;
    private String type;
    private String userId;
    private String userMediaId;
    private String userName;
    private boolean favorite;
    private boolean localTime;
    private boolean online;

    public String getDateSent() {
        return dateSent;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getType() {
        return type;
    }

    public int getUnread() {
        return Unread;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserMediaId() {
        return userMediaId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLocalTime() {
        return localTime;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLocalTime(boolean localTime) {
        this.localTime = localTime;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        Unread = unread;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMediaId(String userMediaId) {
        this.userMediaId = userMediaId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A later dateSent on this object gives a positive result, so ascending order puts the oldest
     * chat first. another must not be null, since getDateSent is called on it straight away.
     */
    @Override
    public int compareTo(BasicChat another) {
        // If either date is empty by Utils.isEmpty, parsing is skipped and the method falls
        // through to 0.
        if (!Utils.isEmpty(another.getDateSent()) && !Utils.isEmpty(getDateSent())) {
            // A new formatter is built on every call. This costs an allocation per comparison but
            // shares no formatter state between threads.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Reading both strings as UTC means no daylight-saving shift in the device zone can
            // move one instant relative to the other.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date thisDate = null;
            Date anotherDate = null;

            // parse(String) reads from the start of the text and ignores anything left over. For
            // example, a value with trailing fractional seconds such as ".5" still parses, and the
            // fraction is dropped.
            try {
                thisDate = sdf.parse(getDateSent());
                anotherDate = sdf.parse(another.getDateSent());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (thisDate != null && anotherDate != null) {
                return thisDate.compareTo(anotherDate);
            }
        }

        return 0;
    }
}
