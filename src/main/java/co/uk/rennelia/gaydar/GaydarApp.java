/*
 * Holds the whole app's shared state as static fields behind static getters and setters, and wires
 * the app together at start-up. onCreate makes the real application the shared instance, builds
 * the HTTP clients, sets up emoji, logging and maps, and subscribes to the location stream. Each
 * event on that stream updates the cached location, filter or unread maps, or raises a
 * notification or an in-app banner. The chat path runs initChatSession, which fetches a chat
 * token, then setToken, which calls connectSocket; the socket manager then calls the ChatListener
 * methods here, and these republish each callback on the chat and UI buses. Buses are created
 * lazily and, for most of them, replaced when they report themselves inactive, while busFor picks
 * a bus for a posted event from the class that encloses its type.
 */
package co.uk.rennelia.gaydar;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.http.ApiClientFactory;
import auth.Credentials;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.chat_list.ChatListActivity;
import co.uk.rennelia.gaydar.http.ApiClientInterface;
import co.uk.rennelia.gaydar.models.ActiveCalbedexHTTP;
import co.uk.rennelia.gaydar.models.ChatAuth;
import co.uk.rennelia.gaydar.models.HotspotMessage;
import co.uk.rennelia.gaydar.models.LocationSetting;
import co.uk.rennelia.gaydar.models.MembershipInfo;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.PushMessage;
import co.uk.rennelia.gaydar.models.UserFeatures;
import co.uk.rennelia.gaydar.models.UserFilter;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.services.LocationService;
import co.uk.rennelia.gaydar.utils.Utils;

import com.andrognito.flashbar.Flashbar;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.MobileAds;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import events.AnalyticsEvents;
import events.ChatEventBus;
import common.ChatMessageBus;
import common.ConversationStream;
import events.LocationStream;
import events.MessageStream;
import androidx.multidex.MultiDex;
import common.ProfileEventBus;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import common.RetryWithDelay;
import events.UiEventBus;
import events.UserEventBus;
import logging.LogTree;
import app.message.Message;
import app.notifications.NotificationHelper;
import vip.hotspot.VipHotspotHelper;
import reporting.ErrorReporter;
import app.chat2.ChatListener;
import app.chat2.ChatSocketManager;
import storage.Storage;
import ads.AdsSettings;
import events.RxBus;
import android.content.Context;
import co.uk.rennelia.gaydar.utils.AppEvents;
import co.uk.rennelia.gaydar.utils.ChatBus;
import co.uk.rennelia.gaydar.utils.RxGridBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import android.app.Application;
import android.util.Log;
import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/**
 * Implements ChatListener so the socket manager built in connectSocket, which is given
 * getInstance(), delivers its chat callbacks here, and LifecycleObserver so the process lifecycle
 * methods at the end drive chatVisible.
 */
public class GaydarApp extends Application implements ChatListener, LifecycleObserver {
    /**
     * The buses and streams below are created on first use by their getters, and most are swapped
     * for a fresh one when isActive reports false, so read them through the getters rather than
     * keeping a reference.
     */
    private static LocationStream locationSource;
    private static ConversationStream conversationSource;
    private static MessageStream messageSource;
    private static UiEventBus uiEventBus;
    private static ProfileEventBus profileEvents;
    private static UserEventBus userEvents;
    private static ChatEventBus chatEventBus;
    private static ChatMessageBus chatMessageEvents;
    private static AnalyticsEvents locationEvents;

    private static MembershipInfo membershipInfo = new MembershipInfo();
    /**
     * Read by hasActiveMicropurchases; while it is null, no micropurchase counts as active.
     */
    private static ActiveCalbedexHTTP calbedexState;
    /**
     * Raw list searched by getPurchaseOption, which casts each non-null element to
     * MicroPaymentsHTTP.
     */
    private static List purchaseOptions;

    private static UserFeatures userFeatures = new UserFeatures();
    private static UserFilter userFilter;

    private static UserInfo userInfo;

    private static String userAlias;
    private static String userStatus;
    private static String userKey;
    private static String userCity;
    private static String userRegion;
    private static String accountType;

    /**
     * Chat token filled from handleChatAuth; storing a non-empty value through setToken also opens
     * a new socket.
     */
    private static String token;

    /**
     * Both locations are created on demand by their getters, so callers get an object rather than
     * null even before any fix arrives.
     */
    private static Location lastLocation;
    private static Location secondaryLocation;

    /**
     * Each maps a key string to a list of message ids; the add methods append to that list and
     * persist the whole map through ContextData after every change.
     */
    private static HashMap unreadChatMessages = new HashMap<String, ArrayList<String>>();
    private static HashMap unreadMessages = new HashMap<String, ArrayList<String>>();
    /**
     * Keyed by chat user id; PushMessage handling removes the sender's entry when their chat is
     * open, NotificationCancelEvent removes the cancelled one, and the map's size decides
     * canSendPush.
     */
    private static HashMap notificationsByUser = new HashMap<>();

    private static ChatSocketManager socketService;
    /**
     * True while a chat-auth request may be in flight; initChatSession sets it, and only the timer
     * from scheduleChatSessionReset clears it again.
     */
    private static boolean chatSessionPending = false;
    /**
     * Holds the disposable of the latest reset timer; each new schedule overwrites it.
     */
    private static Disposable timerSubscription;
    /**
     * Holds the chat-auth request's subscription; initChatSession clears it before starting
     * another request, which disposes the earlier one.
     */
    private static CompositeDisposable chatSubscriptions = new CompositeDisposable();

    private static List nearbyUsers;
    /**
     * chatThreads is also the list behind getProductDetailsList and setProductDetailsList, so both
     * pairs read and write the same list.
     */
    private static List chatThreads = new ArrayList<>();
    private static List favourites = new ArrayList<>();
    private static List skuDetails = new ArrayList<>();

    private static ArrayList gridUsers;
    private static List promoItems = new ArrayList<>();
    private static List purchaseItems = new ArrayList<>();

    private static LoginResult loginResult;
    private static ApiClientInterface userApiClient;
    private static ApiClientInterface defaultApiClient;
    private static ApiClientInterface accountApiClient;
    private static ApiClientInterface mediaApiClient;
    private static ApiClientInterface profileApiClient;
    private static ApiClientInterface locationApiClient;
    private static ApiClientInterface chatApiClient;
    private static ApiClientInterface paymentApiClient;
    private static ApiClientInterface searchApiClient;
    /**
     * Set by screens through setCurrentActivity; the only reset here is
     * setMainActivityRunning(false), and only when this holds a MainActivity.
     */
    private static Activity currentActivity;

    /**
     * Compared with ShowNotificationEvent's user id to decide whether an unlock goes to the open
     * chat or to a banner.
     */
    private static String activeChatUserId;
    private static String activeProfileUserName;
    private static boolean sessionReady = false;
    private static boolean chatActive = false;
    private static boolean permissionsGranted = false;
    private static boolean mapVisible = false;
    /**
     * chatVisible follows the process lifecycle: true on ON_RESUME, false on ON_STOP and
     * ON_DESTROY, and isOnForeground and isAppVisible both read it.
     */
    private static boolean chatVisible = false;
    private static Storage storage;
    private static boolean notificationsEnabled = true;
    /**
     * One half of isOverrideActive; the other half is the value VipHotspotHelper keeps.
     */
    private static boolean overrideFlag = false;

    /**
     * Cache of the name VipHotspotHelper keeps; getDeviceToken reloads it while it is empty.
     */
    private static String deviceToken = "";
    private static HotspotMessage hotspotMessageCache = null;
    private static int lastMessageIndex = -1;
    private static int lastMediaIndex = -1;

    private static boolean autoRefresh = true;
    private static boolean adsDisabled = false;

    /**
     * These instance fields are used by the onCreate subscription and the banner methods, so they
     * belong to the real application object that onCreate stores in instance.
     */
    private Flashbar activeFlashbar;
    /**
     * The last push seen, reused when a NotificationCancelEvent has the remaining notifications
     * rebuilt.
     */
    private PushMessage lastPushMessage;
    /**
     * Disposable of the location stream subscription made in onCreate.
     */
    private Disposable messageSubscription = null;
    /**
     * Size of notificationsByUser after the previous PushMessage; a new push may alert only when
     * the size has changed since then.
     */
    private int lastNotificationCount = 0;

    /**
     * Returns the placeholder until onCreate has run, and the live application after that.
     */
    public static GaydarApp getInstance() {
        return instance;
    }
    /**
     * This placeholder is replaced in onCreate. Before that, static getters that build API clients
     * from getInstance().getBaseContext() get a null context.
     */
    private static GaydarApp instance = new GaydarApp();

    public static boolean getAdsDisabled() {
        return adsDisabled;
    }

    public static void setAdsDisabled(boolean disabled) {
        adsDisabled = disabled;
    }

    /**
     * True only when accountType equals the string "3"; a null accountType gives false, because
     * equals with a null argument returns false.
     */
    public static boolean isPremiumAccount() {
        return String.valueOf(3).equals(accountType);
    }

    public static boolean getAutoRefresh() {
        return autoRefresh;
    }

    public static void setAutoRefresh(boolean refresh) {
        autoRefresh = refresh;
    }

    public static void setPermissionsGranted(boolean granted) {
        permissionsGranted = granted;
    }

    /**
     * Writes through to VipHotspotHelper, whose stored value isOverrideActive also reads.
     */
    public static void setOverrideFlag(boolean flag) {
        overrideFlag = flag;
        VipHotspotHelper.saveVipHotspot(flag);
    }

    public static Storage getStorage() {
        // Taken lazily from Storage.getInstance(); onCreate also sets it up front.
        if (storage == null) {
            storage = Storage.getInstance();
        }
        return storage;
    }

    public static String getDeviceToken() {
        // While the cache is empty, this falls back to the value stored by VipHotspotHelper;
        // setDeviceToken updates both places.
        if (Utils.isEmpty(deviceToken)) {
            deviceToken = VipHotspotHelper.getVipHotspotName();
        }
        return deviceToken;
    }

    public static void setDeviceToken(String token) {
        deviceToken = token;
        VipHotspotHelper.saveVipHotspotName(token);
    }

    public static String getToken() {
        return token;
    }

    /**
     * When Utils.isEmpty reports the token as non-empty, any open socket is replaced through
     * connectSocket; an empty token is only stored and leaves the socket as it is.
     */
    public static void setToken(String tokenString) {
        token = tokenString;
        if (!Utils.isEmpty(tokenString)) {
            connectSocket();
        }
    }

    /**
     * Only blanks the value; the socket is not disconnected.
     */
    public static void clearToken() {
        token = "";
    }

    /**
     * True if either the in-memory flag or the value stored by VipHotspotHelper is set, so
     * clearing overrideFlag alone does not turn this off unless the stored value is also false.
     */
    public static boolean isOverrideActive() {
        return overrideFlag || VipHotspotHelper.isVipHotspot();
    }

    public static UserFeatures getUserFeatures() {
        // The setter accepts null; this getter then replaces it with a new empty UserFeatures.
        if (userFeatures == null) {
            userFeatures = new UserFeatures();
        }
        return userFeatures;
    }

    public static void setUserFeatures(UserFeatures features) {
        userFeatures = features;
    }

    public static String getActiveChatUserId() {
        return activeChatUserId;
    }

    public static void setActiveChatUserId(String activeChatUserId) {
        GaydarApp.activeChatUserId = activeChatUserId;
    }

    public static String getActiveProfileUserName() {
        return activeProfileUserName;
    }

    public static void setActiveProfileUserName(String activeProfileUserName) {
        GaydarApp.activeProfileUserName = activeProfileUserName;
    }

    public static String getUserKey() {
        return userKey;
    }

    public static void setUserKey(String userKey) {
        GaydarApp.userKey = userKey;
    }

    public static List getNearbyUsers() {
        return nearbyUsers;
    }

    public static void setNearbyUsers(List nearbyUsers) {
        GaydarApp.nearbyUsers = nearbyUsers;
    }

    public static List getChatThreads() {
        return chatThreads;
    }

    public static void setChatThreads(List chatThreads) {
        GaydarApp.chatThreads = chatThreads;
    }

    public static List getFavourites() {
        return favourites;
    }

    public static void setFavourites(List favourites) {
        GaydarApp.favourites = favourites;
    }

    public static ArrayList getGridUsers() {
        return gridUsers;
    }

    public static void setGridUsers(ArrayList gridUsers) {
        GaydarApp.gridUsers = gridUsers;
    }

    public static List getPromoItems() {
        return promoItems;
    }

    public static void setPromoItems(List promoItems) {
        GaydarApp.promoItems = promoItems;
    }

    public static List getPurchaseItems() {
        return purchaseItems;
    }

    /**
     * Also recomputes promoItems from the new list through BillingUtils.toPromoItems, so the promo
     * list follows each new purchase list until setPromoItems is called directly.
     */
    public static void setPurchaseItems(List items) {
        purchaseItems = items;
        setPromoItems(BillingUtils.toPromoItems(items));
    }

    public static boolean getSessionReady() {
        return sessionReady;
    }

    public static void setSessionReady(boolean sessionReady) {
        GaydarApp.sessionReady = sessionReady;
    }

    public static boolean getMapVisible() {
        return mapVisible;
    }

    public static void setMapVisible(boolean mapVisible) {
        GaydarApp.mapVisible = mapVisible;
    }

    public static boolean getChatVisible() {
        return chatVisible;
    }

    public static void setChatVisible(boolean chatVisible) {
        GaydarApp.chatVisible = chatVisible;
    }

    public static UserFilter getUserFilter() {
        // Never returns null: a missing filter becomes a new UserFilter that is kept in memory but
        // not saved.
        if (userFilter == null)
            userFilter = new UserFilter();
        return userFilter;
    }

    /**
     * save decides persistence: with save true a filter is written through ContextData and null
     * clears the stored one; with false only the in-memory copy changes, as in the location stream
     * handler.
     */
    public static void setUserFilter(UserFilter filter, boolean save) {
        userFilter = filter;
        if (save) {
            if (filter != null) {
                ContextData.saveUserFilter(filter);
            } else {
                ContextData.clearUserFilter();
            }
        }
    }

    public static ProfileEventBus getProfileEvents() {
        // Replaced when inactive, so a subscriber still holding the old instance does not hear
        // posts made through this getter.
        if (profileEvents == null || !profileEvents.isActive()) {
            profileEvents = new ProfileEventBus();
        }
        return profileEvents;
    }

    /**
     * With activeChatPresent true a fresh bus always replaces the current one, cutting off its
     * existing subscribers; with false it only fills an empty slot.
     */
    public static ChatEventBus getOrRenewChatEventBus(boolean activeChatPresent) {
        if (activeChatPresent || chatEventBus == null) {
            chatEventBus = new ChatEventBus();
        }
        return chatEventBus;
    }

    /**
     * Unlike most bus getters there is no isActive check here; the bus is swapped only through
     * getOrRenewChatEventBus.
     */
    public static ChatEventBus getChatEventBus() {
        if (chatEventBus == null) {
            chatEventBus = new ChatEventBus();
        }
        return chatEventBus;
    }

    public static ChatMessageBus getChatMessageEvents() {
        if (chatMessageEvents == null || !chatMessageEvents.isActive()) {
            chatMessageEvents = new ChatMessageBus();
        }
        return chatMessageEvents;
    }

    /**
     * Created once; it is not checked with isActive.
     */
    public static UiEventBus getUiEventBus() {
        if (uiEventBus == null) {
            uiEventBus = new UiEventBus();
        }
        return uiEventBus;
    }

    public static UserEventBus getUserEvents() {
        if (userEvents == null || !userEvents.isActive()) {
            userEvents = new UserEventBus();
        }
        return userEvents;
    }

    /**
     * This same bus also backs getRxBus, acts as the fallback target of busFor, and is the source
     * of getEventBus().toObservable().
     */
    public static AnalyticsEvents getLocationEvents() {
        if (locationEvents == null || !locationEvents.isActive()) {
            locationEvents = new AnalyticsEvents();
        }
        return locationEvents;
    }

    public static LocationStream getLocationSource() {
        if (locationSource == null || !locationSource.isActive()) {
            locationSource = new LocationStream();
        }
        return locationSource;
    }

    public static ConversationStream getConversationSource() {
        if (conversationSource == null || !conversationSource.isActive()) {
            conversationSource = new ConversationStream();
        }
        return conversationSource;
    }

    public static MessageStream getMessageSource() {
        if (messageSource == null || !messageSource.isActive()) {
            messageSource = new MessageStream();
        }
        return messageSource;
    }

    public static void setHotspotMessage(HotspotMessage message) {
        // Writes through to VipHotspotHelper; getHotspotMessage reloads from there while the cache
        // is null.
        hotspotMessageCache = message;
        VipHotspotHelper.saveHotspotMessage(message);
    }

    public static HotspotMessage getHotspotMessage() {
        if (hotspotMessageCache == null) {
            hotspotMessageCache = VipHotspotHelper.getHotspotMessage();
        }
        return hotspotMessageCache;
    }

    public static void setLoginResult(LoginResult loginResult) {
        GaydarApp.loginResult = loginResult;
    }

    public static String getUserAlias() {
        return userAlias;
    }

    public static void setUserAlias(String userAlias) {
        GaydarApp.userAlias = userAlias;
    }

    /**
     * Starts as an empty MembershipInfo, but the setter accepts null and this getter returns
     * whatever was set.
     */
    public static MembershipInfo getMembershipInfo() {
        return membershipInfo;
    }

    public static void setMembershipInfo(MembershipInfo info) {
        membershipInfo = info;
    }

    public static void setCalbedexState(ActiveCalbedexHTTP state) {
        calbedexState = state;
    }

    public static boolean hasActiveMicropurchases() {
        // Utils.isEmpty decides on the list, so any non-empty list counts as active.
        return calbedexState != null && !Utils.isEmpty(calbedexState.getActiveMicropurchases());
    }

    public static List getActiveMicropurchases() {
        // Returns null rather than an empty list when nothing is active.
        return hasActiveMicropurchases()
                ? calbedexState.getActiveMicropurchases() : null;
    }
    public static void setPurchaseOptions(List options) {
        purchaseOptions = options;
    }

    public static List getPurchaseOptions() {
        return purchaseOptions;
    }

    /**
     * Linear search for the first option whose getFeatureId equals featureId; null entries are
     * skipped and every other element is cast to MicroPaymentsHTTP, so any other element type
     * throws ClassCastException. For options [A with id 4, null, B with id 7], featureId 7 returns
     * B and featureId 9 returns null.
     */
    public static MicroPaymentsHTTP getPurchaseOption(int featureId) {
        List options = getPurchaseOptions();
        if (!Utils.isEmpty(options)) {
            for (Object item : options) {
                MicroPaymentsHTTP option = (MicroPaymentsHTTP) item;
                if (option != null && option.getFeatureId() == featureId) {
                    return option;
                }
            }
        }
        return null;
    }

    public static Location getLastLocation() {
        // A missing location becomes a new Location whose latitude and longitude are 0.0, and it
        // is stored so later calls return the same object.
        if (lastLocation == null) {
            lastLocation = new Location("");
        }
        return lastLocation;
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public static Location getSecondaryLocation() {
        if (secondaryLocation == null) {
            secondaryLocation = new Location("");
        }
        return secondaryLocation;
    }

    public static void setSecondaryLocation(Location location) {
        secondaryLocation = location;
    }

    public static String getUserCity() {
        return userCity;
    }

    public static void setUserCity(String userCity) {
        GaydarApp.userCity = userCity;
    }

    public static String getUserRegion() {
        return userRegion;
    }

    public static void setUserRegion(String userRegion) {
        GaydarApp.userRegion = userRegion;
    }

    public static String getAccountType() {
        return accountType;
    }

    public static void setAccountType(String accountType) {
        GaydarApp.accountType = accountType;
    }

    public static boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public static String getUserStatus() {
        return userStatus;
    }

    public static void setUserStatus(String userStatus) {
        GaydarApp.userStatus = userStatus;
    }

    public static boolean hasUserStatus() {
        // False both for an empty status and for the string "0"; the id aliases further down, such
        // as getCurrentUserId and hasProfileId, read this same value.
        return !Utils.isEmpty(getUserStatus()) && !"0".equals(getUserStatus());
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo user) {
        userInfo = user;
    }

    public static HashMap getUnreadChatMessages() {
        if (unreadChatMessages == null) {
            unreadChatMessages = new HashMap<String, ArrayList<String>>();
        }
        return unreadChatMessages;
    }

    /**
     * Replaced from UnreadChatMessagesEvent on the location stream; nothing is persisted here.
     */
    public static void setUnreadChatMessages(HashMap HashMap) {
        unreadChatMessages = HashMap;
    }

    /**
     * Appends without a duplicate check, so the same id can appear twice under one key, then
     * persists the whole map with ContextData.saveHiddenMapA. For example, adding ("u1", "m1") and
     * then ("u1", "m2") leaves u1 mapped to [m1, m2].
     */
    public static void addUnreadChatMessage(String key, String messageId) {
        if (unreadChatMessages == null) unreadChatMessages = new HashMap<String, ArrayList<String>>();
        if (unreadChatMessages.get(key) != null) {
            ((ArrayList) unreadChatMessages.get(key)).add(messageId);
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(messageId);
            unreadChatMessages.put(key, list);
        }
        ContextData.saveHiddenMapA(unreadChatMessages);
    }

    public static HashMap getUnreadMessages() {
        if (unreadMessages == null) {
            unreadMessages = new HashMap<String, ArrayList<String>>();
        }
        return unreadMessages;
    }

    /**
     * Replaces the map without persisting it; the location stream handler uses this for
     * UnreadMessagesEvent.
     */
    public static void setUnreadMessages(HashMap HashMap) {
        unreadMessages = HashMap;
    }

    public static HashMap getNotificationsByUser() {
        if (notificationsByUser == null)
            notificationsByUser = new HashMap<>();
        return notificationsByUser;
    }

    public static void setNotificationsByUser(HashMap HashMap) {
        notificationsByUser = HashMap;
    }

    /**
     * Same shape as addUnreadChatMessage, but for unreadMessages, and persisted with
     * ContextData.saveHiddenMapR.
     */
    public static void addUnreadMessage(String key, String messageId) {
        if (unreadMessages == null) unreadMessages = new HashMap<String, ArrayList<String>>();
        if (unreadMessages.get(key) != null) {
            ((ArrayList) unreadMessages.get(key)).add(messageId);
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(messageId);
            unreadMessages.put(key, list);
        }
        ContextData.saveHiddenMapR(unreadMessages);
    }

    /**
     * Removes the first matching id and persists only when something was actually removed; a key
     * whose list becomes empty stays in the map with an empty list.
     */
    public static void removeUnreadMessage(String key, String messageId) {
        if (unreadMessages == null) unreadMessages = new HashMap<String, ArrayList<String>>();
        ArrayList<String> list = (ArrayList) unreadMessages.get(key);
        if (list != null && !list.isEmpty() && list.remove(messageId)) {
            ContextData.saveHiddenMapR(unreadMessages);
        }
    }

    public static boolean isLocationAvailable() {
        // Permission is checked first, so LocationService.isLocationEnabled is asked only when
        // permission is held.
        if (!LocationService.hasLocationPermission()) return false;
        return LocationService.isLocationEnabled();
    }

    public static boolean isLocationTracking() {
        if (!LocationService.hasLocationPermission()) return false;
        return LocationService.isLocating();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(FragmentActivity activity) {
        currentActivity = activity;
    }

    public static boolean hasCurrentActivity() {
        return currentActivity != null;
    }
    /**
     * Check this before showing anything on the stored activity: a finishing or destroyed activity
     * counts the same as none.
     */
    public static boolean isActivityAvailable() {
        return getCurrentActivity() != null
                && !getCurrentActivity().isFinishing()
                && !getCurrentActivity().isDestroyed();
    }

    /**
     * Runs in this order: guard, reset timer, clear the old request, close the socket, then fetch
     * ChatAuth; a reply with a token passes through handleChatAuth and setToken to connectSocket.
     * While chatSessionPending stays true, further calls only log and return.
     */
    public static void initChatSession() {
        Timber.d("initChatSession: trying...");
        if (!chatSessionPending) {
            chatSessionPending = true;
            // The reset timer starts before the request, so the guard lifts after 10 seconds even
            // if the request is still retrying.
            scheduleChatSessionReset(10L, TimeUnit.SECONDS);
            Timber.d("initChatSession: executing...!!!");
            Observable<ChatAuth> observable = getAccountApi().getChatAuth();
            // If getAccountApi returns no observable, nothing is requested and chatSessionPending
            // stays set until the timer clears it.
            if (observable != null) {
                // clear() disposes the earlier request's subscription but keeps the container
                // usable for the add in onSubscribe.
                if (chatSubscriptions != null && !chatSubscriptions.isDisposed())
                    chatSubscriptions.clear();
                // The old socket is closed before the request, so no socket of this class is
                // connected between here and the token arriving.
                disconnectSocket();
                // The network call runs on the io scheduler and results arrive on the main thread;
                // failed attempts are resubscribed as RetryWithDelay decides.
                observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<ChatAuth>() {
                        @Override public void onSubscribe(Disposable disposable) {
                            // Adding the disposable here lets the next initChatSession cancel this
                            // request.
                            chatSubscriptions.add(disposable);
                        }
                        @Override public void onNext(ChatAuth authData) {
                            handleChatAuth(authData);
                        }
                        // An error that outlasts the retries is only printed; the socket stays
                        // closed until initChatSession runs again.
                        @Override public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                        @Override public void onComplete() {
                        }
                    });
            }
        }
    }

    /**
     * Ignores a null reply or an empty token; otherwise the token goes to setToken, which opens
     * the socket, and the log line shows only the first and last five characters of the token.
     */
    private static void handleChatAuth(ChatAuth authData) {
        if (authData != null && !Utils.isEmpty(authData.getToken())) {
            final String tokenValue = authData.getToken();
            Timber.d("initChatSession.GAYDAR_CHAT_TOKEN.2: " +
                    tokenValue.substring(0, 5) + "..." + tokenValue.substring(tokenValue.length() - 5));
            GaydarApp.setToken(authData.getToken());
        }
    }

    /**
     * Does nothing before the first connectSocket; the manager object is kept, so socketService
     * stays non-null after a disconnect.
     */
    public static void disconnectSocket() {
        if (socketService != null) {
            Timber.d("disconnectSocket");
            socketService.disconnect();
        }
    }

    /**
     * A new manager is built on every call, and the old one is closed first. The listener passed
     * in is getInstance(), so this must run after onCreate has set instance.
     */
    public static void connectSocket() {
        disconnectSocket();
        socketService = new ChatSocketManager(getInstance());
        socketService.connect();
    }

    /**
     * Each call starts its own one-shot timer on the computation scheduler; when it fires on the
     * main thread, chatSessionPending returns to false.
     */
    public static void scheduleChatSessionReset(long delay, TimeUnit unit) {
        // Lets initChatSession run again once the delay has passed.
        Observable<Long> timerObservable = Observable.timer(delay, unit);
        timerObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override public void onSubscribe(Disposable d) {
                        timerSubscription = d;
                    }
                    @Override public void onNext(Long aLong) {
                        chatSessionPending = false;
                    }
                    @Override public void onError(Throwable e) {}
                    @Override public void onComplete() {}
                });
    }

    /**
     * Each API getter below builds its client once on first use and caches it in its field;
     * initApiClients in onCreate normally fills most of them earlier.
     */
    public static ApiClientInterface getAccountApi() {
        if (accountApiClient == null) {
            // Built on first use from getInstance()'s base context, so this needs onCreate to have run.
            accountApiClient = ApiClientFactory.createAccountClient(getInstance().getBaseContext());
        }
        return accountApiClient;
    }

    public static ApiClientInterface getMediaApi() {
        if (mediaApiClient == null) {
            mediaApiClient = ApiClientFactory.createMediaClient(getInstance().getBaseContext());
        }
        return mediaApiClient;
    }

    /**
     * profileApiClient is not built by initApiClients, so this getter is the only place it is
     * created.
     */
    public static ApiClientInterface getProfileApi() {
        if (profileApiClient == null) {
            profileApiClient = ApiClientFactory.createProfileClient(getInstance().getBaseContext());
        }
        return profileApiClient;
    }

    public static ApiClientInterface getUserApi() {
        if (userApiClient == null) {
            userApiClient = ApiClientFactory.createUserClient(getInstance().getBaseContext());
        }
        return userApiClient;
    }

    public static ApiClientInterface getChatApi() {
        if (chatApiClient == null) {
            chatApiClient = ApiClientFactory.createChatClient(getInstance().getBaseContext());
        }
        return chatApiClient;
    }

    public static ApiClientInterface getPaymentApi() {
        if (paymentApiClient == null) {
            paymentApiClient = ApiClientFactory.createPaymentClient(getInstance().getBaseContext());
        }
        return paymentApiClient;
    }

    public static ApiClientInterface getLocationApi() {
        if (locationApiClient == null) {
            locationApiClient = ApiClientFactory.createLocationClient(getInstance().getBaseContext());
        }
        return locationApiClient;
    }

    public static ApiClientInterface getSearchApi() {
        if (searchApiClient == null) {
            searchApiClient = ApiClientFactory.createSearchClient(getInstance().getBaseContext());
        }
        return searchApiClient;
    }

    // ---- Other names the screens use for the state above ----

    private static boolean imperialUnits = false;
    /**
     * Plain flags, set only through their setters further down.
     */
    private static boolean locationServiceAsked = false;
    private static boolean vipHotspotOpened = false;

    /**
     * The bus for any event: each event goes to the bus that declares it (a ChatEventBus event to
     * the chat bus, a ProfileEventBus event to the profile bus, ...); the main screen's bus takes
     * the rest.
     */
    private static final RxBus eventBus = new RxBus() {
        @Override
        public void post(Object event) {
            // busFor always returns a bus, so posting an event of an unknown type still lands on
            // the fallback bus.
            busFor(event).post(event);
        }

        @Override
        public io.reactivex.Observable<Object> toObservable() {
            // Subscribing here observes only the AnalyticsEvents bus, so events that busFor sends
            // to the chat, UI, profile or other buses are not seen through this observable.
            return getLocationEvents().toObservable();
        }
    };

    /**
     * Walks from event.getClass() up the superclass chain, stopping before Object, and keeps the
     * last enclosing class it finds. For example, a class declared inside ProfileEventBus, with no
     * nested superclasses, selects the profile bus, while a top-level class such as Location
     * selects nothing and falls back to the AnalyticsEvents bus.
     */
    private static RxBus busFor(Object event) {
        // An event that is another bus's event under a second name (a subclass of it) goes to
        // that bus: the bus declaring the topmost event class decides.
        Class<?> declaring = null;
        for (Class<?> type = event.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.getEnclosingClass() != null) {
                declaring = type.getEnclosingClass();
            }
        }
        // Classes with no enclosing class anywhere in their hierarchy, and classes nested in a
        // type not listed below, go to the AnalyticsEvents bus.
        if (declaring == null) {
            return getLocationEvents();
        } else if (declaring == LocationStream.class) {
            return getLocationSource();
        } else if (declaring == ChatEventBus.class || declaring == ChatBus.class) {
            return getChatEventBus();
        } else if (declaring == UiEventBus.class) {
            return getUiEventBus();
        } else if (declaring == ProfileEventBus.class || declaring == RxGridBus.class) {
            return getProfileEvents();
        } else if (declaring == ChatMessageBus.class) {
            return getChatMessageEvents();
        } else if (declaring == UserEventBus.class) {
            return getUserEvents();
        } else if (declaring == ConversationStream.class) {
            return getConversationSource();
        } else if (declaring == MessageStream.class) {
            return getMessageSource();
        }
        return getLocationEvents();
    }

    /**
     * Goes through getInstance(), so a call made before onCreate reaches the placeholder, which
     * has no base context.
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static RxBus getEventBus() {
        return eventBus;
    }

    /** The main screen's bus. */
    public static AnalyticsEvents getRxBus() {
        return getLocationEvents();
    }

    // The signed-in user: userStatus holds the profile id, userRegion the name, userCity the seed
    // of the main picture, userKey the access token, userAlias the e-mail address.

    public static void setUserId(String userId) {
        setUserStatus(userId);
    }

    public static String getCurrentUserId() {
        return getUserStatus();
    }

    public static String getUserProfileId() {
        return getUserStatus();
    }

    public static String getAccountId() {
        return getUserStatus();
    }

    public static boolean hasProfileId() {
        return hasUserStatus();
    }

    public static String getUserName() {
        return getUserRegion();
    }

    public static void setUsername(String username) {
        setUserRegion(username);
    }

    public static String getMainMediaId() {
        return getUserCity();
    }

    public static void setAccessToken(String token) {
        setUserKey(token);
    }

    public static void setAuthToken(String token) {
        setUserKey(token);
    }

    /**
     * Logged in means a non-empty userKey, the value that both setAccessToken and setAuthToken
     * write; the chat token plays no part in this.
     */
    public static boolean isLoggedIn() {
        return !Utils.isEmpty(getUserKey());
    }

    public static String getUserEmail() {
        return getUserAlias();
    }

    public static void setUserEmail(String email) {
        setUserAlias(email);
    }

    public static void setFacebookLoginResult(LoginResult result) {
        setLoginResult(result);
    }

    public static void setChatActive(boolean active) {
        chatActive = active;
    }

    /** The main screen went away: it is no longer the activity to show things on. */
    public static void setMainActivityRunning(boolean running) {
        // Any other kind of activity is kept as the current activity.
        if (!running && currentActivity instanceof MainActivity) {
            currentActivity = null;
        }
    }

    /**
     * Both foreground checks read chatVisible, which the process lifecycle callbacks set, not any
     * chat screen.
     */
    public static boolean isOnForeground() {
        return getChatVisible();
    }

    public static boolean isAppVisible() {
        return getChatVisible();
    }

    // Membership, features and purchases.

    public static MembershipInfo getMembership() {
        return getMembershipInfo();
    }

    public static UserFeatures getFeatures() {
        return getUserFeatures();
    }

    public static UserFeatures getMessageBoard() {
        return getUserFeatures();
    }

    public static boolean canHideUpgrades() {
        return getUserFeatures().canHideUpgrades();
    }

    public static boolean shouldShowUpgrades() {
        // Upgrades are shown exactly when isOverrideActive is true.
        return isOverrideActive();
    }

    public static String getHotspotName() {
        return getDeviceToken();
    }

    public static void setVipHotspotOpened(boolean opened) {
        vipHotspotOpened = opened;
    }

    public static boolean showMicroIcon() {
        return hasActiveMicropurchases();
    }

    public static boolean showAdultContent() {
        return getUserFeatures().haveAdultPictures();
    }

    /**
     * Both single-item micro-payment lookups run the same search as getPurchaseOption.
     */
    public static MicroPaymentsHTTP getMicroPayment(int featureId) {
        return getPurchaseOption(featureId);
    }

    public static MicroPaymentsHTTP getMicroPayments(int featureId) {
        return getPurchaseOption(featureId);
    }

    public static List getMicroPayments() {
        return getPurchaseOptions();
    }

    public static List getPromoProducts() {
        return getPurchaseItems();
    }

    /** Play product ids of the promoted packages. */
    public static List getPendingUsers() {
        return getPromoItems();
    }

    /** Play's ProductDetails of the subscriptions on offer (the list the in-house ad reads). */
    public static List getProductDetailsList() {
        // Shares the chatThreads field, so setChatThreads and setProductDetailsList overwrite each
        // other's list.
        return getChatThreads();
    }

    public static void setProductDetailsList(List details) {
        setChatThreads(details);
    }

    /** Play's SkuDetails of the micro-payment products. */
    public static List getSkuDetails() {
        return skuDetails;
    }

    public static void setSkuDetails(List details) {
        skuDetails = details;
    }

    // Units and location.

    public static void setUnitOfMeasure(boolean imperial) {
        imperialUnits = imperial;
    }

    public static boolean useImperialUnits() {
        return imperialUnits;
    }

    public static boolean isLocationEnabled() {
        return isLocationAvailable();
    }

    public static boolean isLocationServiceRunning() {
        return LocationService.isRunning();
    }

    public static boolean isLocationServiceAsked() {
        return locationServiceAsked;
    }

    public static void setLocationServiceAsked(boolean asked) {
        locationServiceAsked = asked;
    }

    /** The location service may start: location is allowed and on, and it is not running yet. */
    public static boolean canStartLocationService() {
        // Permission, the location setting and the service not already running must all hold.
        return isLocationAvailable() && !LocationService.isRunning();
    }

    public static boolean isGpsUpdatesReady() {
        return isLocationTracking();
    }

    public static boolean isGpsResolutionShown() {
        return LocationService.isResolvingSettings();
    }

    public static HashMap getNotificationIds() {
        return getNotificationsByUser();
    }

    // API clients.

    public static ApiClientInterface getFeaturesApi() {
        // Features and payments share one client.
        return getPaymentApi();
    }

    /** The main screen is up: the chat session starts. */
    public static void initMainScreen() {
        // Repeated calls within the reset delay are ignored by initChatSession's guard.
        initChatSession();
    }

    /**
     * Runs first in onCreate and is empty in this class; because it is protected, a subclass can
     * override it to run at that point, but getInstance() still returns the placeholder then.
     */
    protected void initDependencies() {}

    /**
     * Builds the clients eagerly, replacing any that were built lazily; the first exception stops
     * the remaining assignments and is only printed, leaving those clients null until their
     * getters build them on first use.
     */
    public void initApiClients() {
        try {
            defaultApiClient = ApiClientFactory.createDefaultClient(getBaseContext());
            userApiClient = ApiClientFactory.createUserClient(getBaseContext());
            accountApiClient = ApiClientFactory.createAccountClient(getBaseContext());
            mediaApiClient = ApiClientFactory.createMediaClient(getBaseContext());
            chatApiClient = ApiClientFactory.createChatClient(getBaseContext());
            paymentApiClient = ApiClientFactory.createPaymentClient(getInstance().getBaseContext());
            locationApiClient = ApiClientFactory.createLocationClient(getInstance().getBaseContext());
            searchApiClient = ApiClientFactory.createSearchClient(getInstance().getBaseContext());
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static LocationSetting getDefaultLocationSetting() {
        return new LocationSetting().getDefault();
    }

    /**
     * True only when the signed-in user and the push both carry non-empty ids and the ids match;
     * any null or empty part gives false. For example, user id 42 with push user id 42 gives true,
     * and push user id 7 gives false.
     */
    public boolean isCurrentUserMessage(PushMessage pushMessage) {
        UserInfo user = getUserInfo();
        return user != null && pushMessage != null && !Utils.isEmpty(user) && !Utils.isEmpty(user.getId())
                && !Utils.isEmpty(pushMessage.getUserId())
                ? user.getId().equals(pushMessage.getUserId())
                : false;
    }

    /**
     * Shows a banner at the bottom of the current activity for 3000 ms; a banner that is already
     * showing is dismissed first, so only one is up at a time, and tapping the action goes to
     * openProfile.
     */
    public void showImageUnlockedFlashbar(int type, String userId, String userName, String gridSection, String mainMediaId) {
        if (isActivityAvailable()) {
            if (activeFlashbar != null && activeFlashbar.isShowing()) {
                activeFlashbar.dismiss();
            }
            // The builder needs an activity, which is why isActivityAvailable is checked before
            // building.
            Flashbar.Builder flashbarBuilder = new Flashbar.Builder(getCurrentActivity());
            activeFlashbar = flashbarBuilder
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .title(userName)
                    .backgroundColorRes(co.uk.rennelia.gaydar.R.color.primary_fallback_light)
                    .message(co.uk.rennelia.gaydar.R.string.hint_hidden_image_unlocked)
                    .primaryActionText(co.uk.rennelia.gaydar.R.string.action_show_image)
                    .showIcon()
                    .icon(co.uk.rennelia.gaydar.R.drawable.icg_adults)
                    .iconColorFilterRes(co.uk.rennelia.gaydar.R.color.adult_purple)
                    .primaryActionTextColorRes(co.uk.rennelia.gaydar.R.color.accent_dark)
                    .primaryActionTextSizeInSp(15F)
                    .primaryActionTapListener((flashbar) -> openProfile(userId, userName, type, mainMediaId, flashbar))
                    .duration(3000L)
                    .enableSwipeToDismiss()
                    .build()
            ;
            activeFlashbar.show();
        }
    }

    /**
     * A profile screen that is already in front is finished first, with an exit animation, before
     * the new one opens.
     */
    private void openProfile(String userId, String userName, int type, String mainMediaId, Flashbar flashbar) {
        if (isActivityAvailable()) {
            if (getCurrentActivity() instanceof ProfileActivity) {
                getCurrentActivity().finish();
                getCurrentActivity().overridePendingTransition(
                        R.anim.slide_out_left_exit,
                        R.anim.slide_out_right_exit);

            }
            // The start is made from the application context, so FLAG_ACTIVITY_NEW_TASK is needed;
            // CLEAR_TOP together with SINGLE_TOP brings back an existing ProfileActivity in the
            // task and clears the screens above it instead of stacking another.
            startActivity(
                    new Intent(getCurrentActivity(), ProfileActivity.class)
                            .putExtra("userId", userId)
                            .putExtra("userName", userName)
                            .putExtra("mediaPos", type)
                            .putExtra("mainMediaId", mainMediaId)
                            .putExtra("gridPosition", -1)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK));
            // The banner is dismissed only after the start, and only when an activity was
            // available.
            flashbar.dismiss();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // initDependencies runs before instance is set, so code running in it must not rely on
        // getInstance().
        initDependencies();
        MultiDex.install(this);
        AdsSettings.init(this);
        // instance starts as a plain new GaydarApp() with no base context attached, so
        // getInstance().getBaseContext() is null until this assignment. Everything below that goes through
        // getInstance() relies on this line running first.
        instance = this;
        // The URL reset and the Credentials and ContextData setup all come before initApiClients
        // builds any client.
        ApiClientFactory.resetUrls();
        Credentials.init(getApplicationContext());
        ContextData.init(getApplicationContext());
        // Ads start enabled on each process start.
        setAdsDisabled(false);

        // isLoggable returns false for every tag and level, so Timber never hands messages to this
        // tree's log method.
        Timber.plant(new Timber.Tree() {
            @Override protected boolean isLoggable(String tag, int level) {
                return false;
            }
            @Override protected void log(int priority, String tag, String message, Throwable t) {
                Log.println(priority, tag, message);
            }
        });

        // getInstance() is already this application here, so the process lifecycle callbacks below land on
        // this object.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(getInstance());

        storage = Storage.getInstance();

        MobileAds.initialize(this);

        /* ********** INITIALIZE API CLIENTS ********** */
        initApiClients();

        /* ********** INITIALIZE EMOJI COMPAT ********** */
        // START INIT GOOGLE EMOJI COMPAT WITH NOTO COLOR EMOJI //
        FontRequest emojiCompatRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                co.uk.rennelia.gaydar.R.array.com_google_android_gms_fonts_certs);
        // INIT EMOJI COMPAT WITH INIT CALLBACK //
        EmojiCompat.init(new FontRequestEmojiCompatConfig(getApplicationContext(), emojiCompatRequest)
                .setReplaceAll(true)
                .registerInitCallback(new EmojiCompat.InitCallback() {
                    // Both callbacks only log; nothing else waits on the result of the emoji
                    // setup.
                    @Override
                    public void onInitialized() {
                        Timber.d("EmojiCompat initialized");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        Timber.e(throwable, "EmojiCompat initialization failed");
                    }
                }));
        // END INIT //

        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // The RxJava error handler set just above prints errors that cannot be delivered instead
        // of passing them to the default handling, which would end the process. In the LogTree
        // below, each message goes to ErrorReporter.report with this application, and any report
        // text the reporter hands back is logged at info level through Timber.
        LogTree.plant(new LogTree() {
            private void logMessage(String message) {
                Timber.i(message);
            }

            @Override
            public void log(String message) {
                ErrorReporter.create(reportMessage -> logMessage(reportMessage)).report(GaydarApp.this, message);
            }
        });

        Mapbox.getInstance(this, getString(R.string.mat));

        // This subscription lasts for the life of the process; onNext dispatches on the event's
        // type, and only the first matching branch runs.
        getLocationSource()
        .observe()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
            @Override public void onSubscribe(Disposable disposable) {
                messageSubscription = disposable;
            }
            @Override public void onNext(Object event) {
                // A plain Location only updates the cache; LocationUpdate below also notifies and
                // can trigger a reload.
                if (event instanceof Location) {
                    Location location = (Location) event;
                    setLastLocation(location);
                    Timber.d("onNext: location: %s", location.toString());
                } else
                if (event instanceof UserFilter) {
                    UserFilter filter = (UserFilter) event;
                    // Empty filters are ignored so they do not replace the current one, and save
                    // is false, so nothing is written through ContextData.
                    if (!filter.isEmpty()) {
                        setUserFilter(filter, false);
                    }
                } else
                if (event instanceof LocationStream.UnreadMessagesEvent) {
                    // Unread maps from the stream replace the in-memory ones without being
                    // persisted.
                    setUnreadMessages(((LocationStream.UnreadMessagesEvent)event).getMessages());
                } else
                if (event instanceof LocationStream.UnreadChatMessagesEvent) {
                    setUnreadChatMessages(((LocationStream.UnreadChatMessagesEvent)event).getChatMessages());
                } else
                if (event instanceof LocationStream.LocationUpdate) {
                    LocationStream.LocationUpdate locationEvent = (LocationStream.LocationUpdate) event;
                    setLastLocation(locationEvent.getLocation());
                    final boolean firstLocation = locationEvent.isFirst();
                    // The LocationChangedEvent is sent only when the update asks for it; the cache
                    // is updated either way.
                    if (locationEvent.isNotify()) {
                        getLocationEvents().publish(new AnalyticsEvents.LocationChangedEvent(getLastLocation(), locationEvent.isNotify()));
                    }
                    // The grids loaded before the first fix searched without it: they load again here.
                    if (firstLocation) {
                        getProfileEvents().post(new ProfileEventBus.Reload());
                    }
                    Timber.d("onNext.Location received: %s", lastLocation);
                } else
                if (event instanceof PushMessage) {
                    // Handles an incoming push: it refreshes an open chat list, then either drops
                    // the sender's entry when their chat is open or hands notification work to
                    // NotificationHelper.
                    lastPushMessage = (PushMessage) event;
                    // Only when no main screen instance exists and the socket is neither connected
                    // nor authenticated does an open chat with the sender get a ChatRefreshEvent.
                    boolean isChatBackgroundOrClosed = !MainActivity.isInstanceAvailable()
                            && !ChatSocketManager.isSocketConnected()
                            && !ChatSocketManager.isAuthenticated();
                    // The chat list is refreshed only when it has a live instance and is also the
                    // current activity.
                    if (ChatListActivity.isInstanceActive() && (getCurrentActivity() instanceof ChatListActivity)) {
                        Timber.d("send.RxChatListBus.NewMessage()");
                        getUiEventBus().publish(new UiEventBus.ChatListRefreshEvent(true));
                    }
                    // Computed before any removal below: if the map held 2 entries after the last
                    // push and still holds 2, canSendPush is false; if it now holds 3, it is true.
                    boolean canSendPush = lastNotificationCount != getNotificationsByUser().size();
                    // When the sender's chat is the open screen, their entry is removed instead of
                    // sending a notification.
                    if (isActivityAvailable() && getCurrentActivity() instanceof ChatActivity && isCurrentUserMessage(lastPushMessage)) {
                        notificationsByUser.remove(lastPushMessage.getUserId());
                        if (isChatBackgroundOrClosed) {
                            getChatEventBus().publish(new ChatEventBus.ChatRefreshEvent());
                        }
                    } else {
                        NotificationHelper.sendMessageNotifications(getInstance(), getNotificationsByUser(), canSendPush, lastPushMessage);
                    }
                    // Recorded after the branch, so the next push compares against this size.
                    lastNotificationCount = getNotificationsByUser().size();
                } else
                if (event instanceof LocationStream.NotificationCancelEvent) {
                    // The id string also serves as the notification id, and Integer.parseInt
                    // throws NumberFormatException unless it is a decimal int, so these ids must
                    // be numeric.
                    String chatUserId = ((LocationStream.NotificationCancelEvent) event).getNotificationId();
                    if (!Utils.isEmpty(chatUserId)) {
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getInstance());
                        notificationManager.cancel(Integer.parseInt(chatUserId));
                        // The remaining notifications are rebuilt only when the map actually held
                        // this user.
                        if (notificationsByUser.remove(chatUserId) != null) {
                            NotificationHelper.refreshNotifications(getInstance(), getNotificationsByUser(), lastPushMessage);
                        }
                    }
                } else
                if (event instanceof LocationStream.ShowNotificationEvent) {
                    LocationStream.ShowNotificationEvent showNotificationEvent = (LocationStream.ShowNotificationEvent) event;
                    final String userId = showNotificationEvent.getUserId();
                    final String userName = showNotificationEvent.getUserName();
                    final String gridSection = showNotificationEvent.getGridSection();
                    final String mainMediaId = showNotificationEvent.getMainMediaId();
                    final int type = showNotificationEvent.getType();
                    // Off the profile screen a system notification is shown; on it with the app in
                    // the foreground, an unlock from the active chat user goes to the chat message
                    // bus and anyone else's gets a banner; on it in the background, a notification
                    // is shown again.
                    if (!Utils.isEmpty(userId)) {
                        if (!(getCurrentActivity() instanceof ProfileActivity)) {
                            NotificationHelper.showHiddenImageNotification(getBaseContext(), type, userId, userName, gridSection, mainMediaId);
                        } else
                        if (getChatVisible()) {
                            if (userId.equals(getActiveChatUserId())) {
                                getChatMessageEvents().publish(new ChatMessageBus.ImageUnlockedEvent(type, userId, userName, gridSection, mainMediaId));
                            } else {
                                showImageUnlockedFlashbar(type, userId, userName, gridSection, mainMediaId);
                            }
                        } else {
                            NotificationHelper.showHiddenImageNotification(getBaseContext(), type, userId, userName, gridSection, mainMediaId);
                        }
                    }
                }
            }

            @Override public void onComplete() {
            }

            @Override public void onError(Throwable e) {
                // onError ends this subscription, and nothing subscribes again, so later location
                // stream events are no longer handled here.
                e.printStackTrace();
            }
        });
        // These run after the subscription above is in place, so anything they publish on the
        // location stream is handled by it.
        ContextData.loadUserFeatures();
        ContextData.loadUserFilter();
        ContextData.publishHiddenMapR();
        ContextData.publishHiddenMapA();
        ContextData.loadUserLocation();
    }

    @Override
    public void onMessage(Message message) {
        // Every message reaches the chat bus; non-historic ones also raise NewMessageEvent on the
        // UI bus, historic ones with an empty user name go through onLastMessage, and historic
        // ones with a name stay on the chat bus only.
        if (message != null) {
            getChatEventBus().publish(message);
            if (!message.isHistoric()) {
                getUiEventBus().publish(new UiEventBus.NewMessageEvent(message));
            } else if (Utils.isEmpty(message.getUserName())) {
                onLastMessage(message);
            }
        }
        Timber.d("onNewMessage: %s", message != null ? message.getMsgId() : null);
    }

    @Override
    public void onTyping(String from) {
        // Typing is published only on the chat bus.
        getChatEventBus().publish(new ChatEventBus.TypingEvent(from, false));

        Timber.d("onTyping.from: %s", from);
    }

    @Override
    public void onMessageReceived(Message message) {
        // Goes to the chat bus as is, and to the UI bus wrapped in a MessageEvent.
        getChatEventBus().publish(message);

        getUiEventBus().publish(new UiEventBus.MessageEvent(message));

        Timber.d("onMessageSent: %s", message.getData());
    }

    @Override
    public void onMessageRead(String messageId, String from, String to) {
        Timber.d("onMessageRead: %s", from);

        // The same MessageReadEvent type is published on both buses, as a separate instance on
        // each.
        getUiEventBus().publish(new ChatEventBus.MessageReadEvent(messageId, from, to));
        getChatEventBus().publish(new ChatEventBus.MessageReadEvent(messageId, from, to));
    }

    @Override
    public void onConversationRead(String from, String to) {
        // Conversation reads are published only on the UI bus.
        getUiEventBus().publish(new ChatEventBus.ConversationReadEvent(from, to));
    }

    @Override
    public void onDie(boolean appIsDead) {
    }

    @Override
    public void onChatsUsers(List users, boolean message) {
        getUiEventBus().publish(new UiEventBus.ChatUsersEvent(users, message));
    }

    @Override
    public void onLastMessage(Message message) {
        // Reached both from the socket and from onMessage for historic messages without a user
        // name.
        Timber.d("onLastMessage: ");

        getUiEventBus().publish(new UiEventBus.MessageEvent(message));
    }

    @Override
    public void onConversationDeleted(String e) {
        Timber.d("onChatDeleted: ");

        getUiEventBus().publish(new UiEventBus.ChatDeletedEvent(e));
    }

    /**
     * Called when the application is in background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBecameBackground() {
        Timber.d("onBecameBackground");
        // ON_STOP for the whole process, not for a single screen, sets chatVisible to false.
        setChatVisible(false);
    }

    /**
     * Called when the application is in foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onBecameForeground() {
        Timber.d("onBecameForeground");
        setChatVisible(true);
        // Listeners on the AnalyticsEvents bus get a ResumeEvent each time the app comes back to
        // the foreground.
        getLocationEvents().publish(new AnalyticsEvents.ResumeEvent());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Timber.d("onDestroy");
        // Wipes Storage, marks the app as not visible, then clears the hidden maps through
        // ContextData with the flags given.
        getStorage().clear();
        setChatVisible(false);
        ContextData.clearHiddenMaps(false, true);
    }
}
