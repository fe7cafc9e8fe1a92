/*
 * Lets ButterKnife bind UniplayAdActivity: bind builds a UniplayAdActivity_ViewBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.uniplay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UniplayAdActivity_ViewBinder implements ViewBinder<UniplayAdActivity> {
  @Override
  public Unbinder bind(Finder finder, UniplayAdActivity target,
      Object source) {
    return new UniplayAdActivity_ViewBinding<>(target, finder, source);
  }
}
