/*
 * Binds the splash screen's single RippleBackground view into SplashActivity's rl_splash_ripple
 * field when constructed; unbind does nothing.
 */
package co.uk.rennelia.gaydar.splash;

import android.view.View;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.skyfishjy.library.RippleBackground;

import binding.RequiredViewFinder;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    target.rl_splash_ripple = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_splash_ripple, "field 'rl_splash_ripple'", RippleBackground.class);
  }

  @Override
  public void unbind() {
  }
}
