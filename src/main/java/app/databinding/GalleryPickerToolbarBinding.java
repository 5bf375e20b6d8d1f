/*
 * Gives typed access to the gallery picker toolbar: a title text and a send button inside a
 * Toolbar root, with the toolbar field being that root. The class has only bind, which takes an
 * already inflated tree, finds the title, casts the root, then finds the button. It throws a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class GalleryPickerToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button btnToolbarSend;

  @NonNull
  public final TextView galleryPickerToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private GalleryPickerToolbarBinding(@NonNull Toolbar rootView, @NonNull Button btnToolbarSend,
      @NonNull TextView galleryPickerToolbarTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnToolbarSend = btnToolbarSend;
    this.galleryPickerToolbarTitle = galleryPickerToolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static GalleryPickerToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.galleryPickerToolbarTitle;
      TextView galleryPickerToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (galleryPickerToolbarTitle == null) {
        break missingId;
      }

      // Because this cast sits between the two lookups, a missing title is reported before a wrong
      // root type is seen, while a missing button is checked only after the cast succeeds.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbarBtnSend;
      // The field btnToolbarSend is filled from the id toolbarBtnSend.
      Button btnToolbarSend = ViewBindings.findChildViewById(rootView, id);
      if (btnToolbarSend == null) {
        break missingId;
      }

      return new GalleryPickerToolbarBinding((Toolbar) rootView, btnToolbarSend,
          galleryPickerToolbarTitle, toolbar);
    }
    // Example: if the title is present but toolbarBtnSend is absent, id holds R.id.toolbarBtnSend,
    // and that name is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
