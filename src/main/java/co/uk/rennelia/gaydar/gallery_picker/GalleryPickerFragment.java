/*
 * Shows the user's public or private media in a three-column grid so one item can be picked and
 * sent back. A GalleryPickerPresenter, created lazily unless setPresenter supplies one, loads
 * media on resume and on pull-to-refresh and pushes results through setItems and onLoadingChanged.
 * Each gallery's last list is cached, so switching the segmented control reuses it and asks the
 * presenter to load only when that cache is empty. Tapping an item records its media key, and the
 * send button finishes with that key as the result.
 */
package co.uk.rennelia.gaydar.gallery_picker;

import listeners.OnItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery_picker.adapters.GalleryPickerItem;
import co.uk.rennelia.gaydar.utils.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickerFragment extends Fragment implements  GalleryPickerView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<GalleryPickerItem> {

    /**
     * Per-gallery caches, written by setItems according to isPublic at the moment of the call.
     */
    private List<GalleryPickerItem> publicMedia = new ArrayList<>();
    private List<GalleryPickerItem> privateMedia = new ArrayList<>();

    @BindView(2131362836)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.gallery_picker_toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbarBtnSend)
    protected Button toolbarBtnSend;
    @BindView(R.id.rg_gallery_pics)
    protected SegmentedGroup rg_gallery_pics;
    @BindView(2131362951)
    protected SwipeRefreshLayout swipeRefreshLayout;

    private wb.a_2<GalleryPickerItem> adapter;
    /**
     * An empty string means nothing is picked; the value is kept across gallery switches and
     * changes only on a tap.
     */
    private String selectedMediaId = "";
    private GalleryPickerPresenter presenter;
    /**
     * Starts true, so the first setItems result is stored as public media.
     */
    private boolean isPublic = true;

    @Override
    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public void setItems(List<GalleryPickerItem> items, boolean reset) {
        // A reset always builds a new adapter and rewires the refresh layout, so the reset block
        // below operates on that fresh adapter.
        if (adapter == null || reset) {
            setupRecycler();
        }

        // isPublic must already match the gallery these items belong to; onGalleryTypeChanged sets
        // it before calling here.
        if (isPublic()) {
            publicMedia = items;
        } else {
            privateMedia = items;
        }

        if (reset && adapter != null) {
            adapter.r0();

            if (adapter.u0() != null) {
                adapter.u0().clear();
            }

            adapter.notifyDataSetChanged();
        }

        adapter.p0(items);
        adapter.notifyDataSetChanged();
    }

    public void setupRecycler() {
        swipeRefreshLayout.setColorSchemeResources(2131099673, 2131100484, 2131100550, 2131100533, 2131099970);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new wb.a_2<>();
        adapter.n0(true);
        adapter.f0(this);

        // Three columns per row; setHasFixedSize tells the RecyclerView that its size does not
        // depend on adapter contents.
        GridLayoutManager mLayoutManager = new GridLayoutManager(h1(), 3);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public static GalleryPickerFragment newInstance() {
        return new GalleryPickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Created on first use with this fragment as its view, unless setPresenter has already
     * supplied one.
     */
    public GalleryPickerPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GalleryPickerPresenterImpl(this);
        }
        return presenter;
    }

    @Override
    public boolean onItemClick(View v, com.mikepenz.fastadapter.c_2<GalleryPickerItem> adapter, GalleryPickerItem item, int position) {
        this.adapter.Z(position);

        // A null item clears the selection to the empty string.
        if (item != null) {
            selectedMediaId = item.getMediaKey();
        } else {
            selectedMediaId = "";
        }

        return false;
    }

    private void onGalleryTypeChanged(RadioGroup radioGroup, int checkedId) {
        if (R.id.rg_gallery_private == checkedId) {
            setPublic(false);

            // A non-empty cache is redisplayed with a reset; otherwise the presenter is asked to
            // load that gallery.
            if (privateMedia != null && !privateMedia.isEmpty()) {
                setItems(privateMedia, true);

            } else {
                getPresenter().loadPrivateMedia();
            }
        } else if (R.id.rg_gallery_public == checkedId) {
            setPublic(true);

            if (publicMedia != null && !publicMedia.isEmpty()) {
                setItems(publicMedia, true);

            } else {
                getPresenter().loadPublicMedia();
            }
        }
    }

    @Override
    public void onRefresh() {
        getPresenter().loadMedia();
    }

    private void setRefreshing(boolean isLoading) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isLoading);
        }
    }

    public void finishWithResult() {
        if (h1() == null) {
            return;
        }

        // The result is set only when there is a selection; otherwise finish runs without
        // setResult, leaving the caller Android's default cancelled result.
        if (!Utils.isEmpty(selectedMediaId)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("mediaId", selectedMediaId);
            h1().setResult(Activity.RESULT_OK, returnIntent);
        }

        h1().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558512, container, false);
        ButterKnife.bind(this, view);

        if (h1() != null) {
            // Any exception while installing the toolbar is ignored, so view creation continues
            // without the title setup.
            try {
                ((AppCompatActivity) h1()).setSupportActionBar(mToolbar);
                if (((AppCompatActivity) h1()).R1() != null) {
                    ((AppCompatActivity) h1()).setTitle(getString(2131886465));
                    ((AppCompatActivity) h1()).R1().s(true);
                    ((AppCompatActivity) h1()).R1().v(2131231026);
                }
            } catch (Exception e) {
            }
        }

        setupRecycler();

        // Saved state is handed to the adapter built just above, so this must come after
        // setupRecycler.
        if (savedInstanceState != null) {
            adapter.k0(savedInstanceState);
        }

        toolbarBtnSend.setOnClickListener(this);
        rg_gallery_pics.setOnCheckedChangeListener((radioGroup, checkedId) -> onGalleryTypeChanged(radioGroup, checkedId));

        return view;
    }

    @Override
    public void setPresenter(GalleryPickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadingChanged(boolean isChanged, boolean isPublic) {
        // Posted to the RecyclerView's queue, so the spinner change runs later on the UI thread.
        mRecyclerView.post(() -> setRefreshing(isChanged));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbarBtnSend) {
            finishWithResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads media on every resume, not only the first.
        getPresenter().loadMedia();
    }
}
