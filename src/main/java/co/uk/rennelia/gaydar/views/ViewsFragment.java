/*
 * Shows two GridFragment pages in a tab layout and view pager, with a guest advert banner, ads and
 * an upgrade button. onCreateView builds all of it only when isScreenReady holds, then subscribes
 * to the app's Rx bus so that a MembershipChangedEvent re-runs updateAdvertVisibility and
 * refreshes the first page. For non-VIP sessions the banner reports paywall type 25 once per view
 * creation through sendPaywallShown, and a successful report reloads micro-payments through
 * loadMicroPayments. The upgrade button opens a MicroPaymentDialog or the membership payment
 * screen. The AdsManager follows onResume, onStop and onDestroy, and onDestroy also disposes the
 * bus subscription.
 */
package co.uk.rennelia.gaydar.views;

import android.content.Context;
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

import adapters.FragmentTabAdapter;

import ads.AdsManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import background.IoSchedulers;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.grid.GridFragment;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.AppEvents;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import co.uk.rennelia.gaydar.utils.MicroPaymentStatusView;
import co.uk.rennelia.gaydar.utils.RetryWithDelay;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.events.MembershipChangedEvent;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import logging.Logger;

import mainthread.MainThreadSchedulers;

import okhttp3.c0_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewsFragment extends Fragment implements MicroPaymentStatusView {
    /**
     * Created lazily by getAdsManager when null, replaced in onCreateView, and cleared in
     * onDestroy.
     */
    private AdsManager adsManager = null;

    @BindView(R.id.fragment_views_toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.tv_toolbarViewsTitle)
    protected TextView tv_ViewsToolbarTitle;
    @BindView(R.id.views_tablayout)
    protected TabLayout views_tablayout;
    @BindView(R.id.views_viewpager)
    protected ViewPager views_viewpager;
    @BindView(R.id.rl_guest_advert_container)
    protected RelativeLayout rl_guest_advert_container;
    @BindView(R.id.tv_advert_title)
    protected TextView tv_advert_title;
    @BindView(R.id.tv_advert_text1)
    protected TextView tv_advert_text1;
    @BindView(R.id.mPublisherAdView)
    protected PublisherAdView mPublisherAdView;
    @BindView(R.id.mAltAdsView)
    protected FrameLayout mAltAdsView;

    @BindView(R.id.btn_views_vip_upgrade)
    protected Button btn_views_vip_upgrade;

    /**
     * Handle of the Rx bus subscription made in onCreateView; disposeSubscription disposes and
     * clears it.
     */
    private Disposable disposable;
    /**
     * Last dialog shown by showMicroPayment, kept so a second tap does not open another dialog
     * while this one is still showing.
     */
    private MicroPaymentDialog microPaymentDialog;

    /**
     * Holds the two grid pages in tab order; it stays null until onCreateView has run with the
     * screen ready, which refreshGridFragment checks.
     */
    private FragmentTabAdapter pagerAdapter;

    /**
     * Makes updateAdvertVisibility report the paywall at most once; onCreateView resets it, so
     * each new view reports again.
     */
    private boolean paywallSent = false;

    private void onUpgradeClicked(View v) {
        showMicroPayment();
    }

    public static ViewsFragment newInstance() {
        return new ViewsFragment();
    }

    @Override
    public boolean isScreenReady() {
        // Checked before UI work so nothing runs when h1() is null, finishing or destroyed, or
        // when this fragment is detached or not added.
        return (h1() != null && !h1().isFinishing() && !h1().isDestroyed() && !isDetached() && isAdded());
    }

    public void showMicroPayment() {
        if (isScreenReady()) {
            // Type 25 is the paywall used throughout this screen; null means no micro-payment is
            // available for it yet.
            MicroPaymentsHTTP paywallObj = GaydarApp.getMicroPayment(25);
            // The dialog is offered only on the first page; for example, with page 1 selected or
            // no paywall object, the tap goes straight to openMembershipPayment.
            if (paywallObj != null && views_viewpager.getCurrentItem() == 0) {
                // A new dialog is created only when none exists, it holds no dialog, or it is not
                // showing, which keeps duplicates from stacking.
                if (microPaymentDialog == null ||
                        microPaymentDialog.getDialog() == null ||
                        !microPaymentDialog.getDialog().isShowing()) {
                    microPaymentDialog = new MicroPaymentDialog();
                    microPaymentDialog.setPaywallType(25);
                    microPaymentDialog.setMicroPayment(paywallObj);
                    microPaymentDialog.show(getParentFragmentManager(), "MicroPaymentDialog");
                }
            } else {
                openMembershipPayment();
            }
        }
    }

    public void disposeSubscription() {
        // Can be called repeatedly: a null or already disposed handle is skipped, and clearing the
        // field lets later calls skip too.
        if (disposable != null && !disposable.isDisposed()) {
            Logger.debug("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    public void openMembershipPayment() {
        // SINGLE_TOP with CLEAR_TOP brings an existing MembershipPaymentActivity in the task back
        // to the top instead of stacking a new copy.
        Intent intent = new Intent(h1(), MembershipPaymentActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public String getAdTitle() {
        // Page 0 picks one title string and any other page picks the second; getAdText below
        // follows the same rule.
        if (views_viewpager.getCurrentItem() == 0) {
            return getString(2131887048);
        } else {
            return getString(2131887045);
        }
    }

    public String getAdText() {
        if (views_viewpager.getCurrentItem() == 0) {
            return getString(2131887049);
        } else {
            return getString(2131887050);
        }
    }

    public AdsManager getAdsManager() {
        // Lazy creation lets onResume, onStop and onDestroy call this even when onCreateView never
        // set a manager.
        if (adsManager == null) {
            adsManager = new AdsManager(h1(), mPublisherAdView, mAltAdsView);
        }
        return adsManager;
    }

    public void refreshGridFragment() {
        // Only the first page, the GridFragment built with 9, is refreshed, and the cast expects
        // the adapter to hold GridFragment pages.
        if (pagerAdapter != null) {
            ((GridFragment) pagerAdapter.getFragment(0)).refreshFromStart();
        }
    }

    public void sendPaywallShown(final int paywallType) {
        Call<c0_2> call = GaydarApp.getApiService().paywallShown(paywallType);
        if (call != null) {
            // The call runs asynchronously; a failure is only printed, and nothing is retried
            // here.
            call.enqueue(new Callback<c0_2>() {
                @Override
                public void onFailure(Call<c0_2> call, Throwable t) {
                    t.printStackTrace();
                }

                @Override
                public void onResponse(Call<c0_2> call, Response<c0_2> response) {
                    if (response != null) {
                        Logger.info("sendPaywallShown.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());
                        // Any 2xx code counts, for example 200, 204 or 201, and is followed by a
                        // reload of the micro-payment list.
                        if (response.code() == 200 || response.code() == 204 || response.isSuccessful()) {
                            loadMicroPayments();
                        }
                    }
                }
            });
        }
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public void loadMicroPayments() {
        if (isScreenReady()) {
            TelephonyManager tm = (TelephonyManager) h1().getSystemService(Context.TELEPHONY_SERVICE);
            // Without a TelephonyManager or a network country, nothing is requested, and stored
            // micro-payments are left as they are.
            if (tm != null && tm.getNetworkCountryIso() != null) {
                // The ISO code is uppercased before it is sent, so "gb" becomes "GB".
                String countryCode = tm.getNetworkCountryIso().toUpperCase();
                Logger.debug("getAvailableMicroPayments.countryCode: %s", countryCode);

                Observable<List<MicroPaymentsHTTP>> myObservable = GaydarApp.getRxApiService()
                        .getMicroPayments(countryCode, GaydarApp.getApiToken());

                if (myObservable != null) {
                    // The request runs on the IO scheduler and delivers its results on the main
                    // thread; after an error, RetryWithDelay(16, 500L) governs resubscription.
                    myObservable
                            .subscribeOn(IoSchedulers.io())
                            .observeOn(MainThreadSchedulers.main())
                            .retryWhen(new RetryWithDelay(16, 500L))
                            .subscribe(new Observer<List<MicroPaymentsHTTP>>() {
                                // The disposable is not stored, so disposeSubscription does not
                                // cancel this request.
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(List<MicroPaymentsHTTP> microPayments) {
                                    GaydarApp.setMicroPayments(microPayments);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {
                                    // The update event is posted only on completion, after onNext
                                    // has stored the list; an error ends the stream without
                                    // posting.
                                    GaydarApp.getEventBus().post(new AppEvents.MicroPaymentsUpdated());
                                }
                            });
                }
            }
        }
    }

    public void updateAdvertVisibility() {
        // VIP sessions only hide the banner; no paywall report and no text update happen for them.
        if (GaydarApp.getUserSession().isVip()) {
            rl_guest_advert_container.setVisibility(View.GONE);
        } else {
            // The flag is set once the call is queued, not once it succeeds, so a failed report is
            // not resent for this view.
            if (!paywallSent) {
                sendPaywallShown(25);
                paywallSent = true;
            }
            // The button and the texts are refreshed on each call because they depend on the
            // selected page, which changes with the tabs.
            updateUpgradeButton();
            tv_advert_title.setText(getAdTitle());
            tv_advert_text1.setText(getAdText());
            rl_guest_advert_container.setVisibility(View.VISIBLE);
        }
    }

    public void updateUpgradeButton() {
        if (isScreenReady()) {
            MicroPaymentsHTTP paywallObj = GaydarApp.getMicroPayment(25);
            if (paywallObj != null && views_viewpager.getCurrentItem() == 0) {
                SkuDetails skuDetails = BillingUtils.getSkuDetails(paywallObj.getSku());
                // Without details for the sku, or when skuDetails.e() is empty, the plain label is
                // used; otherwise e() is inserted into the formatted label.
                if (skuDetails == null || Utils.isEmpty(skuDetails.e())) {
                    btn_views_vip_upgrade.setText(2131887138);
                } else {
                    btn_views_vip_upgrade.setText(getString(2131887131, skuDetails.e()));
                }
            } else {
                btn_views_vip_upgrade.setText(2131887138);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558525, container, false);
        ButterKnife.bind(this, view);

        // Reset for each view, so a recreated view reports the paywall once more.
        paywallSent = false;

        // When the screen is not ready, the view is returned bare, with no adapter, tab listener,
        // bus subscription or click listener set.
        if (isScreenReady()) {
            ((AppCompatActivity) h1()).setSupportActionBar(mToolbar);
            if (h1() != null && ((AppCompatActivity) h1()).R1() != null) {
                ((AppCompatActivity) h1()).R1().s(true);
                ((AppCompatActivity) h1()).R1().v(2131231026);
                tv_ViewsToolbarTitle.setText(getString(2131886849));
            }

            views_tablayout.e(views_tablayout.z().r(getString(2131887165)));
            views_tablayout.e(views_tablayout.z().r(getString(2131887164)));

            // The tabs are added first because the adapter is sized from getTabCount(), which is 2
            // at this point.
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), views_tablayout.getTabCount());
            // Page 0 is a GridFragment built with 9 and page 1 one built with 8; both start
            // flagged as VIP until a tab selection resets the flags.
            pagerAdapter.addFragment(new GridFragment(9), "VIEWED");
            pagerAdapter.addFragment(new GridFragment(8), "VIEWS");

            ((GridFragment) pagerAdapter.getFragment(0)).setVipUser(true);
            ((GridFragment) pagerAdapter.getFragment(1)).setVipUser(true);

            views_viewpager.setAdapter(pagerAdapter);
            views_viewpager.c(new TabLayout.TabLayoutOnPageChangeListener(views_tablayout));

            views_tablayout.d(new TabLayout.d_2() {
                // Moves the pager to the page given by tab.g(), updates the banner for that page
                // and sets that page's VIP flag from the session; for VIP sessions, the page's
                // onResume is then called directly with the flag set.
                @Override
                public void a(TabLayout.Tab tab) {
                    Logger.debug("onTabSelected: %s", tab.g());
                    views_viewpager.setCurrentItem(tab.g(), true);
                    updateAdvertVisibility();
                    if (pagerAdapter != null) {
                        if (GaydarApp.getUserSession().isVip()) {
                            ((GridFragment) pagerAdapter.getFragment(tab.g())).setVipUser(true);
                            pagerAdapter.getFragment(tab.g()).onResume();
                        } else {
                            ((GridFragment) pagerAdapter.getFragment(tab.g())).setVipUser(false);
                        }
                    }
                }

                // Clears the VIP flag of the page belonging to the given tab.
                @Override
                public void b(TabLayout.Tab tab) {
                    ((GridFragment) pagerAdapter.getFragment(tab.g())).setVipUser(false);
                }

                @Override
                public void c(TabLayout.Tab tab) {

                }
            });

            // Any earlier bus subscription is disposed before subscribing, so a recreated view
            // does not leave the previous one running.
            disposeSubscription();
            GaydarApp.getRxBus().toObservable().observeOn(MainThreadSchedulers.main()).subscribe(new Observer<Object>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Storing the handle lets disposeSubscription end this subscription in
                    // onDestroy or before the next onCreateView subscribes.
                    disposable = d;
                }

                @Override
                public void onNext(Object obj) {
                    // Events that arrive after the host is gone are dropped, and any type other
                    // than MembershipChangedEvent is ignored.
                    if (isScreenReady()) {
                        if (obj instanceof MembershipChangedEvent) {
                            updateAdvertVisibility();
                            refreshGridFragment();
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

            btn_views_vip_upgrade.setOnClickListener(v -> onUpgradeClicked(v));

            updateAdvertVisibility();

            // Replaces any earlier manager with one built on the views just bound, so the
            // lifecycle calls below act on this view's ad views.
            setAdsManager(new AdsManager(h1(), mPublisherAdView, mAltAdsView));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getAdsManager is used rather than the field, so a manager exists to destroy even if
        // onCreateView never set one.
        getAdsManager().destroy();
        disposeSubscription();
        // Clearing the field makes a later getAdsManager call build a fresh manager instead of
        // reusing the destroyed one.
        adsManager = null;
        mPublisherAdView = null;
        mAltAdsView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are resumed and then loaded again on every resume.
        getAdsManager().resume();
        getAdsManager().loadAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ads are stopped here and resumed in onResume.
        getAdsManager().stop();
    }

}
