/*
 * Binds eight views of the activity's layout into its fields when constructed, and clears the same
 * fields on unbind. Each view is found by resource id through the Finder against the source and
 * written straight into the target. Unlike a plain lookup, a missing or mistyped view stops the
 * binding at once. unbind releases the views and is allowed only once.
 */
package com.torvetra.views.adviews.yumi;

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
 * View binder for YumiAdsActivity. findRequiredViewAsType fails at bind time if a view is missing
 * from the layout or has another type.
 */
public class YumiAdsActivity_ViewBinding<T extends YumiAdsActivity> implements Unbinder {
    /**
     * Holds the activity while bound; null after unbind marks the binding as cleared.
     */
    protected T target;

    public YumiAdsActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
        // The ad host is bound as a FrameLayout, so it must be a FrameLayout or a subclass of one
        // in the layout.
        target.mAdView = finder.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", FrameLayout.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        // Here mTvSource comes from R.id.tv_source and is still an ImageView, even though its name
        // suggests text.
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_pname, "field 'mTvPname'", TextView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        // The loading icon is looked up under R.id.icon_loading and must be a GifView.
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws, so teardown code must call it at most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRemoveAds = null;
        target.mAdView = null;
        target.mSkipView = null;
        target.mTvSource = null;
        target.mIvIcon = null;
        target.mTvPname = null;
        target.mIncludeLoading = null;
        target.mIconLoading = null;
        // Set last, after all fields are nulled, so a later call reaches the guard above.
        this.target = null;
    }
}
