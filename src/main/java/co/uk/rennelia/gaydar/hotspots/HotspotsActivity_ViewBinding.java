/*
 * Binds HotspotsActivity's toolbar, toolbar title and add-hotspots button. At construction it
 * assigns each field the result of a_2.c on the source view, and unbind clears those three fields
 * again.
 */
package co.uk.rennelia.gaydar.hotspots;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import m2.a_2;

public class HotspotsActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can reach the activity's fields; null once unbind has run.
   */
  private HotspotsActivity target;

  public HotspotsActivity_ViewBinding(HotspotsActivity target, View source) {
    this.target = target;
    target.mToolbar = a_2.c(source, 2131363073, "field 'mToolbar'", Toolbar.class);
    target.tv_ToolbarTitle = a_2.c(source, 2131362892, "field 'tv_ToolbarTitle'", TextView.class);
    target.btn_add_hotspots = a_2.c(source, 2131361970, "field 'btn_add_hotspots'", Button.class);
  }

  @Override
  public void unbind() {
    HotspotsActivity target = this.target;
    // A repeated unbind returns here quietly, because the first call already nulled the reference.
    if (target == null) return;
    // The held reference is dropped before the fields are cleared, so a later unbind takes the
    // early return above.
    this.target = null;

    target.mToolbar = null;
    target.tv_ToolbarTitle = null;
    target.btn_add_hotspots = null;
  }
}
