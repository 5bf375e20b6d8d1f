/*
 * Gson model of an authentication reply. It carries the token fields (access_token, token_type,
 * expires_in), the error fields, a username, and the extra profile fields listed under the
 * new-user comment. isAuthorised and isFacebookNewUser work out state purely from which strings
 * are non-empty by Utils.isEmpty. getPictureUrl walks the nested picture, data, url chain and
 * returns an empty string at the first missing link. toString prints only the token and error
 * fields, not the username or the profile fields.
 */
package co.uk.rennelia.gaydar.models;

import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthUser {


    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    /**
     * This is a primitive int, so a reply without expires_in reads as 0.
     */
    @SerializedName("expires_in")
    @Expose
    private int expiresIn;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("error_description")
    @Expose
    private String errorDescription;

    @SerializedName("username")
    @Expose
    private String username;

    // facebook new user properties

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Maps the nested object {"data": {"is_silhouette", "url"}} through the private ProfilePic and
     * PicData classes below.
     */
    @SerializedName("picture")
    @Expose
    private ProfilePic picture;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("birthday")
    @Expose
    private String birthday;

    public String getAccessToken() {
        return accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public ProfilePic getPicture() {
        return picture;
    }

    /**
     * The result is never null. For example, if picture is present but its data is null, the first
     * check fails and "" is returned. Any exception is printed, and the method returns whatever
     * picUrl held at that point, which is "" unless the assignment already ran.
     */
    public String getPictureUrl() {
        String picUrl = "";
        try {
            // Each link is null-checked in order, left to right, so later calls never run on a
            // missing object. An empty url by Utils.isEmpty also leaves "".
            if (getPicture() != null && getPicture().getData() != null && !Utils.isEmpty(getPicture().getData().getUrl())) {
                picUrl = getPicture().getData().getUrl();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return picUrl;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Only the access token is looked at. A reply that has both a token and an error still counts
     * as authorised.
     */
    public boolean isAuthorised() {
        return !Utils.isEmpty(getAccessToken());
    }

    /**
     * Both id and email must be non-empty. An id without an email gives false.
     */
    public boolean isFacebookNewUser() {
        return !Utils.isEmpty(getId()) && !Utils.isEmpty(getEmail());
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPicture(ProfilePic picture) {
        this.picture = picture;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // expiresIn is turned into text with String.valueOf, so 3600 prints as "3600". Null
        // strings print as "null".
        return "AuthUser(accessToken: " + accessToken + " - tokenType: " + tokenType + " - expiresIn: " + String.valueOf(expiresIn) + " - error: " + error + " - errorDescription: " + errorDescription + ")";
    }

    /**
     * Non-static inner class used only as the type of picture. Its one field is the nested data
     * object.
     */
    private class ProfilePic {

        @SerializedName("data")
        @Expose
        private PicData data;

        public PicData getData() {
            return data;
        }

        public void setData(PicData data) {
            this.data = data;
        }

        /**
         * Holds the innermost url and is_silhouette pair. getPictureUrl reads only the url.
         */
        private class PicData {

            @SerializedName("is_silhouette")
            @Expose
            private boolean isSilhouette;

            @SerializedName("url")
            @Expose
            private String url;

            public String getUrl() {
                return url;
            }

            public boolean isIsSilhouette() {
                return isSilhouette;
            }

            public void setIsSilhouette(boolean isSilhouette) {
                this.isSilhouette = isSilhouette;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }
}
