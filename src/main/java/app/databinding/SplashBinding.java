/*
 * Inflates or binds the activity_splash layout, a RelativeLayout holding an icon ImageView and a
 * RippleBackground from the skyfishjy library. inflate builds the view and passes it to bind,
 * which resolves iv_splash_icon, then rl_splash_ripple. It throws a NullPointerException with the
 * resource name of the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.uk.rennelia.gaydar.R;

import com.skyfishjy.library.RippleBackground;

import androidx.viewbinding.ViewBindings;

public final class SplashBinding {
  private final RelativeLayout rootView;

  public final ImageView splashIcon;

  public final RippleBackground rippleBackground;

  private SplashBinding(RelativeLayout rootView, ImageView splashIcon,
      RippleBackground rippleBackground) {
    this.rootView = rootView;
    this.splashIcon = splashIcon;
    this.rippleBackground = rippleBackground;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and without attaching.
   */
  public static SplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SplashBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SplashBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_splash_icon;
      ImageView splashIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (splashIcon == null) {
        break missingId;
      }

      id = R.id.rl_splash_ripple;
      // The cast assumes the layout declares rl_splash_ripple as a RippleBackground; another view
      // type with this id gives a ClassCastException.
      RippleBackground rippleBackground =
          (RippleBackground) ViewBindings.findChildViewById(rootView, id);
      if (rippleBackground == null) {
        break missingId;
      }

      return new SplashBinding((RelativeLayout) rootView, splashIcon, rippleBackground);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
