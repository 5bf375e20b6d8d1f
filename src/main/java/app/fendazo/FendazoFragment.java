/*
 * Shows two tabs, each a GridFragment kept in a FragmentTabAdapter, with a ViewPager and a
 * TabLayout that follow each other, under a toolbar with a back arrow. The view setup also
 * subscribes to GaydarApp's user events, where a RefreshEvent reloads the first grid, and creates
 * an AdsManager over the two ad views. The AdsManager is resumed and refreshed in onResume,
 * stopped in onStop and destroyed in onDestroy, which also ends the subscription and drops the
 * binding.
 */
package app.fendazo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ads.AdsManager;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;

import com.google.android.material.tabs.TabLayout;

import tabs.FragmentTabAdapter;

import app.databinding.FendazoFragmentBinding;

import app.grid.GridFragment;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import logging.AppLog;

import base.BaseView;
import events.UserEventBus;

public class FendazoFragment extends Fragment implements BaseView {

    /**
     * Stays null unless onCreateView ran while isActive held; refreshCurrentPage and onResume
     * check for that.
     */
    private FragmentTabAdapter adapter;
    /**
     * Filled in onSubscribe and cleared by disposeSubscription.
     */
    private Disposable disposable;
    private FendazoFragmentBinding binding;
    private AdsManager presenter = null;

    public FendazoFragment() {
        //required public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment FendazoFragment.
     */
    public static FendazoFragment newInstance() {
        FendazoFragment fragment = new FendazoFragment();
        return fragment;
    }

    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            AppLog.log("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Reads the ad views from binding, so it needs onCreateView to have run.
     */
    public AdsManager getPresenter() {
        if (presenter == null) {
            presenter = new AdsManager(getActivity(), binding.gridAdView, binding.gridAltAdView);
        }
        return presenter;
    }

    /**
     * Always refreshes the grid at index 0, the one built with 7, whichever tab is showing.
     */
    public void refreshCurrentPage() {
        if (adapter != null) {
            ((GridFragment) adapter.getItem(0)).refreshGrid();
        }
    }

    public void setPresenter(AdsManager presenter) {
        this.presenter = presenter;
    }

    /**
     * 7 selects page 0 and any other value selects page 1, matching the order in which the grids
     * were added.
     */
    public void selectTab(int tabId) {
        if (tabId == 7) {
            binding.viewPager.setCurrentItem(0);
        } else {
            binding.viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FendazoFragmentBinding.inflate(getLayoutInflater());
        View mainView = binding.getRoot();
        // Inflate the layout for this fragment
        if (isActive()) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar.toolbar);
            // The toolbar setup runs only if setSupportActionBar left a non-null action bar.
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                binding.toolbar.simpleToolbarTitle.setText(getString(R.string.menu_fendazo));
            }
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.who_winked_me)));
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.my_fendazo)));
            // Built after both tabs are added, so the tab count passed is 2.
            adapter = new FragmentTabAdapter(getChildFragmentManager(), binding.tabLayout.getTabCount());
            // Index 0 holds GridFragment(7) and index 1 holds GridFragment(6); both are flagged
            // with setVip(true) right after.
            adapter.addFragment(new GridFragment(7), "WINKED");
            adapter.addFragment(new GridFragment(6), "FENDAZO");
            ((GridFragment) adapter.getItem(0)).setVip(true);
            ((GridFragment) adapter.getItem(1)).setVip(true);
            binding.viewPager.setAdapter(adapter);
            // Swipes move the selected tab and, through the listener below, tab taps move the
            // pager, keeping both on the same index.
            binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                // Marks the grid at index tab.getPosition() with setVip(true) and calls its onResume().
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    AppLog.log("onTabSelected: %s", tab.getPosition());
                    binding.viewPager.setCurrentItem(tab.getPosition(), true);
                    if (adapter != null) {
                        ((GridFragment) adapter.getItem(tab.getPosition())).setVip(true);
                        // onResume is invoked directly on the child fragment, outside the normal
                        // lifecycle.
                        adapter.getItem(tab.getPosition()).onResume();
                    }
                }

                // Clears the flag on the grid at index tab.getPosition().
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ((GridFragment) adapter.getItem(tab.getPosition())).setVip(false);
                }
            });
            // Ends any earlier subscription first, so a repeated onCreateView keeps only one
            // listener.
            disposeSubscription();
            // Events are delivered on the main thread, where refreshCurrentPage touches the grid.
            GaydarApp.getUserEvents().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(Object object) {
                    // Events arriving after the fragment leaves its activity are ignored.
                    if (isActive()) {
                        if (object instanceof UserEventBus.RefreshEvent) {
                            refreshCurrentPage();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Under the Rx contract the stream ends after onError, so no further refresh
                    // events arrive.
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
            // A previous AdsManager from an earlier view is destroyed before it is replaced.
            if (presenter != null) {
                presenter.destroy();
            }
            setPresenter(new AdsManager(getActivity(), binding.gridAdView, binding.gridAltAdView));
        }
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order matters: presenter and binding are read here before they are set to null below.
        getPresenter().destroy();
        disposeSubscription();
        presenter = null;
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("onResume");
        if (adapter != null) {
            // Resumes only the grid on the current page.
            adapter.getItem(binding.viewPager.getCurrentItem()).onResume();
        }
        // resume runs before refresh on the same AdsManager instance.
        getPresenter().resume();
        getPresenter().refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().stop();
    }

    /**
     * Same checks as the guard in onNext: a live, non-finishing activity and an added,
     * non-detached fragment.
     */
    public boolean isActive() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed() &&
                !isDetached() &&
                isAdded();
    }
}
