/*
 * Shows private or public gallery images in a selectable three-column grid and hands the chosen
 * image path back to the host activity. A radio group switches between the two galleries, reusing
 * each gallery's cached list or asking the presenter to load it. The presenter calls back through
 * GalleryView to toggle the spinner, record which gallery is shown and deliver items via
 * showMedia. Tapping an item records its path in selectedMediaId, and the send button finishes the
 * activity with that path as its result.
 */
package app.gallery2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.FragmentGalleryPickerBinding;
import app.gallery3.GalleryImageItem;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import com.mikepenz.fastadapter.IAdapter;

import java.util.ArrayList;
import java.util.List;

import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.select.SelectExtension;

import kotlin.jvm.functions.Function4;

public class GalleryFragment extends Fragment implements GalleryView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Function4 {

  /**
   * Last items shown for each gallery, filled by showMedia according to privateMode; a null or
   * empty list makes a radio switch load from the presenter instead of reusing it.
   */
  private List<GalleryImageItem> privateItems = new ArrayList<>();
  private List<GalleryImageItem> publicItems = new ArrayList<>();

  /**
   * Image path of the selected item, or empty when nothing is selected; finishWithResult sets a
   * result only when this is non-empty.
   */
  private String selectedMediaId = "";

  /**
   * Which gallery is shown; true by default, so the refresh in onResume first loads the private
   * gallery.
   */
  private boolean privateMode = true;

  private GalleryPresenter presenter;
  private FastItemAdapter<GalleryImageItem> adapter;
  private FragmentGalleryPickerBinding binding;

  /**
   * setPrivate runs before showMedia so the redisplayed items are cached under the gallery just
   * chosen; an empty cache instead triggers a load whose result arrives later through showMedia.
   */
  private void onRadioChanged(RadioGroup radioGroup, int checkedId) {
    if (R.id.rb_public_g == checkedId) {
      setPrivate(false);
      if (publicItems == null || publicItems.isEmpty()) {
        getPresenter().loadPublicGallery();
      } else {
        showMedia(publicItems, true);
      }
    } else if (R.id.rb_private_g == checkedId) {
      setPrivate(true);
      if (privateItems == null || privateItems.isEmpty()) {
        getPresenter().loadPrivateGallery();
      } else {
        showMedia(privateItems, true);
      }
    }
  }

  private void showRefreshing(boolean isLoading){
    binding.swipeRefreshLayout.setRefreshing(isLoading);
  }

  public static GalleryFragment newInstance() {
    return new GalleryFragment();
  }

  @Override
  public void setPrivate(boolean privateGallery) {
    privateMode = privateGallery;
  }

  /**
   * Creates the presenter lazily; GalleryPresenterImpl's constructor also calls setPresenter with
   * itself, so both assignments store the same instance.
   */
  public GalleryPresenter getPresenter() {
    if (presenter == null) {
      presenter = new GalleryPresenterImpl(this);
    }
    return presenter;
  }

  /**
   * Called through invoke after a tap; keeps the item's path while the item reports itself
   * selected and clears it otherwise. Returning false reports the click as not consumed.
   */
  public Boolean onMediaSelected(View itemView, IAdapter holder,
      GalleryImageItem mediaItem, Integer innerPosition) {
    if (mediaItem != null && mediaItem.isSelected()) {
      selectedMediaId = mediaItem.getImagePath();
    } else {
      selectedMediaId = "";
    }
    return false;
  }

  @Override
  public void setLoading(final boolean pIsLoading, boolean isPull) {
    // Posted to the RecyclerView so the spinner change runs from the UI thread's message queue,
    // whatever thread called setLoading.
    binding.rvIcons.post(() -> showRefreshing(pIsLoading));
  }

  @Override
  public void onRefresh() {
    getPresenter().refresh();
  }

  /**
   * With no selection no result is set, so the caller receives the activity's default result when
   * it finishes.
   */
  public void finishWithResult() {
    if (getActivity() != null) {
      if (!Utils.isEmpty(selectedMediaId)) {
        Intent intent = new Intent();
        intent.putExtra("mediaId", selectedMediaId);
        getActivity().setResult(Activity.RESULT_OK, intent);
      }

      getActivity().finish();
    }
  }

  @Override
  public void setPresenter(GalleryPresenter presenter) {
    this.presenter = presenter;
  }

  // Click callback of the adapter; forwards to onMediaSelected
  @Override
  public Object invoke(Object itemView, Object holder, Object mediaItem, Object innerPosition) {
    // The raw Function4 arguments are cast to the types onMediaSelected expects; an argument of
    // another type throws ClassCastException.
    return onMediaSelected((View) itemView, (IAdapter) holder, (GalleryImageItem) mediaItem, (Integer) innerPosition);
  }

  @Override
  public boolean isPrivate() {
    return privateMode;
  }

  @Override
  public void showMedia(final List<GalleryImageItem> items, final boolean clearList) {

    // A new adapter is built when none exists or the list is being replaced, which also drops the
    // earlier adapter's selection state.
    if (adapter == null || clearList) {
      setupRecyclerView();
    }

    // Items are cached under whichever gallery isPrivate reports at this moment, so callers set
    // the mode before delivering items.
    if (isPrivate()) {
      privateItems = items;
    } else {
      publicItems = items;
    }
    if(clearList && adapter !=null){
      adapter.clear();
      if(adapter.getAdapterItems() !=null) {
        adapter.getAdapterItems().clear();
      }
      adapter.notifyAdapterDataSetChanged();
    }
    adapter.add(items);
    adapter.notifyAdapterDataSetChanged();
  }

  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.toolbarBtnSend:
        finishWithResult();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = FragmentGalleryPickerBinding.inflate(inflater, container, false);
    View root = binding.getRoot();

    // Toolbar setup casts the host to AppCompatActivity; any exception is swallowed, so the grid
    // is still built, just without title and up arrow.
    if (getActivity() != null) {
      try {
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbarGalleryPicker.toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
          ((AppCompatActivity) getActivity()).setTitle(getString(R.string.gd_gallery));
          ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
      } catch (Exception e) {
        // IGNORE.
      }
    }
    // The adapter must exist before saved selection state can be restored into it.
    setupRecyclerView();
    if (savedInstanceState != null) {
      adapter.withSavedInstanceState(savedInstanceState);
    }
    binding.toolbarGalleryPicker.btnToolbarSend.setOnClickListener(this);
    binding.rgGalleryPics.setOnCheckedChangeListener((radioGroup, i) -> onRadioChanged(radioGroup,i));
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disposes the presenter's pending loads so their callbacks stop reaching this fragment.
    getPresenter().destroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    //Show private as default
    getPresenter().refresh();
  }

  /**
   * Builds a fresh adapter on each call, with selection that redraws the changed item, makes this
   * fragment the click listener through invoke, and attaches it to a fixed-size three-column grid;
   * pull-to-refresh is wired to onRefresh.
   */
  public void setupRecyclerView() {
    binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.accent,
            R.color.orange_500,
            R.color.red_500,
            R.color.purple_500,
            R.color.green_500);

    binding.swipeRefreshLayout.setOnRefreshListener(this);

    adapter = new FastItemAdapter<>();
    SelectExtension<GalleryImageItem> selection = new SelectExtension<>(adapter);
    selection.setSelectable(true);
    selection.setSelectWithItemUpdate(true);
    adapter.addExtension(selection);
    adapter.setOnClickListener(this);

    GridLayoutManager columnLayoutManager = new GridLayoutManager(getActivity(), 3);
    DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
    binding.rvIcons.setItemAnimator(itemAnimator);
    binding.rvIcons.setHasFixedSize(true);
    binding.rvIcons.setLayoutManager(columnLayoutManager);
    binding.rvIcons.setAdapter(adapter);
  }
}
