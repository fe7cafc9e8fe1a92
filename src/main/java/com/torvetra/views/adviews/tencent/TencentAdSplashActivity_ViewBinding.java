/*
 * Binds TencentAdSplashActivity's eleven view fields and nulls them in unbind; its ids match
 * DefaultAdSplashActivity's binding one for one, including both skip views. The constructor runs
 * inside ButterKnife.bind during BaseActivity.onCreate, so the fields are set before initView and
 * initData, and unbind runs from onDestroy after onStopWaiting, so that hook still sees live
 * views.
 */
package com.torvetra.views.adviews.tencent;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.torvetra_private_space.splash.R;

/**
 * T lets the binder take the activity or any subclass of it, since the fields are assigned through
 * the T reference.
 */
public class TencentAdSplashActivity_ViewBinding<T extends TencentAdSplashActivity> implements
                                                                                                      Unbinder {
    /**
     * Kept only so unbind knows which activity to clear; null once unbound.
     */
    protected T target;

    /**
     * Each field is looked up by its view id in source. The string names the field for lookup
     * errors.
     */
    public TencentAdSplashActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // If this or a later lookup throws, the fields after it stay unset and the exception ends
        // the activity's onCreate.
        target.mSplashContainer = finder.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.mSplashHolder = finder.findRequiredViewAsType(source, R.id.splash_holder, "field 'mSplashHolder'", ImageView.class);
        // skip_null is required as well, so a layout without it fails here even if that view is
        // never shown.
        target.mSkipNull = finder.findRequiredViewAsType(source, R.id.skip_null, "field 'mSkipNull'", CanJumpSkipView.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_pname, "field 'mTvPname'", TextView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        // The field gets an ImageView; the class passed here must match the field's declared type.
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
        target.mRlLoad = finder.findRequiredViewAsType(source, R.id.rl_load, "field 'mRlLoad'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws. After the first call target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // After this, the activity's view null checks make its ad callbacks do nothing.
        target.mSplashContainer = null;
        target.mSplashHolder = null;
        target.mSkipNull = null;
        target.mSkipView = null;
        target.mIvIcon = null;
        target.mTvPname = null;
        target.mIconLoading = null;
        target.mIncludeLoading = null;
        target.mTvSource = null;
        target.mRemoveAds = null;
        target.mRlLoad = null;

        this.target = null;
    }
}
