/*
 * Hosts two GridFragment tabs in a ViewPager kept in step with a TabLayout, plus an ad area driven
 * by an AdsManager. onCreateView binds the views, builds the tabs and pager adapter, subscribes to
 * the app-wide Rx bus and creates the AdsManager, but only when isFragmentReady holds. A WinkEvent
 * on the bus makes the first tab's grid (type 7) reload from the start. Lifecycle callbacks pass
 * resume, stop and destroy on to the AdsManager, and onDestroy also disposes the bus subscription.
 */
package co.uk.rennelia.gaydar.fendazo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.grid.GridFragment;
import co.uk.rennelia.gaydar.utils.FragmentCallback;
import co.uk.rennelia.gaydar.utils.RxEvents;

import logging.Logger;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;

import adapters.TabsPagerAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ads.AdsManager;

import schedulers.UiScheduler;

public class FendazoFragment extends Fragment implements FragmentCallback {


    /**
     * Bus subscription handle, set in onSubscribe and released by disposeSubscription; null when
     * nothing is subscribed.
     */
    private Disposable disposable;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.tv_tabs_toolbar)
    protected TextView tv_FendazoToolbarTitle;

    @BindView(R.id.fendazo_tablayout)
    protected TabLayout fendazo_tablayout;

    @BindView(R.id.fendazo_viewpager)
    protected ViewPager fendazo_viewpager;
    /**
     * Null until onCreateView builds it under isFragmentReady; refreshWinkedGrid, onResume and the
     * tab-selected handler check it first.
     */
    private TabsPagerAdapter pagerAdapter;

    @BindView(R.id.publisherAdView)
    protected PublisherAdView mPublisherAdView;
    @BindView(R.id.altAdFrameLayout)
    protected FrameLayout mAltAdsView;

    /**
     * Created lazily by getAdsManager, replaced in onCreateView and cleared in onDestroy.
     */
    private AdsManager adsManager = null;

    public FendazoFragment() {
    }

    public static FendazoFragment newInstance() {
        return new FendazoFragment();
    }

    /*
     * Checks if Fragment is ready for UI updates
     */
    public boolean isFragmentReady() {
        return  getActivity()!= null &&  !getActivity().isFinishing()
                && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    public void disposeSubscription() {
        // Guards against disposing twice; nulling the field makes any later call do nothing.
        if(disposable!=null && !disposable.isDisposed()){
            Logger.debug("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    public AdsManager getAdsManager() {
        // Lazy creation means the ad calls in onResume, onStop and onDestroy always get an
        // instance, built from the current activity and the bound ad views.
        if (adsManager == null)
            adsManager = new AdsManager(getActivity(),mPublisherAdView,mAltAdsView);
        return adsManager;
    }

    public void refreshWinkedGrid(){
        // Index 0 holds the type 7 grid because it is added to the adapter first in onCreateView.
        if(pagerAdapter != null ) {
            ((GridFragment) pagerAdapter.getItem(0)).refreshFromStart();
        }
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    /*
     * Grid type 7 selects the first tab, any other type the second one
     */
    public void selectPage(int pageIndex){
        if(fendazo_viewpager!=null){
            // Example: selectPage(7) shows page 0, while selectPage(6) or any other value shows
            // page 1.
            if(pageIndex==  7){
                fendazo_viewpager.setCurrentItem(0);
            }else {
                fendazo_viewpager.setCurrentItem(1);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fendazo_layout, container, false);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this, view);

        // When the fragment is not attached to a live activity, the view is returned with no tabs,
        // adapter, subscription or new AdsManager, so pagerAdapter stays null.
        if(isFragmentReady()) {

            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().s(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().v(R.drawable.ic_arrow_back_white_24dp);
                tv_FendazoToolbarTitle.setText(getString(R.string.title_fendazo));
            }
            // Set Tabs
            fendazo_tablayout.addTab(fendazo_tablayout.newTab().setText(getString(R.string.title_winked)));
            fendazo_tablayout.addTab(fendazo_tablayout.newTab().setText(getString(R.string.title_wink)));

            // Create an instance of the tab fragment
            GridFragment wink = new GridFragment(6);
            GridFragment winked = new GridFragment(7);

            // The page count passed here is 2, taken from the two tabs just added.
            pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fendazo_tablayout.getTabCount());
            // Add order sets page positions: winked (type 7) is page 0 and wink (type 6) is page
            // 1, matching the order of the tab titles added above.
            pagerAdapter.addFragment(winked, "WINKED");
            pagerAdapter.addFragment(wink, "FENDAZO");

            ((GridFragment) pagerAdapter.getItem(0)).setVipUser(true);
            ((GridFragment) pagerAdapter.getItem(1)).setVipUser(true);

            fendazo_viewpager.setAdapter(pagerAdapter);
            // This listener moves the tab indicator when the pager is swiped, while the tab
            // listener below moves the pager, so each follows the other.
            fendazo_viewpager.c(new TabLayout.TabLayoutOnPageChangeListener(fendazo_tablayout));
            fendazo_tablayout.d(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Logger.debug("onTabSelected: %s", tab.getPosition());
                    // Selecting a tab turns on VIP mode for its grid and calls that grid's
                    // onResume directly so it reloads; the tab being left has VIP mode turned off
                    // in onTabUnselected.
                    fendazo_viewpager.setCurrentItem(tab.getPosition(), true);
                    if(pagerAdapter!=null ) {
                        ((GridFragment) pagerAdapter.getItem(tab.getPosition())).setVipUser(true);
                        pagerAdapter.getItem(tab.getPosition()).onResume();
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ((GridFragment) pagerAdapter.getItem(tab.getPosition())).setVipUser(false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Events are observed on the main thread so grid refreshes touch views on the UI
            // thread; events other than WinkEvent are ignored, as are any that arrive once the
            // fragment is no longer ready.
            GaydarApp.getRxBus().toObservable()
                    .observeOn(UiScheduler.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object event) {
                            if(isFragmentReady() ) {
                                if (event instanceof RxEvents.WinkEvent)
                                    refreshWinkedGrid();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; after onError the stream has ended, so
                            // later wink events no longer refresh the grid.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            // Initializing with current context
            setAdsManager(new AdsManager(getActivity(), mPublisherAdView, mAltAdsView));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads are destroyed before the references are dropped; if no AdsManager exists yet,
        // getAdsManager creates one just for this call.
        getAdsManager().destroy();
        disposeSubscription();
        adsManager = null;
        mPublisherAdView = null;
        mAltAdsView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume");
        if(pagerAdapter!=null){
            // Re-runs onResume on the visible grid so it refreshes when the fragment comes back to
            // the foreground.
            pagerAdapter.getItem(fendazo_viewpager.getCurrentItem()).onResume();
        }
        // The ad manager is resumed first and then refreshed.
        getAdsManager().resume();
        getAdsManager().refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ads are stopped on every onStop, whether or not the fragment was ready when its view was
        // created.
        getAdsManager().stop();
    }
}
