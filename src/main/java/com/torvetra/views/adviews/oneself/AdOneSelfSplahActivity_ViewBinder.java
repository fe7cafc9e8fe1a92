/*
 * Lets ButterKnife bind AdOneSelfSplahActivity: bind builds an AdOneSelfSplahActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.oneself;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AdOneSelfSplahActivity_ViewBinder implements ViewBinder<AdOneSelfSplahActivity> {
  @Override
  public Unbinder bind(Finder finder, AdOneSelfSplahActivity target,
      Object source) {
    return new AdOneSelfSplahActivity_ViewBinding<>(target, finder, source);
  }
}
