/*
 * Lets ButterKnife bind TencentAdSplashActivity: bind builds a TencentAdSplashActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.tencent;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TencentAdSplashActivity_ViewBinder implements ViewBinder<TencentAdSplashActivity> {
  @Override
  public Unbinder bind(Finder finder,
      TencentAdSplashActivity target, Object source) {
    return new TencentAdSplashActivity_ViewBinding<>(target, finder, source);
  }
}
