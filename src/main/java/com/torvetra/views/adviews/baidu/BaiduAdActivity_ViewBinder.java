/*
 * Lets ButterKnife bind BaiduAdActivity: bind builds a BaiduAdActivity_ViewBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.baidu;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaiduAdActivity_ViewBinder implements ViewBinder<BaiduAdActivity> {
  @Override
  public Unbinder bind(Finder finder, BaiduAdActivity target,
      Object source) {
    return new BaiduAdActivity_ViewBinding<>(target, finder, source);
  }
}
