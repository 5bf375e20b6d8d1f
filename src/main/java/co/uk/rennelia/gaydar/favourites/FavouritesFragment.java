/*
 * Shows two grid pages in a tab layout and view pager, marks only the visible grid with
 * setVip(true), shows an online-favourites row on the first page and an upgrade container on the
 * second page for non-subscribers. onCreateView wires the views, builds the pager adapter with two
 * GridFragment pages, keeps the tabs and pager in step and subscribes to the app Rx bus, whose
 * refresh and update events reload the first grid. onDestroy disposes that subscription and the
 * ads manager. The first time the upgrade container appears after a stop, sendPaywallShown reports
 * it; a successful reply triggers loadAvailableMicroPayments, which stores purchase options and
 * posts a loaded event. The upgrade button opens a micro-payment dialog when a cached payment
 * exists, otherwise the membership payment screen.
 */
package co.uk.rennelia.gaydar.favourites;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.databinding.FragmentFavouritesBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import app.grid.GridFragment;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.AppEvents;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import co.uk.rennelia.gaydar.utils.GridEvents;
import co.uk.rennelia.gaydar.utils.MicroPaymentStatusView;
import common.RetryWithDelay;
import co.uk.rennelia.gaydar.utils.Utils;

import logging.AppLog;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ads.AdsManager;
import analytics.Analytics;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.ResponseBody;

import ui.tabs.TabPagerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesFragment extends Fragment implements MicroPaymentStatusView {

    protected Button btn_favs_vip_upgrade;
    private TabPagerAdapter pagerAdapter;
    protected TabLayout favourites_tablayout;
    protected ViewPager favourites_viewpager;
    /**
     * Made lazily by getAdsHelper or set in onCreateView; nulled in onDestroy.
     */
    private AdsManager adsHelper = null;
    /**
     * Reset in onCreateView and onStop, so the paywall report goes out at most once between stops.
     */
    private boolean paywallShownSent = false;
    private MicroPaymentDialog microPaymentDialog;
    protected FrameLayout mAltAdsView;
    protected AdManagerAdView mPublisherAdView;
    /**
     * Rx bus subscription handed over in onSubscribe; released by disposeSubscription.
     */
    private Disposable disposable;
    protected RelativeLayout rl_favs_online;
    protected RelativeLayout rl_guest_advert_container;
    protected TextView tv_favs_online1;
    protected TextView tv_favs_online2;
    protected TextView tv_favs_online_count;
    /**
     * Last count given to setOnlineCount, replayed on tab change so the row matches the newly
     * shown page.
     */
    private int onlineCount = 0;

    /**
     * True only while attached to an activity that is neither finishing nor destroyed; most UI
     * updates check it because callbacks and events can arrive after the fragment has gone.
     */
    public boolean isFragmentActive() {
        return (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isDetached() || !isAdded()) ? false : true;
    }

    public void showMicroPaymentDialog() {
        if (isFragmentActive()) {
            // No cached payment for type 24 means no dialog; the user is sent to the membership
            // payment screen instead.
            MicroPaymentsHTTP mMicroPaymentHTTP = GaydarApp.getMicroPayment(24);
            if (mMicroPaymentHTTP == null) {
                openMembershipPayment();
                return;
            }
            DialogFragment dialog = this.microPaymentDialog;
            // A new dialog is built only when none exists or the last one is no longer showing, so
            // repeated taps cannot stack two dialogs.
            if (dialog == null || dialog.getDialog() == null || !this.microPaymentDialog.getDialog().isShowing()) {
                MicroPaymentDialog microPaymentDialog = new MicroPaymentDialog();
                this.microPaymentDialog = microPaymentDialog;
                microPaymentDialog.setProductType(24);
                this.microPaymentDialog.setProduct(mMicroPaymentHTTP);
                this.microPaymentDialog.show(getParentFragmentManager(), "MicroPaymentDialog");
            }
        }
    }

    public void disposeSubscription() {
        Disposable currentDisposable = this.disposable;
        // Nulling the field after disposing makes later calls no-ops.
        if (currentDisposable != null && !currentDisposable.isDisposed()) {
            AppLog.debug("onDestroy: disposable dispose");
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    public void openMembershipPayment() {
        // single top, clear top and reorder to front
        startActivity(new Intent(getActivity(), MembershipPaymentActivity.class).addFlags(604110848));
    }

    /**
     * Used by the lifecycle methods, so any of them can run before onCreateView has set a helper.
     */
    public AdsManager getAdsHelper() {
        if (this.adsHelper == null) {
            this.adsHelper = new AdsManager(getActivity(), this.mPublisherAdView, this.mAltAdsView);
        }
        return this.adsHelper;
    }

    /**
     * Only the first page's grid is refreshed; the cast relies on onCreateView filling the adapter
     * with GridFragment pages.
     */
    public void refreshGrid() {
        TabPagerAdapter favouritesPagerAdapter = this.pagerAdapter;
        if (favouritesPagerAdapter != null) {
            ((GridFragment) favouritesPagerAdapter.getItem(0)).refreshGrid();
        }
    }

    public void sendPaywallShown(int drawerSection) {
        // The request is enqueued asynchronously; a null call means nothing is sent.
        Call<ResponseBody> call = GaydarApp.getMediaApi().paywallShown(drawerSection);
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call2, Throwable t) {
                    t.printStackTrace();
                }

                @Override
                public void onResponse(Call<ResponseBody> call2, Response<ResponseBody> response) {
                    if (response != null) {
                        AppLog.info("sendPaywallShown.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());
                        // On a successful reply the purchase options are fetched, so the priced
                        // upgrade label can be filled later.
                        if (response.code() == 200 || response.code() == 204 || response.isSuccessful()) {
                            FavouritesFragment.this.loadAvailableMicroPayments();
                        }
                    }
                }
            });
        }
    }

    /**
     * When active, only the grid on the current page gets setVip(true): with current item 1, page
     * 0 gets false and page 1 true. When inactive, both get false. Does nothing before the adapter
     * exists.
     */
    public void setTabActive(boolean active) {
        ViewPager viewPager = this.favourites_viewpager;
        if (viewPager != null && this.pagerAdapter != null) {
            if (active) {
                if (viewPager.getCurrentItem() == 1) {
                    ((GridFragment) this.pagerAdapter.getItem(0)).setVip(false);
                    ((GridFragment) this.pagerAdapter.getItem(1)).setVip(true);
                    return;
                } else {
                    ((GridFragment) this.pagerAdapter.getItem(0)).setVip(true);
                    ((GridFragment) this.pagerAdapter.getItem(1)).setVip(false);
                    return;
                }
            }
            ((GridFragment) this.pagerAdapter.getItem(0)).setVip(false);
            ((GridFragment) this.pagerAdapter.getItem(1)).setVip(false);
        }
    }

    public void setAdsHelper(AdsManager adsHelper) {
        this.adsHelper = adsHelper;
    }

    /**
     * Position 3 selects the second page; any other value selects the first.
     */
    public void showSection(int gaydarDrawerPosition) {
        ViewPager viewPager = this.favourites_viewpager;
        if (viewPager != null) {
            if (gaydarDrawerPosition == 3) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Needs onCreateView to have run, since the pager is used without a null check. The container
     * shows only on the second page and only for non-subscribers; that path also reports the
     * paywall once per stop and refreshes the upgrade label.
     */
    public void updateGuestAdvert() {
        if (this.favourites_viewpager.getCurrentItem() == 1) {
            if (GaydarApp.getMembershipInfo().isActiveSubscriber()) {
                this.rl_guest_advert_container.setVisibility(8);
                return;
            }
            if (!this.paywallShownSent) {
                sendPaywallShown(24);
                this.paywallShownSent = true;
            }
            updateUpgradeButton();
            this.rl_guest_advert_container.setVisibility(0);
            return;
        }
        this.rl_guest_advert_container.setVisibility(8);
    }

    /**
     * The count is stored even when the first page is not shown, so onTabSelected can replay it.
     * On page 0 a count of 1 picks one label string and any other count the other; the row shows
     * only for counts above 0, so 0 or a negative count hides it.
     */
    public void setOnlineCount(int onlineCount) {
        if (isFragmentActive()) {
            this.onlineCount = onlineCount;
            if (this.favourites_viewpager.getCurrentItem() == 0) {
                String msg1 = onlineCount == 1 ? getString(2131887113) : getString(2131887112);
                String msg2 = getString(2131887140);
                if (onlineCount > 0) {
                    this.rl_favs_online.setVisibility(0);
                    this.tv_favs_online1.setText(msg1);
                    this.tv_favs_online_count.setText(String.valueOf(onlineCount));
                    this.tv_favs_online2.setText(msg2);
                    return;
                }
                this.rl_favs_online.setVisibility(8);
                return;
            }
            this.rl_favs_online.setVisibility(8);
        }
    }

    public void loadAvailableMicroPayments() {
        if (isFragmentActive()) {
            // The network country ISO is uppercased and sent with the user status; if the
            // TelephonyManager or the ISO is null, no request is made.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService("phone");
            if (tm != null && tm.getNetworkCountryIso() != null) {
                String countryCode = tm.getNetworkCountryIso().toUpperCase();
                AppLog.debug("getAvailableMicroPayments.countryCode: %s", countryCode);
                Observable<List<MicroPaymentsHTTP>> observable = GaydarApp.getSearchApi().getMicroPayments(countryCode, GaydarApp.getUserStatus());
                if (observable != null) {
                    // Work runs on the io scheduler and results arrive on the main thread;
                    // retryWhen with RetryWithDelay resubscribes after errors.
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(16, 500L)).subscribe(new Observer<List<MicroPaymentsHTTP>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<MicroPaymentsHTTP> microPaymentsHTTPS) {
                            // Each emitted list replaces the app's stored purchase options.
                            GaydarApp.setPurchaseOptions(microPaymentsHTTPS);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Posted only on completion, so a request that ends in error posts no
                            // loaded event.
                            GaydarApp.getEventBus().post(new AppEvents.MicroPaymentsLoaded());
                        }
                    });
                    return;
                }
                return;
            }
        }
    }

    /**
     * Without a cached payment, product details, or a formatted price, the button keeps the plain
     * label; otherwise the price is formatted into the priced label.
     */
    public void updateUpgradeButton() {
        if (isFragmentActive()) {
            MicroPaymentsHTTP mMicroPaymentHTTP = GaydarApp.getMicroPayment(24);
            if (mMicroPaymentHTTP != null) {
                // Store product details are looked up by the product name carried by the cached
                // payment.
                ProductDetails mSkuDetails = BillingUtils.findProductDetails(mMicroPaymentHTTP.getProductName());
                if (mSkuDetails == null || Utils.isNullOrEmpty(mSkuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())) {
                    this.btn_favs_vip_upgrade.setText(2131887138);
                    return;
                } else {
                    this.btn_favs_vip_upgrade.setText(getString(2131887131, mSkuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                    return;
                }
            }
            this.btn_favs_vip_upgrade.setText(2131887138);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views come from the generated binding, and the paywall flag is reset so a recreated view
        // can report again.
        View v = inflater.inflate(2131558510, container, false);
        FragmentFavouritesBinding binding = FragmentFavouritesBinding.bind(v);
        this.btn_favs_vip_upgrade = binding.btnFavsVipUpgrade;
        this.favourites_tablayout = binding.favouritesTabLayout;
        this.favourites_viewpager = binding.favouritesViewPager;
        this.mAltAdsView = binding.gridAltAdView;
        this.mPublisherAdView = binding.gridAdView;
        this.rl_favs_online = binding.rlFavsOnline;
        this.rl_guest_advert_container = binding.rlGuestAdvertContainer;
        this.tv_favs_online1 = binding.tvFavsOnline1;
        this.tv_favs_online2 = binding.tvFavsOnline2;
        this.tv_favs_online_count = binding.tvFavsOnlineCount;
        this.paywallShownSent = false;
        // Inactive here means the view is returned with no tabs, adapter, listeners, bus
        // subscription or ads manager; pagerAdapter stays null, so later methods that check it
        // skip their work.
        if (!isFragmentActive()) {
            return v;
        }
        this.favourites_tablayout.addTab(this.favourites_tablayout.newTab().setText(getString(2131886916)));
        this.favourites_tablayout.addTab(this.favourites_tablayout.newTab().setText(getString(2131887163)));
        // The adapter uses the activity's fragment manager and the tab count of two added just
        // above.
        TabPagerAdapter favouritesPagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), this.favourites_tablayout.getTabCount());
        this.pagerAdapter = favouritesPagerAdapter;
        // The rest of the class treats the first page added as index 0 and the second as index 1.
        favouritesPagerAdapter.addFragment(new GridFragment(2), "FAVS");
        this.pagerAdapter.addFragment(new GridFragment(3), "FAVED");
        ((GridFragment) this.pagerAdapter.getItem(0)).setVip(false);
        ((GridFragment) this.pagerAdapter.getItem(1)).setVip(false);
        this.favourites_viewpager.setAdapter(this.pagerAdapter);
        // The pager listener moves the tab indicator on swipes, and the tab listener below moves
        // the pager on taps, keeping both in step.
        this.favourites_viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.favourites_tablayout));
        this.favourites_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppLog.debug("onTabSelected: %s", tab.getPosition());
                FavouritesFragment.this.favourites_viewpager.setCurrentItem(tab.getPosition(), true);
                FavouritesFragment favouritesFragment = FavouritesFragment.this;
                favouritesFragment.setOnlineCount(favouritesFragment.onlineCount);
                FavouritesFragment.this.updateGuestAdvert();
                if (FavouritesFragment.this.pagerAdapter != null) {
                    if (tab.getPosition() == 1) {
                        if (GaydarApp.getMembershipInfo().isActiveSubscriber()) {
                            ((GridFragment) FavouritesFragment.this.pagerAdapter.getItem(tab.getPosition())).setVip(true);
                            FavouritesFragment.this.pagerAdapter.getItem(tab.getPosition()).onResume();
                        } else {
                            ((GridFragment) FavouritesFragment.this.pagerAdapter.getItem(tab.getPosition())).setVip(false);
                        }
                        Analytics.logEvent("view_faved_me_page", "type_favourites");
                        return;
                    } else if (tab.getPosition() == 0) {
                        ((GridFragment) FavouritesFragment.this.pagerAdapter.getItem(tab.getPosition())).setVip(true);
                        FavouritesFragment.this.pagerAdapter.getItem(tab.getPosition()).onResume();
                        Analytics.logEvent("view_my_favs_page", "type_favourites");
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((GridFragment) FavouritesFragment.this.pagerAdapter.getItem(tab.getPosition())).setVip(false);
            }
        });
        this.btn_favs_vip_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                FavouritesFragment.this.showMicroPaymentDialog();
            }
        });
        // Events are handled on the main thread and ignored while the fragment is inactive; an
        // update event refreshes the upgrade container before reloading the grid.
        GaydarApp.getRxBus().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                FavouritesFragment.this.disposable = d;
            }

            @Override
            public void onNext(Object event) {
                if (FavouritesFragment.this.isFragmentActive()) {
                    if (event instanceof GridEvents.Refresh) {
                        FavouritesFragment.this.refreshGrid();
                    } else if (event instanceof GridEvents.Update) {
                        FavouritesFragment.this.updateGuestAdvert();
                        FavouritesFragment.this.refreshGrid();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
        // Replaces any helper that getAdsHelper may already have created lazily.
        setAdsHelper(new AdsManager(getActivity(), this.mPublisherAdView, this.mAltAdsView));
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is destroyed before it and the ad views are nulled; if none existed,
        // getAdsHelper builds one only for it to be destroyed.
        getAdsHelper().destroy();
        disposeSubscription();
        this.adsHelper = null;
        this.mPublisherAdView = null;
        this.mAltAdsView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("onResume");
        // The current page's grid is resumed directly: page 1 after refreshing the upgrade
        // container and only for active subscribers, page 0 always. Ads are resumed and reloaded
        // even when the adapter was never created.
        if (this.pagerAdapter != null) {
            if (this.favourites_viewpager.getCurrentItem() == 1) {
                updateGuestAdvert();
                if (GaydarApp.getMembershipInfo().isActiveSubscriber()) {
                    this.pagerAdapter.getItem(this.favourites_viewpager.getCurrentItem()).onResume();
                }
            } else if (this.favourites_viewpager.getCurrentItem() == 0) {
                this.pagerAdapter.getItem(this.favourites_viewpager.getCurrentItem()).onResume();
            }
        }
        getAdsHelper().resume();
        getAdsHelper().loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag lets the next display of the upgrade container send the paywall report
        // again.
        this.paywallShownSent = false;
        getAdsHelper().pause();
    }
}
