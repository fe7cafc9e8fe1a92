/*
 * Binds TencentAdNativeActivity's ten view fields, including the splash container and placeholder
 * image, and nulls them all in unbind. Its loading views come from include_sshangde_loading and
 * iv_icon_loading rather than the ids the other splash screens use, so layouts cannot be swapped
 * between them without editing these lines.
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
 * View binder for TencentAdNativeActivity. findRequiredViewAsType fails at bind time if a view is missing
 * from the layout or has another type.
 */
public class TencentAdNativeActivity_ViewBinding<T extends TencentAdNativeActivity> implements Unbinder {
    protected T target;

    public TencentAdNativeActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // Each lookup throws if the view is absent or of another class, so once the constructor
        // returns every field is non-null.
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_pname, "field 'mTvPname'", TextView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_sshangde_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.iv_icon_loading, "field 'mIconLoading'", GifView.class);
        target.mRlLoad = finder.findRequiredViewAsType(source, R.id.rl_load, "field 'mRlLoad'", RelativeLayout.class);
        target.mSplashContainer = finder.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.mSplashHolder = finder.findRequiredViewAsType(source, R.id.splash_holder, "field 'mSplashHolder'", ImageView.class);
        // The field gets an ImageView; the class passed here must match the field's declared type.
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws; nothing is cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRemoveAds = null;
        target.mIvIcon = null;
        target.mTvPname = null;
        target.mIncludeLoading = null;
        target.mSkipView = null;
        target.mIconLoading = null;
        target.mRlLoad = null;
        target.mSplashContainer = null;
        target.mSplashHolder = null;
        target.mTvSource = null;
        // Cleared last, so the null check at the top guards every later call.
        this.target = null;
    }
}
