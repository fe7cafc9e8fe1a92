package com.torvetra.views.adviews.yumi;

import butterknife.Unbinder;
import butterknife.a.b_2;

public final class YumiAdsActivity_ViewBinder implements b_2<YumiAdsActivity> {
  @Override
  public Unbinder a(butterknife.a.a_2 finder, YumiAdsActivity target, Object source) {
    // Each call builds a new binding; finder and source pass straight through.
    return new YumiAdsActivity_ViewBinding<>(target, finder, source);
  }
}
