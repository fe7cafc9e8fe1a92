package com.torvetra.views.adviews.defaultad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.network.AdStatistics;
import com.torvetra.network.netbean.AppPretendInfo;
import com.torvetra.utils.AdActivityResolver;
import com.torvetra.utils.LogUtil;
import com.torvetra.utils.LoginUtil;
import com.torvetra.utils.PretendManager;
import com.torvetra.utils.SkipVirtualUtil;
import com.torvetra.views.adviews.tencent.PermissionCheckActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;

/**
 * Splash screen for a Tencent GDT splash ad. It loads once onPermissionReady is called, and leaves
 * the same ways as the Baidu screen: skip, countdown, timeout, repeated failure, or the next
 * queued ad.
 */
public class DefaultAdSplashActivity extends PermissionCheckActivity implements View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, SplashADListener {
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.splash_holder)
    ImageView mSplashHolder;
    @BindView(R.id.skip_null)
    CanJumpSkipView mSkipNull;
    @BindView(R.id.skip_view)
    CanJumpSkipView mSkipView;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_pname)
    TextView mTvPname;
    @BindView(R.id.icon_loading)
    GifView mIconLoading;
    @BindView(R.id.include_loading)
    RelativeLayout mIncludeLoading;
    @BindView(R.id.tv_source)
    ImageView mTvSource;
    @BindView(R.id.remove_ads)
    TextView mRemoveAds;
    @BindView(R.id.rl_load)
    RelativeLayout mRlLoad;
    private AdInfo adInfo;
    private boolean skipVirtual;
    private AppPretendInfo pretendInfo;
    private Drawable icon;
    private String label;
    private String packageName;
    private SplashAD splashAd;
    /**
     * True until an ad is shown, waiting is stopped or the activity leaves. The timeout and onNoAD
     * act only while it is true.
     */
    private boolean adPending = true;
    /**
     * Failed requests so far. The fifth failure stops retrying, so there are five requests in all.
     */
    private int noAdCount = 0;

    /**
     * Handshake with onResume. It is true while resumed, or when a jump was asked for while not
     * resumed.
     */
    public boolean resumedBefore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent_splash;
    }

    @Override
    protected void initView() {
        super.initView();
        // Posts the 6000 ms timeout before the ad is requested.
        startTimeout();
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);
            if (targetIntent != null) {
                pretendInfo = PretendManager.getInstance().getPretendInfo(targetIntent);
                try {
                    packageName = targetIntent.getComponent().getPackageName();
                    PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
                    icon = info.applicationInfo.loadIcon(getPackageManager());
                    label = info.applicationInfo.loadLabel(getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // If the package lookup fails, icon and label stay null: no icon is set and the name
            // text is empty.
            if (pretendInfo == null || TextUtils.isEmpty(pretendInfo.getIcon_pretend_path())) {
                if (icon != null) {
                    mIvIcon.setImageDrawable(icon);
                }
            } else {
                LogUtil.log("===========appPretendInfo===========" + pretendInfo.getIcon_pretend_path());
                // The disk cache is off, so a file replaced at the same path is read again.
                Glide.with(this).load(new File(pretendInfo.getIcon_pretend_path()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvIcon);
                if (!TextUtils.isEmpty(pretendInfo.getPretend_name()))
                    label = pretendInfo.getPretend_name();
            }
            if ("com.torvetra.launcher".equals(packageName))
                mTvPname.setText(getResources().getString(R.string.loading_fenshen));
            else
                mTvPname.setText(label);
        }
    }

    @Override
    protected void onPermissionReady() {
        adInfo = getIntent().getParcelableExtra("adInfo");
        if (adInfo != null) {
            // skipVirtual is set before loading, because loadSplashAd picks the skip view by it.
            if (adInfo.getType() == 1)
                skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
            loadSplashAd();
        } else {
            jumpToTarget();
        }
    }

    // Falls back to the target if no ad has been shown in time.
    public void startTimeout() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A no-op once adPending is false.
                if (adPending)
                    jumpToTarget();
            }
        }, 6000l);
    }

    private void loadSplashAd() {
        String posId;
        if (AppConstants.POSITION_MAIN == position)
            posId = "YOUR_GDT_POS_ID_1";
        else
            posId = "YOUR_GDT_POS_ID_2";
        // With skipVirtual, the SDK gets the mSkipNull view, and mSkipView gets no click listener
        // until the ad is clicked.
        if (skipVirtual) {
            // Every retry builds a new SplashAD and replaces the previous one in splashAd.
            splashAd = new SplashAD(this, mSplashContainer,
                    mSkipNull, "YOUR_GDT_APP_ID", posId, this,
                    0);
        } else {
            splashAd = new SplashAD(this, mSplashContainer, mSkipView,
                    "YOUR_GDT_APP_ID", posId, this,
                    0);
            mSkipView.setOnClickListener(this);
        }
    }

    @Override
    public void onSkipComplete() {
        jumpToTarget();
    }

    private void startTargetActivity(Class launchActivity, AdInfo info) {
        adPending = false;
        saveTarget(targetIntent, position);
        Intent intent = new Intent(this, launchActivity);
        intent.putExtra("adInfo", info);
        startActivity(intent);
        finish();
    }

    // Jumps only while resumed; otherwise marks the flag so the next onResume jumps.
    private void jumpToTarget() {
        if (resumedBefore) {
            if (targetIntent != null) {
                adPending = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            resumedBefore = true;
        }
    }

    @Override
    protected void onStopWaiting() {
        adPending = false;
    }

    /**
     * Dismissal is ignored; the skip countdown decides when to leave.
     */
    @Override
    public void onADDismissed() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // Ignored once an ad is shown or the timeout has fired, and after unbind.
        if (!adPending || mSkipView == null || mSkipNull == null
                || mSplashHolder == null) {
            return;
        }
        noAdCount++;
        if (noAdCount < 5) {
            loadSplashAd();
        } else {
            // 队列型广告，多次尝试
            if (adInfo != null) {
                // After the retries, try the next queued ad for this position. If none resolves,
                // open the target.
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                if (nextAdInfo != null) {
                    Class launchActivity = AdActivityResolver.resolve(nextAdInfo.getPlatform());
                    if (launchActivity != null) {
                        startTargetActivity(launchActivity, nextAdInfo);
                        return;
                    }
                }
            }
            jumpToTarget();
        }
    }

    @Override
    public void onADPresent() {
        // The binder nulls these views on unbind; a late SDK callback does nothing.
        if (mSkipView == null || mSkipNull == null || mSplashHolder == null || mTvSource == null)
            return;
        if (adInfo != null)
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_SHOW);
        AdStatistics.reportEvent(AppConstants.EVENT_SHOW);
        adPending = false;
        // The placeholder image is hidden only once a real ad is showing.
        mSplashHolder.setVisibility(View.GONE);
        mSkipView.setVisibility(View.VISIBLE);
        mSkipNull.setVisibility(View.VISIBLE);
        mTvSource.setVisibility(View.VISIBLE);
        mRemoveAds.setVisibility(View.VISIBLE);
        mSkipView.setSkipCompleteCallBack(this);
        mRemoveAds.setOnClickListener(this);
        // Milliseconds cut to whole seconds, e.g. 3500 gives 3. A missing or non-positive value
        // gives 5.
        if (adInfo != null && adInfo.getShowTime() > 0) {
            mSkipView.setSkipTime(adInfo.getShowTime() / 1000);
        } else {
            mSkipView.setSkipTime(5);
        }
        mSkipView.startCountDown();
    }

    @Override
    public void onADClicked() {
        if (adInfo == null) return;
        // Both branches report a click; skipVirtual also makes skip clickable from now on.
        if (skipVirtual) {
            AdStatistics.reportEvent(AppConstants.EVENT_CLICK);
            if (mSkipView != null)
                mSkipView.setOnClickListener(this);
        } else {
            AdStatistics.reportEvent(AppConstants.EVENT_CLICK);
        }
    }

    /**
     * SDK ticks are ignored; mSkipView runs its own countdown.
     */
    @Override
    public void onADTick(long l) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_view:
                jumpToTarget();
                break;
            case R.id.remove_ads:
                Intent intent = new Intent();
                if (LoginUtil.isLogin(this))
                    intent.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.BuyVipActivity"));
                else {
                    intent.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.LoginActivity"));
                    intent.putExtra("intentValue", "buy_vip");
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumedBefore = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedBefore) {
            jumpToTarget();
        }
        resumedBefore = true;
    }
}
