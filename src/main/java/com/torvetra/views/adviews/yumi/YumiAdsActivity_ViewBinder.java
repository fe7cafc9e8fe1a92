/*
 * ButterKnife binder for YumiAdsActivity: bind builds a YumiAdsActivity_ViewBinding for the target
 * and returns it as the Unbinder.
 */
package com.torvetra.views.adviews.yumi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YumiAdsActivity_ViewBinder implements ViewBinder<YumiAdsActivity> {
  @Override
  public Unbinder bind(Finder finder, YumiAdsActivity target, Object source) {
    return new YumiAdsActivity_ViewBinding<>(target, finder, source);
  }
}
