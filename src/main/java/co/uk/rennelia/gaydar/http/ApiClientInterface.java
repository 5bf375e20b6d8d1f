/*
 * Declares the REST endpoints as Retrofit methods. Each annotation gives the HTTP verb and a path
 * relative to the base URL. Parameters become query strings, path segments, form fields, multipart
 * parts or a request body. Methods returning an RxJava Observable send the request on
 * subscription, and a fresh request for each subscription. Methods returning Call are run by the
 * caller with execute or enqueue, which is why some endpoints also appear as Call twins. Most
 * lists page with pageSize and rowOffset, while the chat list takes a page number.
 */
package co.uk.rennelia.gaydar.http;

import co.uk.rennelia.gaydar.models.ActivateGiftHTTP;
import co.uk.rennelia.gaydar.models.ActiveCalbedexHTTP;
import co.uk.rennelia.gaydar.models.AdultsStatusHTTP;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.BlockedHTTP;
import co.uk.rennelia.gaydar.models.ChatAuth;
import co.uk.rennelia.gaydar.models.ChatListHTTP;
import co.uk.rennelia.gaydar.models.CountersHTTP;
import co.uk.rennelia.gaydar.models.DeviceInfoHTTP;
import co.uk.rennelia.gaydar.models.EmailHTTP;
import co.uk.rennelia.gaydar.models.FavouriteProfiles;
import co.uk.rennelia.gaydar.models.FeaturesHTTP;
import co.uk.rennelia.gaydar.models.FilterCategoriesHTTP;
import co.uk.rennelia.gaydar.models.GSubscriptionsHTTP;
import co.uk.rennelia.gaydar.models.GridProfilesHTTP;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;
import co.uk.rennelia.gaydar.models.MaintenanceHTTP;
import co.uk.rennelia.gaydar.models.MediaStatusHTTP;
import co.uk.rennelia.gaydar.models.MediaUploadHTTP;
import co.uk.rennelia.gaydar.models.MembershipInfo;
import co.uk.rennelia.gaydar.models.MessageSentResult;
import co.uk.rennelia.gaydar.models.MessagesListHTTP;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;
import co.uk.rennelia.gaydar.models.PopUpMicroPaymentHTTP;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import co.uk.rennelia.gaydar.models.ProfileNameHTTP;
import co.uk.rennelia.gaydar.models.MireZaHTTP;
import co.uk.rennelia.gaydar.models.SettingsHTTP;
import co.uk.rennelia.gaydar.models.StudentHotspotsHTTP;
import co.uk.rennelia.gaydar.models.SubscriptionPackage;
import co.uk.rennelia.gaydar.models.UserIdHTTP;
import co.uk.rennelia.gaydar.models.UserMediaHTTP;
import co.uk.rennelia.gaydar.models.UserMediaUpdate;
import co.uk.rennelia.gaydar.models.WinkStatusHTTP;
import co.uk.rennelia.gaydar.models.FendazoViewsHTTP;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

/**
 * Main API client interface
 */
public interface ApiClientInterface {

    /**
     * Check if maintenance is planned
     */
    @GET("heartbeat/maintenance")
    Observable<MaintenanceHTTP> checkMaintenance();

    /**
     * Get subscription packages
     */
    @GET("api/android/packages")
    Observable<List<SubscriptionPackage>> getSubscriptionPackages();

    /**
     * Sign up
     */
    @Headers("Content-Type: application/json")
    @POST("android/register/guy")
    Observable<HttpStatus> register(@Body String jsonData);

    /**
     * Request new authentication token
     *
     * @param accessToken
     * @param provider
     */
    @FormUrlEncoded
    @POST("externalauth/token")
    Observable<AuthUser> authUser(@Field("access_token") String accessToken, @Field("provider") String provider);

    /**
     * Same endpoint and fields as the Observable authUser above. Returning Call lets the caller
     * run the token exchange with execute and read the AuthUser or the error response directly.
     */
    @FormUrlEncoded
    @POST("externalauth/token")
    Call<AuthUser> syncAuthUser(@Field("access_token") String accessToken, @Field("provider") String provider);

    /**
     * Request new authentication token
     *
     * @param user
     * @param pass
     */
    @FormUrlEncoded
    @POST("auth/token")
    Observable<AuthUser> authUser(@Field("username") String user, @Field("password") String pass, @Field("grant_type") String grantType);

    /**
     * Call twin of the username and password authUser. All three values, grant_type included, are
     * sent URL-encoded in the form body.
     */
    @FormUrlEncoded
    @POST("auth/token")
    Call<AuthUser> syncAuthUser(@Field("username") String user, @Field("password") String pass, @Field("grant_type") String grantType);

    /**
     * A bare GET; no client value narrows which hotspots come back.
     */
    @GET("locations/Hotspots")
    Observable<StudentHotspotsHTTP> getStudentHotspots();

    /**
     * platform=Android is fixed in the path, and Retrofit appends any dynamic query after it. The
     * body is a ready-built RequestBody, so the caller owns the JSON serialization.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("locations/SuggestedHotspot?platform=Android")
    Call<ResponseBody> suggestNewHotspot(@Body RequestBody data);

    /**
     * Get profile counters
     */
    @GET("counters")
    Observable<CountersHTTP> getCounters();

    /**
     * Get profile personal gallery
     */
    @GET("usermedia/images/private?rowOffset=0")
    Observable<UserMediaHTTP> getPrivateGallery(@Query("pageSize") int pageSize);

    /**
     * Get profile public gallery
     */
    @GET("usermedia/images/public?rowOffset=0")
    Observable<UserMediaHTTP> getPublicGallery(@Query("pageSize") int pageSize);

    /**
     * Grid location update
     */
    @PUT("location/current")
    Observable<LocationUpdateHTTP> updateUserLocation(@Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * Location update
     */
    @PUT("location/temporary")
    Observable<LocationUpdateHTTP> updateTempLocation(@Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * Update language
     */
    @PUT("language")
    Observable<HttpStatus> updateUserLanguage(@Query("code") String code);

    /**
     * Validate email
     */
    @GET("email/validate")
    Observable<HttpStatus> validateEmail(@Query("email") String email);

    /**
     * Get email
     */
    @GET("email")
    Observable<EmailHTTP> getEmail();

    /**
     * Get message list for a conversation
     */
    @GET("profiles/{profileId}/messages")
    Observable<MessagesListHTTP> getMessagesList(@Path("profileId") String profileId, @Query("timestamp") long timestamp);

    /**
     * Mark message as read
     */
    @PUT("messages/read/{messageId}")
    Call<ResponseBody> markMessageRead(@Path("messageId") String messageId);

    /**
     * Get chat auth key
     */
    @GET("auth/chat")
    Observable<ChatAuth> getChatAuth();

    /**
     * Get profile edit
     */
    @GET("profile/edit?version=2")
    Observable<ProfileHTTP> getProfileEdit();

    /**
     * Update single category
     */
    @PUT("profile/list")
    Call<HttpStatus> updateSingleCat(
            @Query("listId") int listId,
            @Query("optionId") int optionId
    );

    /**
     * Update multi category
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("profile/category")
    Call<HttpStatus> updateMultiCat(
            @Query("categoryId") int categoryId,
            @Body Integer... optionId
    );

    /**
     * Update profile simple details
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("details/{id}")
    Call<HttpStatus> updateProfileSimpleDetail(
            @Path("id") int id,
            @Body RequestBody data
    );

    /**
     * Update profile
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("profile/details/{id}")
    Call<HttpStatus> updateProfileDetail(
            @Path("id") int id,
            @Body RequestBody data
    );

    /**
     * Validate DisplayName
     */
    @GET("profile/validate/name")
    Observable<HttpStatus> validateProfileName(@Query("profileName") String profileName);

    /**
     * Get profile name
     */
    @GET("account/me")
    Observable<ProfileNameHTTP> getProfileName();

    /**
     * Update email address
     */
    @FormUrlEncoded
    @POST("email/update")
    Observable<EmailHTTP> updateEmail(@Field("NewEmail") String adultsGalleryStatus, @Field("OldEmail") String displayName, @Field("Password") String password, @Field("ProviderToken") String providerToken);

    /**
     * Validate password
     */
    @FormUrlEncoded
    @POST("password/validate")
    Observable<HttpStatus> validatePassword(@Field("Password") String adultsGalleryStatus);

    /**
     * Update password
     */
    @FormUrlEncoded
    @POST("password/update")
    Call<ResponseBody> updatePassword(@Field("Password") String adultsGalleryStatus, @Field("NewPassword") String displayName, @Field("ConfirmNewPassword") String password);

    /**
     * Get list of user features
     */
    @GET("features?onlySelected=false")
    Observable<FeaturesHTTP> getFeatures();

    /**
     * Get list of blocked users
     */
    @GET("block")
    Observable<BlockedHTTP> getBlockedList(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Get user details
     */
    @GET("profile?profileSize=0&version=2")
    Observable<ProfileHTTP> getProfileDetails(@Query("profileId") String profileId);

    /**
     * Remove a blocked user from Id
     */
    @DELETE("block")
    Call<HttpStatus> unblockUser(@Query("profileId") String profileId);

    /**
     * Adults Gallery check status
     */
    @GET("toggles/ListHiddenPictures")
    Observable<AdultsStatusHTTP> getAdultPIcturesStatus();

    /**
     * Get profile info
     */
    @GET("profile?profileSize=2&version=2")
    Observable<ProfileHTTP> getProfileInfo(@Query("profileId") String profileId);

    /**
     * Same URL and profileSize=2 as getProfileInfo, but returned as a Call. getProfileDetails
     * differs from both only in profileSize=0.
     */
    @GET("profile?profileSize=2&version=2")
    Call<ProfileHTTP> getProfileInfoCall(@Query("profileId") String profileId);

    /**
     * The ResponseBody result is raw and not converted; callers read or close it themselves, as
     * with the other ResponseBody calls.
     */
    @PUT("action/PaywallShown?platform=Android")
    Call<ResponseBody> paywallShown(@Query("featureId") int featureId);

    /**
     * Settings are read here as an Observable but written through updateSetting as a Call.
     */
    @GET("settings")
    Observable<SettingsHTTP> getUserSettings();

    /**
     * The whole settings change travels as one caller-built JSON body, and the reply is converted
     * to HttpStatus.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("settings")
    Call<HttpStatus> updateSetting(
            @Body RequestBody jsonData
    );

    /**
     * The fixed query repeats profileTypes for 0 to 3, and Retrofit appends the paging values. For
     * example, getViewedMe(20, 40) requests
     * tracks?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3&pageSize=20&rowOffset=40.
     */
    @GET("tracks?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<FendazoViewsHTTP> getViewedMe(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Same paging and fixed profileTypes as getViewedMe, but on tracks/tracked, with the same
     * result type.
     */
    @GET("tracks/tracked?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<FendazoViewsHTTP> getViews(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Same paging pattern on favourites/favourited, parsed into FavouriteProfiles like
     * getFavourites below.
     */
    @GET("favourites/favourited?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<FavouriteProfiles> getFavouritedMe(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Mirrors getFavouritedMe on the plain favourites path.
     */
    @GET("favourites?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<FavouriteProfiles> getFavourites(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Same paging rule as the other list calls; fendazo/winked is the counterpart of this path.
     */
    @GET("fendazo?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<FendazoViewsHTTP> getWinkedMe(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * getViewedMe, getViews, getWinkedMe and this call all parse into FendazoViewsHTTP.
     */
    @GET("fendazo/winked?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<FendazoViewsHTTP> getFendazo(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Looks up a single profile by theirProfileId. It shares WinkStatusHTTP with sendWink, so a
     * send's reply is read the same way as a status check.
     */
    @GET("fendazo/status")
    Call<WinkStatusHTTP> getWinkStatus(@Query("theirProfileId") String theirProfileId);

    /**
     * A POST whose only input is in the query string; no body is sent.
     */
    @POST("fendazo")
    Call<WinkStatusHTTP> sendWink(@Query("theirProfileId") String theirProfileId);

    /**
     * Get list of available micro purchases
     */
    @GET("api/android/AvailableMicropayments")
    Observable<List<MicroPaymentsHTTP>> getMicroPayments(@Query("countryCode") String countryCode, @Query("profileId") String profileId);

    /**
     * Takes only a country code. popUpShown below is the matching report call and takes a feature
     * id instead.
     */
    @GET("api/android/PopupInfo")
    Observable<PopUpMicroPaymentHTTP> getPopUpInfo(@Query("countryCode") String countryCode);

    /**
     * Reports by feature id; the reply stays a raw body.
     */
    @PUT("api/android/MicropaymentPopupShown")
    Call<ResponseBody> popUpShown(@Query("featureId") int featureId);

    /**
     * Call<Void> discards any response body, so the caller sees only the status. The id is a path
     * segment, which Retrofit URL-encodes.
     */
    @DELETE("usermedia/media/{id}")
    Call<Void> deleteMedia(@Path("id") String mediaId);

    /**
     * No id is passed, so the profile to delete is not named in the request itself.
     */
    @DELETE("profile")
    Call<ResponseBody> deleteProfile();

    /**
     * makeMainPicture, moveMedia, updateMediaMetaData and getMediaMetaData all return
     * UserMediaUpdate.
     */
    @PUT("usermedia/media/{id}/makemain")
    Call<UserMediaUpdate> makeMainPicture(@Path("id") String mediaId);

    /**
     * Three path values fill the URL. For example, moveMedia("m1", 2, 0) sends PUT
     * usermedia/media/m1/gallery/2/order/0.
     */
    @PUT("usermedia/media/{id}/gallery/{galleryId}/order/{displayOrder}")
    Call<UserMediaUpdate> moveMedia(@Path("id") String mediaId, @Path("galleryId") int galleryId, @Path("displayOrder") int displayOrder);

    /**
     * Same path as getMediaMetaData, but as a PUT with a caller-built JSON body.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("usermedia/media/{id}")
    Call<UserMediaUpdate> updateMediaMetaData(@Path("id") String mediaId, @Body RequestBody body);

    /**
     * Plain GET on the same media path used by the update and delete calls.
     */
    @GET("usermedia/media/{id}")
    Call<UserMediaUpdate> getMediaMetaData(@Path("id") String mediaId);

    /**
     * Upload photo
     */
    @Multipart
    @POST("usermedia/media")
    Call<MediaUploadHTTP> uploadPhoto(@Part MultipartBody.Part file, @Query("galleryId") String galleryId, @Query("rotation") int rotation);

    /**
     * Unlock private pic
     */
    @PUT("media/{mediaId}/UnlockSpendingCalbedex")
    Observable<MediaStatusHTTP> unlockSpendingMicroItemUses(@Path("mediaId") String mediaId);

    /**
     * Get media status
     */
    @GET("media/{mediaId}/status")
    Observable<MediaStatusHTTP> getMediaStatus(@Path("mediaId") String mediaId);

    /**
     * No parameters; the result is parsed into GSubscriptionsHTTP.
     */
    @GET("api/android/subscriptions")
    Observable<GSubscriptionsHTTP> getSubscriptions();

    /**
     * The profile name goes in the query string, where Retrofit URL-encodes it.
     */
    @GET("profile/id")
    Observable<UserIdHTTP> getUserId(@Query("profileName") String profileName);

    /**
     * Get media for a user
     */
    @GET("media/{userId}/images")
    Observable<UserMediaHTTP> getUserMedia(@Path("userId") String userId, @Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset, @Query("includeAdult") boolean includeAdult);

    /**
     * Delete conversation
     */
    @DELETE("conversations/{profileId}")
    Call<ResponseBody> deleteChat(@Path("profileId") String profileId);

    /**
     * Account validation post login service
     */
    @GET("auth/postlogin")
    Observable<HttpStatus> postLogin();

    /**
     * Verify user confirmed email
     */
    @GET("email/confirm")
    Observable<HttpStatus> confirmEmail();

    /**
     * Check missing payment status
     */
    @GET("membership/MissingPaymentCheck")
    Observable<MissingPaymentHTTP> checkMissingPayment();

    /**
     * Get all grid profiles
     */
    @GET("search/closest?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<GridProfilesHTTP> getGridProfiles(@Query("lat") double lat, @Query("lon") double lon, @Query("distance") int distance, @Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset);

    /**
     * Java picks this overload by its parameter list. It takes no coordinates and calls
     * search/freetext with searchString.
     */
    @GET("search/freetext?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<GridProfilesHTTP> getGridProfiles(@Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset, @Query("searchString") String searchString);

    /**
     * Each QueryMap entry becomes name=value, and each kw element repeats the kw key. For example,
     * a map {"5":2} with options 7 and 9 adds &5=2&kw=7&kw=9 after the paging values. Empty
     * varargs add no kw.
     */
    @GET("search/closest?profileTypes=0&profileTypes=1&profileTypes=2&profileTypes=3")
    Observable<GridProfilesHTTP> getGridProfiles(@Query("lat") double lat, @Query("lon") double lon, @Query("distance") int distance, @Query("pageSize") int pageSize, @Query("rowOffset") int rowOffset, @QueryMap Map<String, Integer> single, @Query("kw") Integer... options);

    /**
     * Send chat message
     */
    @POST("messages/send/{messageType}/{profileId}")
    Observable<MessageSentResult> sendMessage(
            @Path("messageType") String messageType,
            @Path("profileId") String profileId,
            @Body RequestBody body
    );

    /**
     * Forgotten password
     */
    @FormUrlEncoded
    @POST("password/resetemail")
    Call<ResponseBody> forgottenPassword(
            @Field("ProfileName") String profileName,
            @Field("Email") String email
    );

    /**
     * Mark conversation as read
     */
    @PUT("conversations/read/{profileId}")
    Call<ResponseBody> markRead(
            @Path("profileId") String profileId
    );

    /**
     * Track a profile view
     */
    @PUT("tracks")
    Observable<HttpStatus> sendTrack(
            @Query("profileId") String profileId
    );

    /**
     * Block user
     */
    @POST("block")
    Call<HttpStatus> blockUser(
            @Query("profileId") String profileId
    );

    /**
     * Add favourite
     */
    @PUT("favourites")
    Call<HttpStatus> addFavourite(
            @Query("profileId") String profileId
    );

    /**
     * Remove favourite
     */
    @DELETE("favourites")
    Call<HttpStatus> removeFavourite(
            @Query("profileId") String profileId
    );

    /**
     * Report user
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("report")
    Call<HttpStatus> reportUser(
            @Body RequestBody body
    );

    /**
     * Get chat list
     */
    @GET("conversations/list")
    Observable<ChatListHTTP> getChatList(@Query("page") int page);

    /**
     * Counterpart of markRead that takes no profile id and marks every conversation at once.
     */
    @PUT("conversations/allread")
    Call<ResponseBody> markAllRead();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL, unlike the relative paths elsewhere here.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/api/v2/requests")
    Call<ResponseBody> sendSupportRequest(@Body RequestBody data);

    /**
     * Posts a caller-built JSON body, and the reply is converted to HttpStatus.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("profile/DeviceInfo")
    Call<HttpStatus> deviceInfo(@Body RequestBody data);

    /**
     * "." resolves to the base URL itself, so the target is whatever base URL the Retrofit
     * instance was built with. The argument is sent as the format query.
     */
    @GET(".")
    Observable<DeviceInfoHTTP> getPublicIp(@Query("format") String json);

    /**
     * The receipt is posted as a caller-built JSON body, and the reply stays raw.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("api/android/receipts")
    Call<ResponseBody> verifyPurchase(@Body RequestBody data);

    /**
     * Same shape as verifyPurchase, but under api/android/Calbedex.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("api/android/Calbedex")
    Call<ResponseBody> verifyCalbeDex(@Body RequestBody data);

    /**
     * No parameters; the result is parsed into MembershipInfo.
     */
    @GET("membership/information")
    Observable<MembershipInfo> getMembershipInfo();

    /**
     * Fetches all editable categories; grid searches can then send their ids through the QueryMap
     * and kw options.
     */
    @GET("profile/category/edit/all")
    Observable<FilterCategoriesHTTP> getFilterCategories();

    /**
     * Read-only listing parsed into ActiveCalbedexHTTP.
     */
    @GET("micropayments/ActiveMicropurchases")
    Observable<ActiveCalbedexHTTP> getActiveMicroPayments();

    /**
     * Returns MireZaHTTP. activateGift below takes a feature id and returns a separate
     * ActivateGiftHTTP.
     */
    @GET("promotions/GetGift")
    Observable<MireZaHTTP> getPromotionGift();

    /**
     * featureId is the only input, sent in the query string.
     */
    @PUT("promotions/ActivateGift")
    Observable<ActivateGiftHTTP> activateGift(@Query("featureId") int featureId);

    /**
     * Unlike activateGift, this call lives under location, also sends hotspotName, and returns a
     * raw body.
     */
    @PUT("location/ActivateGift")
    Call<ResponseBody> activateLocationGift(@Query("featureId") int featureId, @Query("hotspotName") String hotspotName);
}
