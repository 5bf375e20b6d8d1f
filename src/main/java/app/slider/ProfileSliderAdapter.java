/*
 * Backs a ViewPager where each page shows one profile's pictures, and the user steps through that
 * profile's media by tapping the left or right half of the image or a tab dot. instantiateItem
 * builds each page and starts network loads for profile details and the media list. The results
 * land in the shared mediaLists and tabLayouts maps, keyed by profile id, and are drawn through
 * showProfileMedia and bindMediaView. The picture on screen for each profile is the UserMedia item
 * whose selected flag is set, so every navigation path reads it with findSelectedIndex and writes
 * it with selectMedia. Adult-rated pictures go through a media status request and an unlock flow
 * that either calls the chat API or schedules a background job, with unlock state kept in the
 * app-wide unread message maps. All subscriptions are collected in one CompositeDisposable that
 * clear() releases.
 */
package app.slider;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import logging.AppLog;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.AvatarLoader;
import co.uk.rennelia.gaydar.models.MediaStatusHTTP;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.models.UserMediaHTTP;
import co.uk.rennelia.gaydar.services.media.HiddenMediaJobService;
import co.uk.rennelia.gaydar.utils.Utils;

import app.databinding.ProfileSliderBinding;

import com.andrognito.flashbar.Flashbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import common.ChatMessageBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import common.ProfileEventBus;
import common.RetryWithDelay;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ProfileSliderAdapter extends PagerAdapter {

    /**
     * The single Flashbar this adapter owns; requestImageUnlock and showUnlockedFlashbar dismiss
     * it if it is still showing before replacing it, so this adapter has at most one on screen.
     */
    private Flashbar flashbar;
    /**
     * The last toast shown by showToast, kept so the next call can cancel it before showing a new
     * one.
     */
    private Toast toast;

    /**
     * Display size in pixels, refreshed on every ACTION_DOWN in onSlideTouch and reset to zero by
     * clear().
     */
    private float screenWidth = 0.0f;
    private float screenHeight = 0.0f;

    /**
     * X positions of the last touch down and touch up, relative to the touched view; onSlideTouch
     * compares them to tell a tap from a drag.
     */
    private float touchDownX = 0.0f;
    private float touchUpX = 0.0f;

    /**
     * Half the display width. Zero means no ACTION_DOWN has been seen since construction or
     * clear(), and onSlideTouch then ignores ACTION_UP.
     */
    private float screenMidX = 0.0f;

    /**
     * Profile objects, one per page. replaceProfile and updateProfile change entries in place by
     * index, so indexes must match pager positions.
     */
    private ArrayList profiles = new ArrayList();
    /**
     * Maps a profile id to an ArrayList of UserMedia: the main picture first, then the fetched
     * media. The item whose selected flag is set is the one on screen.
     */
    private HashMap mediaLists = new HashMap();
    /**
     * Maps a profile id to the TabLayout that shows that profile's dots. setupTabs writes it; it
     * is read whenever a picture change must move the selected tab.
     */
    private HashMap tabLayouts = new HashMap();

    private LayoutInflater inflater;

    /**
     * Collects every network subscription started here, so clear() can stop them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keeps the caller's list object itself, so later set calls from replaceProfile and
     * updateProfile change the caller's list too.
     */
    public ProfileSliderAdapter(LayoutInflater inflater, ArrayList profiles) {
        this.inflater = inflater;
        this.profiles = profiles;
    }

    /**
     * Builds the media list for chatItems with the main picture first and the fetched media after
     * it, stores it, and sizes the tabs to match. For example, a main picture plus 3 fetched items
     * gives 4 entries and 4 tabs. If main_picture_id is null or empty, nothing is stored,
     * hasMediaList stays false, and the next page build fetches again. chatItems must parse as an
     * int, or Integer.parseInt throws NumberFormatException.
     */
    private void addMediaList(String chatItems, String main_picture_id, TabLayout tabLayout, ArrayList media) {

        if (this.mediaLists == null) {
            this.mediaLists = new HashMap<>();
        }

        if (!Utils.isNullOrEmpty(main_picture_id)) {

            ArrayList userItems = new ArrayList();

            UserMedia mainItem = new UserMedia();
            mainItem.setDisplayId(main_picture_id);
            mainItem.setProfileId(Integer.parseInt(chatItems));

            userItems.add(mainItem);

            if (!Utils.isNullOrEmpty(media)) {
                userItems.addAll(media);
            }

            this.mediaLists.put(chatItems, userItems);

            setupTabs(chatItems, tabLayout, userItems.size());
        }
    }

    /**
     * Replaces the stored list for profileId. Callers pass back the list they read, with its
     * selected flags updated. The map is recreated if clear() dropped it.
     */
    private void storeMediaList(String profileId, ArrayList userItems) {

        if (this.mediaLists == null) {
            this.mediaLists = new HashMap<>();
        }

        this.mediaLists.put(profileId, userItems);
    }

    /**
     * Looks for mediaId in the list stored under profileId in getUnreadMessages() and changes
     * nothing. A missing or empty map, a missing entry or an absent id all give false.
     */
    private boolean isUnlocked(String profileId, String mediaId) {
        HashMap unreadMessages = GaydarApp.getUnreadMessages();

        if (!Utils.isNullOrEmpty(unreadMessages)) {
            ArrayList items = (ArrayList) unreadMessages.get(profileId);

            //noinspection RedundantIfStatement
            if (items == null || items.isEmpty() || !items.contains(mediaId)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Looks for mediaId under profileId in getUnreadChatMessages(). When it is found,
     * removeUnreadMessage drops it before true is returned, so a given entry reports true at most
     * once.
     */
    private boolean consumeUnlock(String profileId, String mediaId) {
        HashMap unreadMessages = GaydarApp.getUnreadChatMessages();

        if (!Utils.isNullOrEmpty(unreadMessages)) {
            ArrayList items = (ArrayList) unreadMessages.get(profileId);

            if (items != null && !items.isEmpty() && items.contains(mediaId)) {
                GaydarApp.removeUnreadMessage(profileId, mediaId);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so callers that flip selected flags change the
     * stored state. An unknown profile gives a fresh empty list that is not stored.
     */
    private ArrayList getMediaList(String profileId) {

        ArrayList userItems = new ArrayList();

        if (this.mediaLists != null && !this.mediaLists.isEmpty()) {
            if (this.mediaLists.containsKey(profileId)) {
                userItems = (ArrayList) this.mediaLists.get(profileId);
            }
        }

        return userItems;
    }

    /**
     * Returns the TabLayout registered for profileId, or null when none was registered or clear()
     * dropped the map.
     */
    private TabLayout getTabLayout(String profileId) {

        if (this.tabLayouts != null && !this.tabLayouts.isEmpty()) {
            if (this.tabLayouts.containsKey(profileId)) {
                return (TabLayout) this.tabLayouts.get(profileId);
            }
        }

        return null;
    }

    /**
     * True only when a non-empty list is stored for profileId. It guards each loadUserMedia call
     * and the store in its onNext, so media is fetched and stored only while a profile has no
     * list.
     */
    private boolean hasMediaList(String profileId) {

        if (this.mediaLists != null && !this.mediaLists.isEmpty()) {
            return this.mediaLists.containsKey(profileId) && !Utils.isNullOrEmpty((ArrayList) this.mediaLists.get(profileId));
        }

        return false;
    }

    /**
     * Absolute horizontal distance between two x positions, truncated to an int; for example,
     * 100.7 and 40.2 give 60.
     */
    private int pixelDistance(float _x1, float _x2) {

        if (_x1 >= _x2)
            return (int) (_x1 - _x2);
        else
            return (int) (_x2 - _x1);
    }

    /**
     * Clears the page's image through ImageLoader and drops its drawable before removing the view,
     * so the removed page no longer references its bitmap.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (object != null) {
            ImageView image = ((View) object).findViewById(R.id.img_slider_pic);
            if (image != null) {
                ImageLoader.with(image.getContext()).clear(image);
                image.setImageDrawable(null);
            }
        }

        container.removeView((View) object);
    }

    /**
     * The page count follows the profile list. It is 0 once clear() has nulled the list, until
     * setProfiles is called.
     */
    @Override
    public int getCount() {

        if (this.profiles != null) {
            return this.profiles.size();
        }

        return 0;
    }

    /**
     * Inflates and attaches the page and returns its root view as the page key that
     * isViewFromObject matches. For a real profile it tags the view with the profile id, wires tap
     * navigation, shows whatever media is already known and starts any media and details loads
     * still missing. Upgrade items and null entries get the bare layout with no listeners.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ProfileSliderBinding binding = ProfileSliderBinding.inflate(inflater, container, false);

        View view = binding.getRoot();

        // PagerAdapter expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (!Utils.isNullOrEmpty(this.profiles) && position < this.profiles.size()) {

            // Asks for more profiles when the page being built is 10 from the end; for example,
            // with 30 profiles, building position 20 sends LoadMoreEvent. The test is equality, so
            // it fires only at that exact position, and never when the list holds fewer than 10
            // entries.
            if (position == this.profiles.size() - 10) {
                GaydarApp.getProfileEvents().send(new ProfileEventBus.LoadMoreEvent());
            }

            final Profile profile = (Profile) this.profiles.get(position);

            if (profile != null && !profile.isUpgradeItem()) {

                view.setTag(profile.getProfileId());

                // The listener captures this page's profile and binding, so taps step through that
                // profile's media only.
                binding.sliderImage.setOnTouchListener((view1, motionEvent) -> onSlideTouch(profile, binding, view1, motionEvent));

                if (!Utils.isNullOrEmpty(profile.getMainMediaId())) {

                    // Fetches only when no list is stored. showProfileMedia below runs at once
                    // either way and falls back to the main picture until the fetch completes and
                    // calls showProfileMedia again.
                    if (!hasMediaList(profile.getProfileId())) {
                        loadUserMedia(profile.getProfileType(), profile.getProfileId(), profile.getMainMediaId(), binding.imageDots, binding.sliderImage, binding.adultFlag, binding.showAdultButton, binding.freeAdultFlag, binding.loadingProgress);
                    }

                    showProfileMedia(profile.getProfileType(), profile.getProfileId(), profile.getMainMediaId(), binding.imageDots, binding.sliderImage, binding.adultFlag, binding.showAdultButton, binding.freeAdultFlag, binding.loadingProgress);
                }

                // Details are fetched once per profile. The result replaces this list entry and
                // may start the media load if no list exists yet.
                if (!profile.isDetailsLoaded()) {
                    loadProfileDetails(profile.getProfileId(), position, binding.imageDots, binding.sliderImage, binding.adultFlag, binding.showAdultButton, binding.freeAdultFlag, binding.loadingProgress);
                }
            }
        }

        return view;
    }

    /**
     * Records the down position and display size, then on ACTION_UP acts only on a tap. A release
     * at or left of screenMidX shows the previous picture, anything else the next. Example on a
     * 1080-pixel-wide display: mid is 540, and a down at 800 with an up at 780 is a 20-pixel move,
     * so the next picture shows; a 200-pixel move does nothing. Returning true consumes every
     * event, so the view's own touch handling, including click listeners, does not run.
     */
    private boolean onSlideTouch(Profile profile, ProfileSliderBinding binding, View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            DisplayMetrics metrics = view.getResources().getDisplayMetrics();

            screenHeight = metrics.heightPixels;

            screenWidth = metrics.widthPixels;
            screenMidX = screenWidth / 2.0f;

            touchDownX = motionEvent.getX();
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Zero here means no ACTION_DOWN was recorded since clear(), so there is no down
            // position to compare against.
            if (screenMidX != 0.0f) {

                touchUpX = motionEvent.getX();

                // a short horizontal movement counts as a tap on the left or right half
                if (pixelDistance(touchDownX, touchUpX) <= 75) {
                    if (touchUpX <= screenMidX) {
                        // show previous image
                        showPreviousImage(profile.getProfileType(), profile.getProfileId(), binding.sliderImage, binding.adultFlag, binding.showAdultButton, binding.freeAdultFlag, binding.loadingProgress);
                    } else {
                        // show next image
                        showNextImage(profile.getProfileType(), profile.getProfileId(), binding.sliderImage, binding.adultFlag, binding.showAdultButton, binding.freeAdultFlag, binding.loadingProgress);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Calls clear() on the subscription container and drops it, so later subscriptions find
     * disposables null and are not tracked. The maps are recreated lazily by addMediaList,
     * storeMediaList and setupTabs, while getCount reports 0 until setProfiles.
     */
    public void clear() {

        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.clear();
            this.disposables = null;
        }

        this.profiles = null;
        this.mediaLists = null;
        this.tabLayouts = null;

        this.screenWidth = 0.0f;
        this.screenHeight = 0.0f;

        this.touchDownX = 0.0f;
        this.touchUpX = 0.0f;

        this.screenMidX = 0.0f;
    }

    /**
     * Replaces the list by reference. Media lists and tab layouts still cached stay keyed by
     * profile id, so a profile that reappears reuses them.
     */
    public void setProfiles(ArrayList profiles) {

        this.profiles = profiles;
    }

    /**
     * Each page is keyed by its own root view, as returned from instantiateItem.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    /**
     * Shows the picture at mediaIndex on an already built page, finding the child views by id
     * rather than through a binding. An out-of-range position leaves profileId and profileType at
     * their initial values.
     */
    public void bindPage(View view, int position, int mediaIndex) {

        int profileType = 0;
        String profileId = "";

        if (!Utils.isNullOrEmpty(this.profiles) && position < this.profiles.size()) {

            final Profile profile = (Profile) this.profiles.get(position);

            profileId = profile.getProfileId();
            profileType = profile.getProfileType();
        }

        ImageView sliderImage = view.findViewById(R.id.img_slider_pic);
        ProgressBar progressBar = view.findViewById(R.id.pb_loading);

        ImageView adultFlag = view.findViewById(R.id.iv_adult_flag);
        Button showAdultButton = view.findViewById(R.id.btn_show_adult);
        ImageView freeAdultFlag = view.findViewById(R.id.iv_free_adult_flag);

        showMediaAt(profileType, profileId, mediaIndex, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
    }

    /**
     * Shows the selected picture from the stored media list. It falls back to loading the main
     * picture through AvatarLoader when no list is stored or the selected slot is unusable. With a
     * list, it first sizes the tabs, selects the matching tab and attaches the tab click
     * listeners, and a rating of exactly 5 is passed on as the adult flag. For example, a 4-item
     * list with item 2 selected shows item 2 with tab 2 selected.
     */
    private void showProfileMedia(int profileType, String profileId, String mainMediaId, TabLayout tabLayout, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {

        ArrayList mediaList = getMediaList(profileId);
        boolean isProfilePicVisibleToAll = true;

        if (!Utils.isNullOrEmpty(mediaList)) {

            setupTabs(profileId, tabLayout, mediaList.size());

            // Defaults to 0 when nothing is selected, so a freshly built list opens on the main
            // picture.
            int index = findSelectedIndex(mediaList);

            if (index >= 0 && index < mediaList.size() && mediaList.get(index) != null) {

                TabLayout layout = getTabLayout(profileId);

                if (layout != null && layout.getTabAt(index) != null) {
                    layout.getTabAt(index).select();
                    attachTabClickListeners(profileType, profileId, layout, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
                }

                String displayId = ((UserMedia) mediaList.get(index)).getDisplayId();

                boolean adultContent = false;

                if (((UserMedia) mediaList.get(index)).getRating() == 5) {
                    adultContent = true;
                }

                bindMediaView(sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar, profileType, profileId, displayId, mainMediaId, index, adultContent);

                isProfilePicVisibleToAll = false;
            }
        }

        if (isProfilePicVisibleToAll) {

            String fileName = MediaHelper.getFileName(mainMediaId);
            String url = MediaHelper.getUrl(mainMediaId);

            AvatarLoader loader = new AvatarLoader(sliderImage, progressBar);
            loader.loadAvatar(fileName, url);
        }
    }

    /**
     * Loads one picture into the page and sets its adult overlay; chatRoomId is the media display
     * id each caller passes. Non-adult pictures hide the flag and the button. When the user lacks
     * the adult-pictures feature and no unlock was consumed, an adult picture gets its overlay
     * from a media status request; otherwise the flag and unlock button are set here. The final
     * load runs on every path, so in the status branch the thumbnail loads now and again once the
     * status arrives.
     */
    private void bindMediaView(ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int profileType, String profileId, String chatRoomId, String mainMediaId, int index, boolean isAdult) {

        String fileName = MediaHelper.getFileName(chatRoomId);
        String url = MediaHelper.getUrl(chatRoomId);

        if (isAdult) {

            boolean messageRequested = isUnlocked(profileId, chatRoomId);

            // True at most once per entry, since a found entry is removed.
            boolean messageUnlocked = consumeUnlock(profileId, chatRoomId);

            if (!GaydarApp.getUserFeatures().haveAdultPictures() && !messageUnlocked) {

                loadMediaStatus(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, profileType, profileId, chatRoomId, mainMediaId, index, isAdult);

            } else {

                setVisible(adultFlag, View.VISIBLE);

                // Both the free and the calbedex option are false here. Unless the picture is
                // requested or unlocked, the button therefore shows the show-image text on the
                // pink background with no free flag.
                setUnlockClickListener(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, index, profileType, profileId, chatRoomId, mainMediaId, false, false);

                updateUnlockButton(btnShowAdult, freeAdultFlag, messageRequested, messageUnlocked, false, false);

                // Only a consumed unlock switches to the full-size file and URL; otherwise the
                // thumbnail names set above are kept.
                if (messageUnlocked) {
                    fileName = MediaHelper.getFullFileName(chatRoomId);
                    url = MediaHelper.getFullUrl(chatRoomId);
                }
            }
        } else {

            setVisible(adultFlag, View.GONE);

            setVisible(btnShowAdult, View.GONE);
        }

        AvatarLoader loader = new AvatarLoader(imageView, progressBar);
        loader.loadAvatarDelayed(fileName, url);
    }

    /**
     * Moves to mediaIndex when it differs from the current selection and lies in range. It selects
     * the tab, binds the picture with item 0's display id as the main media id, then stores the
     * list with the new selected flag. Choosing the current index or an out-of-range one does
     * nothing, which is how tab taps, bindPage and the flashbar action behave.
     */
    private void showMediaAt(int profileType, String profileId, int mediaIndex, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {

        ArrayList mediaList = getMediaList(profileId);

        if (!Utils.isNullOrEmpty(mediaList)) {

            int currentIndex = findSelectedIndex(mediaList);

            if (currentIndex != mediaIndex && mediaIndex >= 0 && mediaIndex < mediaList.size() && mediaList.get(mediaIndex) != null) {

                TabLayout layout = getTabLayout(profileId);

                if (layout != null && layout.getTabAt(mediaIndex) != null) {
                    layout.getTabAt(mediaIndex).select();
                }

                String mainMediaId = ((UserMedia) mediaList.get(0)).getDisplayId();
                String mediaId = ((UserMedia) mediaList.get(mediaIndex)).getDisplayId();

                boolean adultContent = false;

                if (((UserMedia) mediaList.get(mediaIndex)).getRating() == 5) {
                    adultContent = true;
                }

                bindMediaView(sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar, profileType, profileId, mediaId, mainMediaId, mediaIndex, adultContent);

                ArrayList userItems = selectMedia(profileId, mediaList, mediaIndex);

                storeMediaList(profileId, userItems);
            }
        }
    }

    /**
     * Sets a click listener on each tab view, found as the children of the TabLayout's first
     * child, and each listener keeps its own index. That child must be a LinearLayout, or the cast
     * throws. Each call replaces the listeners from earlier calls.
     */
    private void attachTabClickListeners(int profileType, String profileId, TabLayout tabLayout, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {

        ViewGroup vg = (LinearLayout) tabLayout.getChildAt(0);

        for (int j = 0; j < vg.getChildCount(); j++) {

            final int finalJ = j;

            vg.getChildAt(finalJ).setOnClickListener(view ->
                    onTabTapped(profileType, profileId, finalJ, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar, view));
        }
    }

    /**
     * Steps the selection back by one. At index 0 the new index is -1 and nothing changes, so
     * there is no wrap-around; otherwise it selects the tab, binds the picture and stores the
     * updated flags.
     */
    private void showPreviousImage(int profileType, String profileId, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {

        AppLog.debug("onImageLeftTap");

        ArrayList mediaList = getMediaList(profileId);

        if (!Utils.isNullOrEmpty(mediaList)) {

            int currentIndex = findSelectedIndex(mediaList);

            int newIndex = currentIndex - 1;

            if (newIndex >= 0 && newIndex < mediaList.size() && mediaList.get(newIndex) != null) {

                TabLayout layout = getTabLayout(profileId);

                if (layout != null && layout.getTabAt(newIndex) != null) {
                    layout.getTabAt(newIndex).select();
                }

                String mainMediaId = ((UserMedia) mediaList.get(0)).getDisplayId();
                String mediaId = ((UserMedia) mediaList.get(newIndex)).getDisplayId();

                bindMediaView(sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar, profileType, profileId, mediaId, mainMediaId, newIndex, ((UserMedia) mediaList.get(newIndex)).getRating() == 5);

                ArrayList newList = selectMedia(profileId, mediaList, newIndex);

                storeMediaList(profileId, newList);
            }
        }
    }

    /**
     * Steps the selection forward by one. On the last picture the new index equals the size and
     * nothing happens; for example, 4 items with item 3 selected stay on item 3.
     */
    private void showNextImage(int profileType, String profileId, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {

        AppLog.debug("onImageRightTap");

        ArrayList mediaList = getMediaList(profileId);

        if (!Utils.isNullOrEmpty(mediaList)) {

            int currentIndex = findSelectedIndex(mediaList);

            int newIndex = currentIndex + 1;

            if (newIndex >= 0 && newIndex < mediaList.size() && mediaList.get(newIndex) != null) {

                TabLayout layout = getTabLayout(profileId);

                if (layout != null && layout.getTabAt(newIndex) != null) {
                    layout.getTabAt(newIndex).select();
                }

                String mainMediaId = ((UserMedia) mediaList.get(0)).getDisplayId();
                String mediaId = ((UserMedia) mediaList.get(newIndex)).getDisplayId();

                bindMediaView(sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar, profileType, profileId, mediaId, mainMediaId, newIndex, ((UserMedia) mediaList.get(newIndex)).getRating() == 5);

                ArrayList newList = selectMedia(profileId, mediaList, newIndex);

                storeMediaList(profileId, newList);
            }
        }
    }

    /**
     * Rebuilds the dots only when the tab count differs from numPages; for example, 3 tabs and
     * numPages 4 remove all tabs and add 4. The layout is registered in tabLayouts only on such a
     * rebuild or in the zero-page case. A single page hides the dots, and zero or fewer clears and
     * hides them.
     */
    private void setupTabs(String profileId, TabLayout tabLayout, int numPages) {

        if (this.tabLayouts == null) {
            this.tabLayouts = new HashMap();
        }

        if (numPages >= 1) {

            if (tabLayout.getTabCount() != numPages) {

                tabLayout.removeAllTabs();

                for (int i = 0; i < numPages; i++) {
                    tabLayout.addTab(tabLayout.newTab());
                }

                if (numPages == 1) {

                    tabLayout.setVisibility(View.GONE);
                }

                this.tabLayouts.put(profileId, tabLayout);
            }
        } else {
            tabLayout.removeAllTabs();

            tabLayout.setVisibility(View.GONE);

            this.tabLayouts.put(profileId, tabLayout);
        }
    }

    /**
     * Returns the index of the first item whose selected flag is set, or 0 when none is set or the
     * list is null or empty. For example, flags false, true, true give 1.
     */
    public int findSelectedIndex(ArrayList userItems) {

        int index = 0;

        if (!Utils.isNullOrEmpty(userItems)) {

            for (int i = 0; i < userItems.size(); i++) {

                if (((UserMedia) userItems.get(i)).isSelected()) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Clears every selected flag, sets the flag at newIndex, and returns the same list it was
     * given. Only the upper bound is checked here, so newIndex must not be negative; every caller
     * checks the range first.
     */
    private ArrayList selectMedia(String profileId, ArrayList mediaList, int newIndex) {

        for (UserMedia item : (ArrayList<UserMedia>) mediaList) {
            item.setSelected(false);
        }

        if (newIndex < mediaList.size()) {
            ((UserMedia) mediaList.get(newIndex)).setSelected(true);
        }

        return mediaList;
    }

    /**
     * Fetches the profile's media list on the io scheduler and handles the reply on the main
     * thread. onNext stores a list only if none exists yet, so overlapping requests from
     * instantiateItem and loadProfileDetails keep the first result. onComplete redraws the page
     * whether or not anything was stored. Errors go through RetryWithDelay before onError, which
     * only prints them.
     */
    private void loadUserMedia(int profileType, String chatItems, String main_picture_id, TabLayout tabLayout, ImageView imageView, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {


        Observable<UserMediaHTTP> observable  = GaydarApp.getChatApi().getUserMedia(chatItems, 100, 0, GaydarApp.getNotificationsEnabled());

        if (observable != null) {

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(16, 1000L)).subscribe(new Observer<UserMediaHTTP>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Tracked so clear() can dispose of an in-flight request along with the rest.
                    if ((d != null) && (disposables != null)) disposables.add(d);
                }

                @Override
                public void onNext(UserMediaHTTP value) {

                    UserMediaHTTP item = value;

                    if (item != null) {
                        if (!hasMediaList(chatItems)) {
                            addMediaList(chatItems, main_picture_id, tabLayout, item.getMedia());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                    showProfileMedia(profileType, chatItems, main_picture_id, tabLayout, imageView, adultFlag, showAdultButton, freeAdultFlag, progressBar);
                }
            });
        }
    }

    /**
     * Fetches full details for profileId, marks the result as loaded and puts it at position, then
     * fetches media with the fresh profile's id, type and main media id if no list is stored.
     * position is fixed at call time, so the result lands at that index even if the list has
     * changed in between.
     */
    public void loadProfileDetails(String profileId, int position, TabLayout tabLayout, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar) {

        Observable<ProfileHTTP> observable  = GaydarApp.getMediaApi().getProfileDetails(profileId);

        if (observable != null) {

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(16, 1000L)).subscribe(new Observer<ProfileHTTP>() {

                @Override
                public void onSubscribe(Disposable d) {
                    if ((d != null) && (disposables != null)) disposables.add(d);
                }

                @Override
                public void onNext(ProfileHTTP value) {

                    ProfileHTTP item = value;

                    if (item != null && item.getProfile() != null) {

                        item.getProfile().setDetailsLoaded(true);

                        replaceProfile(item.getProfile(), position);

                        if (!hasMediaList(item.getProfile().getProfileId())) {
                            loadUserMedia(item.getProfile().getProfileType(), item.getProfile().getProfileId(), item.getProfile().getMainMediaId(), tabLayout, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Swaps in the whole object at position and sends PositionChangedEvent with true. An empty
     * list or an out-of-range position is ignored and no event is sent.
     */
    public void replaceProfile(Profile profile, int position) {

        if (!Utils.isNullOrEmpty(this.profiles) && position < this.profiles.size()) {

            this.profiles.set(position, profile);

            GaydarApp.getChatMessageEvents().send(new ChatMessageBus.PositionChangedEvent(position, true));
        }
    }

    /**
     * Fetches profile info and hands a non-null profile to updateProfile. counter is passed
     * through unchanged to ProfileUpdatedEvent.
     */
    public void loadProfileInfo(String profileId, int position, int counter) {

        Observable<ProfileHTTP> observable  = GaydarApp.getMediaApi().getProfileInfo(profileId);

        if (observable != null) {

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(16, 1000L)).subscribe(new Observer<ProfileHTTP>() {

                @Override
                public void onSubscribe(Disposable d) {
                    if ((d != null) && (disposables != null)) disposables.add(d);
                }

                @Override
                public void onNext(ProfileHTTP value) {

                    ProfileHTTP item = value;

                    if (item != null && item.getProfile() != null) {

                        updateProfile(item.getProfile(), position, counter);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Merges into the existing entry instead of replacing it. It then sends ProfileUpdatedEvent
     * with the counter and PositionChangedEvent with false, where replaceProfile sends true.
     */
    public void updateProfile(Profile profile, int position, int counter) {

        if (!Utils.isNullOrEmpty(this.profiles) && position < this.profiles.size()) {

            Profile updatedProfile = mergeProfile(profile, position);

            this.profiles.set(position, updatedProfile);

            GaydarApp.getProfileEvents().send(new ProfileEventBus.ProfileUpdatedEvent(updatedProfile, position, counter));
            GaydarApp.getChatMessageEvents().send(new ChatMessageBus.PositionChangedEvent(position, false));
        }
    }

    /**
     * Copies the five fields shown from updated onto the stored profile and returns that stored
     * object, so every other field, such as the details-loaded flag, keeps its old value. position
     * is not checked here; callers must check it, as updateProfile does.
     */
    public Profile mergeProfile(Profile updated, int position) {

        final Profile original = (Profile) this.profiles.get(position);

        original.setFavourite(updated.isFavourite());
        original.setMainMediaId(updated.getMainMediaId());
        original.setOnline(updated.isOnline());
        original.setDistance(updated.getDistance());
        original.setTravelling(updated.isTravelling());

        return original;
    }

    /**
     * Returns the stored media list for the profile at position, the same object the adapter
     * mutates. An empty or null profile list, an out-of-range position or an unknown profile gives
     * a fresh empty list.
     */
    public ArrayList getMediaForPosition(int position) {
        ArrayList userItems = new ArrayList();

        if (!Utils.isNullOrEmpty(this.profiles) && position < this.profiles.size()) {
            final Profile profile = (Profile) this.profiles.get(position);
            return getMediaList(profile.getProfileId());
        }

        return userItems;
    }

    /**
     * Asks the chat API for the picture's status and applies a non-null reply on the main thread
     * through applyMediaStatus. applyUnlockResult also calls it after a successful paid unlock to
     * redraw with the new status.
     */
    private void loadMediaStatus(ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int profileType, String profileId, String chatRoomId, String mainMediaId, int index, boolean isAdult) {


        Observable<MediaStatusHTTP> observable  = GaydarApp.getChatApi().getMediaStatus(chatRoomId);

        if (observable != null) {

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(16, 1000L)).subscribe(new Observer<MediaStatusHTTP>() {

                @Override
                public void onSubscribe(Disposable d) {
                    if ((d != null) && (disposables != null)) disposables.add(d);
                }

                @Override
                public void onNext(MediaStatusHTTP value) {
                    if (value != null) {
                        applyMediaStatus(imageView, adultFlag, btnShowAdult, freeAdultFlag,
                                progressBar, profileType, profileId, chatRoomId, mainMediaId,
                                index, isAdult, value);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Redraws one picture from a status reply. A picture that is not hidden loses its adult flag
     * and button and loads as a thumbnail. The load at the end runs in every case, after the one
     * bindMediaView already started.
     */
    private void applyMediaStatus(ImageView imageView, ImageView adultFlag, Button btnShowAdult,
                                  ImageView freeAdultFlag, ProgressBar progressBar, int profileType,
                                  String profileId, String chatRoomId, String mainMediaId, int index,
                                  boolean isAdult, MediaStatusHTTP item) {

        String fileName = MediaHelper.getFileName(chatRoomId);

        String url = MediaHelper.getUrl(chatRoomId);

        // Hidden media shows the flag and an unlock button set from the free and calbedex
        // options. Only a consumed unlock switches to the full-size image.
        if (item.isHidden()) {

            boolean isRequested = isUnlocked(profileId, chatRoomId);

            boolean isUnlocked = consumeUnlock(profileId, chatRoomId);

            setVisible(adultFlag, View.VISIBLE);

            // The status options captured here decide which path onUnlockClick takes when the
            // button is tapped.
            setUnlockClickListener(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, index, profileType, profileId, chatRoomId, mainMediaId, item.isUnlockableForFree(), item.canBeUnlockedSpendingCalbedex());

            updateUnlockButton(btnShowAdult, freeAdultFlag, isRequested, isUnlocked, item.isUnlockableForFree(), item.canBeUnlockedSpendingCalbedex());

            if (isUnlocked) {
                fileName = MediaHelper.getFullFileName(chatRoomId);
                url = MediaHelper.getFullUrl(chatRoomId);
            }
        } else {

            setVisible(adultFlag, View.GONE);

            setVisible(btnShowAdult, View.GONE);
        }

        AvatarLoader loader = new AvatarLoader(imageView, progressBar);
        loader.loadAvatarDelayed(fileName, url);
    }

    /**
     * Handles a request to show the picture at mediaPos on a page. If mediaPos is the profile's
     * selected picture, the full-size image loads at once; otherwise, or when no list is stored, a
     * flashbar offers to jump there. Nothing happens while no activity is available, and in every
     * other case the unlock button is hidden first.
     */
    public void onImageModalShow(View view, int mediaPos, int profileType, String profileId, String title, String mediaId) {

        if (GaydarApp.isActivityAvailable()) {

            ImageView sliderImage = view.findViewById(R.id.img_slider_pic);
            ProgressBar progressBar = view.findViewById(R.id.pb_loading);

            ImageView adultFlag = view.findViewById(R.id.iv_adult_flag);
            Button showAdultButton = view.findViewById(R.id.btn_show_adult);
            ImageView freeAdultFlag = view.findViewById(R.id.iv_free_adult_flag);

            showAdultButton.setVisibility(View.GONE);

            ArrayList mediaList = getMediaList(profileId);

            if (!Utils.isNullOrEmpty(mediaList)) {

                // For example, with the selection at 2, mediaPos 2 loads the full picture, while
                // mediaPos 3 shows the flashbar, whose action moves to picture 3.
                if (findSelectedIndex(mediaList) == mediaPos && mediaPos >= 0 && mediaPos < mediaList.size()) {

                    String path = MediaHelper.getFullFileName(mediaId);
                    String url = MediaHelper.getFullUrl(mediaId);

                    AvatarLoader loader = new AvatarLoader(sliderImage, progressBar);
                    loader.loadAvatarDelayed(path, url);

                } else {
                    showUnlockedFlashbar(profileType, profileId, title, mediaPos, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
                }

            } else {
                showUnlockedFlashbar(profileType, profileId, title, mediaPos, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
            }
        }
    }

    /**
     * tokens and adPic receive the free-unlock and calbedex options. A pending request makes
     * the button non-clickable. An unlock hides the button and free flag, overriding everything
     * set above.
     */
    private void updateUnlockButton(Button btnShowAdult, ImageView freeAdultFlag, boolean requested, boolean unlocked, boolean tokens, boolean adPic) {

        // Example: not requested, not unlocked, tokens true and adPic false give the show-image
        // text, a clickable button, a visible free flag, the gradient background and a visible
        // button. The same call with unlocked true ends with both the button and the flag hidden.
        if (requested) {

            btnShowAdult.setText(R.string.hint_image_requested);
            btnShowAdult.setClickable(false);

            btnShowAdult.setBackground(ResourceUtils.getDrawable(btnShowAdult.getContext(), R.drawable.white_rect_info_bg));

            setVisible(freeAdultFlag, View.GONE);

        } else {

            // adPic picks the label; tokens, below, picks the background and whether the free flag
            // shows.
            if (adPic) {
                btnShowAdult.setText(R.string.action_unlock_image);
            } else {
                btnShowAdult.setText(R.string.action_show_image);
            }

            btnShowAdult.setClickable(true);

            if (tokens) {

                setVisible(freeAdultFlag, View.VISIBLE);

                btnShowAdult.setBackground(ResourceUtils.getDrawable(btnShowAdult.getContext(), R.drawable.adult_flag_gradient_rounded_bg));

            } else {

                setVisible(freeAdultFlag, View.GONE);

                btnShowAdult.setBackground(ResourceUtils.getDrawable(btnShowAdult.getContext(), R.drawable.pink_rect_info_bg));
            }
        }

        if (unlocked) {

            setVisible(freeAdultFlag, View.GONE);
            setVisible(btnShowAdult, View.GONE);

        } else {

            setVisible(btnShowAdult, View.VISIBLE);
        }
    }

    /**
     * Skips null views, since some callers find their views by id and may get null.
     */
    private void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Tab taps reuse showMediaAt, so tapping the tab already selected does nothing.
     */
    private void onTabTapped(int profileType, String profileId, int tabIndex, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar, View view) {
        showMediaAt(profileType, profileId, tabIndex, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
    }

    /**
     * Replaces any earlier listener on the button; the options captured here stay fixed until the
     * next bind.
     */
    private void setUnlockClickListener(ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int index, int profileType, String profileId, String chatRoomId, String mainMediaId, boolean tokens, boolean adPic) {

        btnShowAdult.setOnClickListener(v -> onUnlockClick(adPic, tokens, imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, index, profileType, profileId, chatRoomId, mainMediaId, v));
    }

    private void onUnlockClick(boolean adPic, boolean tokens, ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int index, int profileType, String profileId, String chatRoomId, String mainMediaId, View v) {
        // Order matters. A calbedex without a free unlock asks for confirmation first, and a
        // free unlock requests at once. Without the adult-pictures feature, profile types other
        // than 3 get the upgrade prompt.
        if (adPic && !tokens) {
            showConfirmationDialog(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, index, profileType, profileId, chatRoomId, mainMediaId, tokens, adPic, v);
        } else if (tokens) {
            requestImageUnlock(btnShowAdult, freeAdultFlag, index, profileType, profileId, chatRoomId, mainMediaId, tokens, adPic);
        } else if (!GaydarApp.getUserFeatures().haveAdultPictures() && profileType != 3) {
            showUpgradePrompt();
        } else {
            // Reached only when both options are false and the user either has the feature or the
            // profile type is 3; the request then goes out as a free unlock would.
            requestImageUnlock(btnShowAdult, freeAdultFlag, index, profileType, profileId, chatRoomId, mainMediaId, tokens, adPic);
        }
    }

    /**
     * Shows the picture the flashbar refers to, then dismisses the flashbar.
     */
    private void onFlashbarAction(int profileType, String profileId, int tabIndex, ImageView sliderImage, ImageView adultFlag, Button showAdultButton, ImageView freeAdultFlag, ProgressBar progressBar, Flashbar flashbar) {
        showMediaAt(profileType, profileId, tabIndex, sliderImage, adultFlag, showAdultButton, freeAdultFlag, progressBar);
        flashbar.dismiss();
    }

    /**
     * Sends UpgradePromptEvent only while an activity is available; otherwise the tap has no
     * effect.
     */
    public void showUpgradePrompt() {

        if (GaydarApp.isActivityAvailable()) {
            GaydarApp.getChatMessageEvents().send(new ChatMessageBus.UpgradePromptEvent());
        }
    }

    /**
     * Asks before spending a calbedex. The dialog cannot be closed by back or by an outside touch,
     * so the user must pick OK, which runs requestMicroUnlock, or Cancel, which only dismisses.
     */
    private void showConfirmationDialog(ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int index, int profileType, String profileId, String chatRoomId, String mainMediaId, boolean tokens, boolean adPic, View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

        builder.setMessage(R.string.unlock_image_confirmation);

        builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> cancelDialog(dialog, which));

        builder.setPositiveButton(R.string.action_ok, (dialog, which) -> onUnlockConfirmed(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, index, profileType, profileId, chatRoomId, mainMediaId, tokens, adPic, dialog, which));

        Dialog dialog = builder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

    private void onUnlockConfirmed(ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int index, int profileType, String profileId, String chatRoomId, String mainMediaId, boolean tokens, boolean adPic, DialogInterface dialog, int which) {

        requestMicroUnlock(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, index, profileType, profileId, chatRoomId, mainMediaId, tokens, adPic);

        dialog.dismiss();
    }

    /**
     * Calls unlockSpendingMicroItemUses for the picture and hands each non-null reply to
     * applyUnlockResult on the main thread; errors are printed after RetryWithDelay.
     */
    private void requestMicroUnlock(ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar, int index, int profileType, String profileId, String chatRoomId, String mainMediaId, boolean tokens, boolean adPic) {


        Observable<MediaStatusHTTP> observable  = GaydarApp.getChatApi().unlockSpendingMicroItemUses(chatRoomId);

        if (observable != null) {

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(16, 1000L)).subscribe(new Observer<MediaStatusHTTP>() {

                @Override
                public void onSubscribe(Disposable d) {
                    if ((d != null) && (disposables != null)) disposables.add(d);
                }

                @Override
                public void onNext(MediaStatusHTTP value) {
                    if (value != null) {
                        applyUnlockResult(imageView, adultFlag, btnShowAdult, freeAdultFlag,
                                progressBar, index, profileType, profileId, chatRoomId, mainMediaId,
                                tokens, adPic, value);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * On success the picture's status is fetched again so the redraw follows the server, and a
     * toast reports the uses left, worded in the singular for exactly one. On failure the toast
     * reports zero uses. Example: usesLeft 1 picks unlock_remaining, while 0 or 3 pick
     * unlocks_remaining.
     */
    private void applyUnlockResult(ImageView imageView, ImageView adultFlag, Button btnShowAdult,
                                   ImageView freeAdultFlag, ProgressBar progressBar, int index,
                                   int profileType, String profileId, String chatRoomId,
                                   String mainMediaId, boolean tokens, boolean adPic,
                                   MediaStatusHTTP item) {

        if (item.isSuccess()) {

            loadMediaStatus(imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, profileType, profileId, chatRoomId, mainMediaId, index, true);

            String resId;
            if (item.getUsesLeft() == 1) {
                resId = imageView.getResources().getString(R.string.unlock_remaining, item.getUsesLeft());
            } else {
                resId = imageView.getResources().getString(R.string.unlocks_remaining, item.getUsesLeft());
            }

            AppLog.debug("onUnlockHiddenImage.uses_left: %s", resId);

            showToast(btnShowAdult, resId);

        } else {

            String resId = imageView.getResources().getString(R.string.unlocks_remaining, 0);

            AppLog.debug("onUnlockHiddenImage.uses_left: %s", resId);

            showToast(btnShowAdult, resId);
        }
    }

    /**
     * Shows a requested flashbar, marks the button as requested, records the picture under the
     * profile through addUnreadMessage and schedules HiddenMediaJobService with the picture's
     * details. The current activity is needed for the flashbar, the system service and the
     * component name.
     */
    private void requestImageUnlock(Button btnShowAdult, ImageView freeAdultFlag, int index, int profileType, String profileId, String chatRoomId, String mainMediaId, boolean tokens, boolean adPic) {

        if (this.flashbar != null && this.flashbar.isShowing()) {
            this.flashbar.dismiss();
        }

        this.flashbar = new Flashbar.Builder(GaydarApp.getCurrentActivity()).gravity(Flashbar.Gravity.BOTTOM).title(R.string.hint_image_requested).backgroundColorRes(R.color.primary_fallback_light).message(R.string.hint_notify_image_requested).showIcon().icon(R.drawable.icg_adults).iconColorFilterRes(R.color.adult_purple).duration(3000L).enableSwipeToDismiss().build();

        this.flashbar.show();

        updateUnlockButton(btnShowAdult, freeAdultFlag, true, false, tokens, adPic);

        GaydarApp.addUnreadMessage(profileId, chatRoomId);

        final String shownProfileName = GaydarApp.getActiveProfileUserName();

        JobScheduler scheduler = (JobScheduler) GaydarApp.getCurrentActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        PersistableBundle bundle = new PersistableBundle();
        // "userId" carries the viewed profile's id and "userName" its name.
        // gridPosition is always -1 from this slider.
        bundle.putString("userId", profileId);
        bundle.putString("userName", shownProfileName);
        bundle.putInt("mediaPos", index);
        bundle.putString("mediaId", chatRoomId);
        bundle.putString("mainMediaId", mainMediaId);
        bundle.putInt("gridPosition", -1);

        // The job id is fixed, and JobScheduler replaces a pending job that has the same id, so
        // only the latest request stays scheduled.
        JobInfo.Builder builder = new JobInfo.Builder(5571, new ComponentName(GaydarApp.getCurrentActivity(), HiddenMediaJobService.class));

        // The job runs only once some network connection is available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        // setImportantWhileForeground exists only from API level 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setImportantWhileForeground(true);
        }

        builder.setExtras(bundle);

        // With no scheduler nothing is scheduled, although the button and the unread entry were
        // already updated above.
        if (scheduler != null) {
            scheduler.schedule(builder.build());
        }
    }

    /**
     * Shows a flashbar headed by title. Its primary action passes index to onFlashbarAction, which
     * moves the page to that picture. Any flashbar still showing is dismissed first.
     */
    private void showUnlockedFlashbar(int profileType, String profileId, String title, int index, ImageView imageView, ImageView adultFlag, Button btnShowAdult, ImageView freeAdultFlag, ProgressBar progressBar) {

        if (this.flashbar != null && this.flashbar.isShowing()) {
            this.flashbar.dismiss();
        }

        Flashbar.Builder builder = new Flashbar.Builder(GaydarApp.getCurrentActivity()).gravity(Flashbar.Gravity.BOTTOM).title(title).backgroundColorRes(R.color.primary_fallback_light).message(R.string.hint_hidden_image_unlocked).primaryActionText(R.string.action_show_image).showIcon().icon(R.drawable.icg_adults).iconColorFilterRes(R.color.adult_purple).primaryActionTextColorRes(R.color.accent_dark).primaryActionTextSizeInSp(15.0f).primaryActionTapListener(flashbar -> onFlashbarAction(profileType, profileId, index, imageView, adultFlag, btnShowAdult, freeAdultFlag, progressBar, flashbar)).duration(3000L).enableSwipeToDismiss();

        this.flashbar = builder.build();

        this.flashbar.show();
    }

    /**
     * Cancels the previous toast first so repeated messages replace each other instead of queuing.
     * A null view or context shows nothing.
     */
    public void showToast(View view, String message) {

        if (view != null && view.getContext() != null) {

            if (this.toast != null) {
                this.toast.cancel();
            }

            AppLog.debug("showToast: %s", message);

            this.toast = Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG);
            this.toast.show();
        }
    }
}
