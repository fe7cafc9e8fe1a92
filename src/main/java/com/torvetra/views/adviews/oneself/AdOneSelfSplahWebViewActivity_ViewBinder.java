/*
 * Lets ButterKnife bind AdOneSelfSplahWebViewActivity: bind builds an
 * AdOneSelfSplahWebViewActivity_ViewBinding from the target, finder and source and returns it as
 * the Unbinder.
 */
package com.torvetra.views.adviews.oneself;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AdOneSelfSplahWebViewActivity_ViewBinder implements ViewBinder<AdOneSelfSplahWebViewActivity> {
  @Override
  public Unbinder bind(Finder finder, AdOneSelfSplahWebViewActivity target,
      Object source) {
    return new AdOneSelfSplahWebViewActivity_ViewBinding<>(target, finder, source);
  }
}
