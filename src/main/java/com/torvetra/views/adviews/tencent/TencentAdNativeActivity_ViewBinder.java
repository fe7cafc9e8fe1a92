/*
 * Butterknife binder for TencentAdNativeActivity: bind returns a new
 * TencentAdNativeActivity_ViewBinding built from the target, finder and source, which serves as
 * the Unbinder.
 */
package com.torvetra.views.adviews.tencent;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TencentAdNativeActivity_ViewBinder implements ViewBinder<TencentAdNativeActivity> {
  @Override 
  public Unbinder bind(Finder finder, TencentAdNativeActivity target, Object source) {
    return new TencentAdNativeActivity_ViewBinding<>(target, finder, source);
  }
}
