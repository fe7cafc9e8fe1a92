/*
 * Lets ButterKnife bind DefaultAdSplashActivity: bind builds a DefaultAdSplashActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.defaultad;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DefaultAdSplashActivity_ViewBinder implements ViewBinder<DefaultAdSplashActivity> {
  @Override
  public Unbinder bind(Finder finder,
      DefaultAdSplashActivity target, Object source) {
    return new DefaultAdSplashActivity_ViewBinding<>(target, finder, source);
  }
}
