/*
 * Screen with two tabbed grids, titled who-viewed-me and who-I-viewed, plus an upgrade advert
 * shown to users without tracked-page access. onCreateView builds the toolbar, tabs, pager
 * adapter, tab listeners, ads and a subscription to conversation refresh events. updateContent
 * decides whether the advert shows. Once per created view it also reports the paywall, and a
 * successful report loads the micro-payment options into the application class. The upgrade button
 * opens a purchase dialog for product type 25 on the first tab, or the membership payment screen
 * otherwise.
 */
package app.viewed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ads.AdsManager;

import ui.tabs.TabPagerAdapter;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.databinding.ViewsFragmentBinding;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.grid.GridFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import events.AnalyticsEvents;
import base.BaseView;
import common.ConversationStream;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import common.RetryWithDelay;

public class ViewedFragment extends Fragment implements BaseView {

    private ViewsFragmentBinding binding;

    private Disposable disposable;
    private AdsManager helper = null;
    private TabPagerAdapter pagerAdapter;
    private MicroPaymentDialog dialog;
    /**
     * Guards the paywall report so that updateContent sends it at most once per created view, even
     * though it runs on every tab change and refresh event.
     */
    private boolean paywallSent = false;

    public static ViewedFragment newInstance() {
        return new ViewedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = ViewsFragmentBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        // Reset here so that a recreated view reports the paywall again.
        paywallSent = false;

        // All setup below needs a live, attached activity. Otherwise the bare root is returned
        // with no tabs, adapter, listeners or ads.
        if (isFragmentActive()) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar.toolbar);
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                binding.toolbar.simpleToolbarTitle.setText(getString(R.string.menu_views));
            }

            TabLayout.Tab viewedTab = binding.tabLayout.newTab();
            viewedTab.setText(getString(R.string.who_viewed_me));
            binding.tabLayout.addTab(viewedTab);

            TabLayout.Tab viewsTab = binding.tabLayout.newTab();
            viewsTab.setText(getString(R.string.who_i_viewed));
            binding.tabLayout.addTab(viewsTab);

            //Creating our pagerAdapter
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), binding.tabLayout.getTabCount());

            // Adapter position 0 holds the first tab's grid, and refreshFirstTab, the title texts
            // and the micro-payment checks all rely on that order.
            Fragment gridFragment1 = new GridFragment(9);
            pagerAdapter.addFragment(gridFragment1, "VIEWED");

            Fragment gridFragment2 = new GridFragment(8);
            pagerAdapter.addFragment(gridFragment2, "VIEWS");

            ((GridFragment) pagerAdapter.getItem(0)).setVip(true);
            ((GridFragment) pagerAdapter.getItem(1)).setVip(true);

            //Adding adapter to pager
            binding.viewPager.setAdapter(pagerAdapter);

            //Adding onTabSelectedListener to swipe views
            binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
            // Swipes move the tab through the page-change listener above, and tab selection moves
            // the pager here, keeping both in step.
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Timber.d("onTabSelected: %s", tab.getPosition());
                    // The pager switches before updateContent so that getTitleText and
                    // getSubtitleText read the newly selected position.
                    binding.viewPager.setCurrentItem(tab.getPosition(), true);
                    updateContent();

                    if (pagerAdapter != null) {
                        // With tracked-page access, the selected grid goes into VIP mode and gets
                        // an explicit onResume to reload it. Without access, VIP mode is turned
                        // off.
                        if (GaydarApp.getUserFeatures().isTrackedPage()) {
                            ((GridFragment) pagerAdapter.getItem(tab.getPosition())).setVip(true);
                            pagerAdapter.getItem(tab.getPosition()).onResume();
                        } else {
                            ((GridFragment) pagerAdapter.getItem(tab.getPosition())).setVip(false);
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                // The tab being left always drops VIP mode, so at most the selected grid can have
                // it.
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ((GridFragment) pagerAdapter.getItem(tab.getPosition())).setVip(false);
                }
            });

            // The subscription is kept in the disposable field so disposeObserver can end it in
            // onDestroy. Events arrive on the main thread because the handler touches views.
            GaydarApp.getConversationSource().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                @Override
                public void onSubscribe(Disposable disposable) {
                    ViewedFragment.this.disposable = disposable;
                }

                @Override
                public void onNext(Object event) {
                    // Events other than RefreshEvent, and events arriving after the activity has
                    // gone, are ignored.
                    if (isFragmentActive() && event instanceof ConversationStream.RefreshEvent) {
                        updateContent();
                        refreshFirstTab();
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

            binding.upgradeButton.setOnClickListener(view -> this.onUpgradeClicked(view));

            updateContent();

            // Replaces any ads manager that getHelper created earlier with one bound to this
            // view's two ad containers.
            setHelper(new AdsManager(getActivity(), binding.gridAdView, binding.gridAltAdView));
        }
        return root;
    }

    private void onUpgradeClicked(View view) {
        showMicroPaymentDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getHelper creates the ads manager on demand when none is set, so resume and refresh have
        // a target.
        getHelper().resume();
        getHelper().refresh();
    }

    @Override
    public void onStop() {
        super.onStop();

        getHelper().stop();
    }

    public void disposeObserver() {
        // Nulling the field after disposal makes repeated calls do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            Timber.d("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ads manager is destroyed before the fields are cleared. After this, binding is null,
        // so methods that touch views must not run.
        getHelper().destroy();
        disposeObserver();
        helper = null;
        binding = null;
    }

    public String getTitleText() {
        // Position 0 gets the who-viewed-you text, and any other position gets the history text.
        return binding.viewPager.getCurrentItem() == 0 ? getString(R.string.see_who_viewed_you) : getString(R.string.see_viewed_history);
    }


    public void loadMicroPayments() {
        if (isFragmentActive()) {
            // The network country, upper-cased, is sent with the user status. Without a telephony
            // service or a network country, nothing is requested.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkCountryIso() != null) {
                String countryCode = tm.getNetworkCountryIso().toUpperCase();
                Timber.d("getAvailableMicroPayments.countryCode: %s", countryCode);
                Observable<List<MicroPaymentsHTTP>> microPaymentsObservable = GaydarApp.getSearchApi().getMicroPayments(countryCode, GaydarApp.getUserStatus());
                if (microPaymentsObservable != null) {
                    microPaymentsObservable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .retryWhen(new RetryWithDelay(16, 1000L))
                            .subscribe(new Observer<List<MicroPaymentsHTTP>>() {
                                           // The subscription is not stored, so this request is
                                           // never cancelled by onDestroy.
                                           @Override
                                           public void onSubscribe(Disposable d) {
                                           }

                                           @Override
                                           public void onNext(List<MicroPaymentsHTTP> microPaymentsHTTPList) {
                                               onMicroPaymentsLoaded(microPaymentsHTTPList);
                                           }

                                           @Override
                                           public void onError(Throwable e) {
                                               e.printStackTrace();
                                           }

                                           @Override
                                           public void onComplete() {
                                               // The analytics event is sent only on completion,
                                               // never when the request ends in error.
                                               GaydarApp.getLocationEvents().send(new AnalyticsEvents.MicroPaymentsLoaded());
                                           }
                                       }
                            );
                }
            }
        }
    }

    public void onMicroPaymentsLoaded(List<MicroPaymentsHTTP> products) {
        // Only storage happens here; the advert and the button label are not redrawn with the new
        // options.
        GaydarApp.setPurchaseOptions(products);
    }

    public String getSubtitleText() {
        return binding.viewPager.getCurrentItem() == 0 ? getString(R.string.see_who_viewed_you_1) : getString(R.string.see_who_viewed_you_1_2);
    }

    /**
     * All five checks must pass. A finishing, destroyed, detached or not-added host makes every
     * guarded method skip its work.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() &&
                !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    public AdsManager getHelper() {
        // Created on first use when no helper is set, bound to this view's two ad containers.
        if (helper == null) {
            helper = new AdsManager(getActivity(), binding.gridAdView, binding.gridAltAdView);
        }
        return helper;
    }

    /**
     * Reloads the grid shown in the first tab.
     */
    public void refreshFirstTab() {
        // When onCreateView skipped setup and no adapter exists, this does nothing.
        if (pagerAdapter != null) {
            ((GridFragment) pagerAdapter.getItem(0)).refreshGrid();
        }
    }

    public void sendPaywallShown(int productType) {
        // Reports that the paywall for productType was shown. A successful reply triggers
        // loadMicroPayments, and a failure is only logged.
        Call<ResponseBody> call = GaydarApp.getMediaApi().paywallShown(productType);
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null) {
                        Timber.i("sendPaywallShown.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());
                        // Any 2xx reply passes, because isSuccessful already covers 200 and 204.
                        // For example, a 204 with no body still loads the micro-payments.
                        if (response.code() == 200 || response.code() == 204 || response.isSuccessful()) {
                            loadMicroPayments();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    public void setHelper(AdsManager helper) {
        this.helper = helper;
    }

    public void showMicroPaymentDialog() {
        if (isFragmentActive()) {
            // The dialog is offered only when product type 25 is present and the first tab is
            // current. Otherwise the membership payment screen opens.
            MicroPaymentsHTTP payToViewProfile = GaydarApp.getMicroPayment(25);
            if (payToViewProfile != null && binding.viewPager.getCurrentItem() == 0) {
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // dialogs.
                if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
                    dialog = new MicroPaymentDialog();
                    dialog.setProductType(25);
                    dialog.setProduct(payToViewProfile);
                    dialog.show(getParentFragmentManager(), "MicroPaymentDialog");
                }
            } else {
                openMembershipPayment();
            }
        }
    }

    public void updateContent() {
        // Users with tracked-page access never see the advert and never trigger the paywall
        // report.
        if (GaydarApp.getUserFeatures().isTrackedPage()) {
            binding.guestAdvertContainer.setVisibility(View.GONE);
        } else {
            if (!paywallSent) {
                sendPaywallShown(25);
                paywallSent = true;
            }
            updateUpgradeButton();
            binding.advertTitle.setText(getTitleText());
            binding.advertText1.setText(getSubtitleText());
            binding.guestAdvertContainer.setVisibility(View.VISIBLE);
        }
    }

    public void openMembershipPayment() {
        Intent intent = new Intent(getActivity(), MembershipPaymentActivity.class);
        // These flags bring back an existing payment activity in the task instead of stacking
        // another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    public void updateUpgradeButton() {
        if (isFragmentActive()) {
            MicroPaymentsHTTP payToViewProfile = GaydarApp.getMicroPayment(25);
            // This is the same condition that showMicroPaymentDialog uses, so the label matches
            // what a tap will open.
            if (payToViewProfile != null && binding.viewPager.getCurrentItem() == 0) {
                ProductDetails details = BillingUtils.findProductDetails(payToViewProfile.getProductName());
                // The priced label needs billing product details with a non-empty formatted price.
                // A found offer whose price is an empty string falls back to the generic upgrade
                // text.
                if (details != null && !Utils.isEmpty(details.getOneTimePurchaseOfferDetails().getFormattedPrice())) {
                    binding.upgradeButton.setText(getString(R.string.unlock_now_for, details.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                } else {
                    binding.upgradeButton.setText(R.string.upgrade_to_vip);
                }
            } else {
                binding.upgradeButton.setText(R.string.upgrade_to_vip);
            }
        }
    }
}
