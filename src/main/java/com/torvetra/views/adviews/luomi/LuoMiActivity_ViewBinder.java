/*
 * Lets ButterKnife bind LuoMiActivity: bind builds a LuoMiActivity_ViewBinding from the target,
 * finder and source and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.luomi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LuoMiActivity_ViewBinder implements ViewBinder<LuoMiActivity> {
  @Override
  public Unbinder bind(Finder finder, LuoMiActivity target,
      Object source) {
    return new LuoMiActivity_ViewBinding<>(target, finder, source);
  }
}
