/*
 * Binds eight views of the activity's layout into its fields when constructed, and clears those
 * same fields on unbind. The constructor looks up each view by resource id through the Finder
 * against the given source and assigns it directly to the target, so the target's fields must be
 * reachable from this package. unbind nulls every field so the views can be released, and it may
 * run only once per binding.
 */
package com.torvetra.views.adviews.uniplay;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.torvetra_private_space.splash.R;

/**
 * View binder for UniplayAdActivity. findRequiredViewAsType fails at bind time if a view is missing
 * from the layout or has another type.
 */
public class UniplayAdActivity_ViewBinding<T extends UniplayAdActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind, where it is set to null; that null is how a repeated
     * unbind is detected.
     */
    protected T target;

    public UniplayAdActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        // The field named mTvSource gets an ImageView from R.id.iv_source, so its declared type on
        // the activity must accept an ImageView.
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.iv_source, "field 'mTvSource'", ImageView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.gif_loading, "field 'mIconLoading'", GifView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_packageName, "field 'mTvPname'", TextView.class);
        // The splash container is bound as an ImageView, not as a view group, so it can only be
        // used as an image.
        target.mSplashContainer = finder.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing, which makes double teardown
        // visible.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRemoveAds = null;
        target.mSkipView = null;
        target.mIvIcon = null;
        target.mIncludeLoading = null;
        target.mTvSource = null;
        target.mIconLoading = null;
        target.mTvPname = null;
        target.mSplashContainer = null;
        // Cleared only after the fields are nulled, so the guard above sees null on any later
        // call.
        this.target = null;
    }
}
