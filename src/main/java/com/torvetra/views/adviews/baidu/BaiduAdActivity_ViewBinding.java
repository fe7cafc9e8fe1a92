/*
 * Fills BaiduAdActivity's view fields from the layout when the activity is bound and clears them
 * in unbind. Each lookup pairs a view id with the field's expected class and a label used in the
 * error message; the binder assigns the fields directly, so they must not be private.
 */
package com.torvetra.views.adviews.baidu;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.torvetra_private_space.splash.R;

/**
 * View binder for BaiduAdActivity. findRequiredViewAsType fails at bind time if a view is missing
 * from the layout or has another type.
 */
public class BaiduAdActivity_ViewBinding<T extends BaiduAdActivity> implements Unbinder {
    protected T target;

    public BaiduAdActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // The first lookup that throws ends binding, leaves the fields after it unset and aborts
        // the activity's onCreate.
        target.mAdView = finder.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", RelativeLayout.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_pname, "field 'mTvPname'", TextView.class);
        target.mRlLoad = finder.findRequiredViewAsType(source, R.id.rl_load, "field 'mRlLoad'", RelativeLayout.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        // The field gets an ImageView; the class passed here must match the field's declared type
        // or the assignment will not compile.
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the views is what the activity's SDK callbacks check for before touching them.
        target.mAdView = null;
        target.mSkipView = null;
        target.mIconLoading = null;
        target.mIvIcon = null;
        target.mTvPname = null;
        target.mRlLoad = null;
        target.mIncludeLoading = null;
        target.mTvSource = null;
        target.mRemoveAds = null;
        // Cleared last, so the next unbind call finds null and throws.
        this.target = null;
    }
}
