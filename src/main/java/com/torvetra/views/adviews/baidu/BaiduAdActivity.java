package com.torvetra.views.adviews.baidu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.base.BaseActivity;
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

import java.io.File;

/**
 * Splash screen that shows one Baidu splash ad, then opens targetIntent. Leaving happens through
 * jumpToTarget on skip, countdown end, timeout or repeated failure, or through startTargetActivity
 * when another ad is queued for this position.
 */
public class BaiduAdActivity extends BaseActivity implements View.OnClickListener, SplashAdListener, CanJumpSkipView.SkipCompleteCallBack {
    @BindView(R.id.ad_view)
    RelativeLayout mAdView;
    @BindView(R.id.skip_view)
    CanJumpSkipView mSkipView;
    @BindView(R.id.icon_loading)
    GifView mIconLoading;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_pname)
    TextView mTvPname;
    @BindView(R.id.rl_load)
    RelativeLayout mRlLoad;
    @BindView(R.id.include_loading)
    RelativeLayout mIncludeLoading;
    @BindView(R.id.tv_source)
    ImageView mTvSource;
    @BindView(R.id.remove_ads)
    TextView mRemoveAds;
    private AdInfo adInfo;
    private int adType = 0;
    private boolean skipVirtual;
    private AppPretendInfo pretendInfo;
    private Drawable icon;
    private String label;
    private String packageName;
    /**
     * True until an ad is shown, waiting is stopped or the activity leaves. The timeout and
     * onAdFailed act only while it is true.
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
        return R.layout.activity_baidu_splash;
    }

    @Override
    protected void initView() {
        super.initView();
        // Posted before the ad is requested, so even a request that never calls back ends after 5
        // s.
        startTimeout();
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);
            // If the package lookup fails, icon and label stay null: no icon is set and the name
            // text is empty.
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
            if (pretendInfo == null || TextUtils.isEmpty(pretendInfo.getIcon_pretend_path())) {
                if (icon != null) {
                    mIvIcon.setImageDrawable(icon);
                }
            } else {
                LogUtil.log("===========appPretendInfo===========" + pretendInfo.getIcon_pretend_path());
                // The disk cache is off, so a file replaced at the same path is read again instead
                // of served from Glide's cache.
                Glide.with(this).load(new File(pretendInfo.getIcon_pretend_path()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvIcon);
                if (!TextUtils.isEmpty(pretendInfo.getPretend_name()))
                    label = pretendInfo.getPretend_name();
            }
            // One launcher package gets a fixed string resource instead of its label.
            if ("com.torvetra.launcher".equals(packageName))
                mTvPname.setText(getResources().getString(R.string.loading_fenshen));
            else
                mTvPname.setText(label);
        }
    }

    @Override
    protected void initData() {
        adInfo = getIntent().getParcelableExtra("adInfo");
        // With no ad to show, go straight to the target.
        if (adInfo != null) {
            adType = adInfo.getType();
            loadAd();
        } else {
            jumpToTarget();
        }
    }

    @Override
    protected void onStopWaiting() {
        adPending = false;
    }

    @Override
    public void onAdPresent() {
        // The binder nulls these views on unbind; an SDK callback arriving after that does
        // nothing.
        if (mSkipView == null || mTvSource == null || mRemoveAds == null)
            return;
        if (adType == 1) {
            skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
        }
        LogUtil.log("mAdSkipVirtual= =" + adType + "   mSkipVirtual= =" + skipVirtual);
        if (adInfo != null)
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_SHOW);
        adPending = false;
        mSkipView.setVisibility(View.VISIBLE);
        mTvSource.setVisibility(View.VISIBLE);
        mRemoveAds.setVisibility(View.VISIBLE);
        // With skipVirtual, the skip view stays unclickable until the ad is clicked (see
        // onAdClick), though the countdown still ends the screen.
        if (!skipVirtual)
            mSkipView.setOnClickListener(this);
        mSkipView.setSkipCompleteCallBack(this);
        mRemoveAds.setOnClickListener(this);
        // Show time is in milliseconds and is cut to whole seconds by integer division, e.g. 3500
        // gives 3. A missing or non-positive value gives 5.
        if (adInfo != null && adInfo.getShowTime() > 0) {
            mSkipView.setSkipTime(adInfo.getShowTime() / 1000);
        } else {
            mSkipView.setSkipTime(5);
        }
        mSkipView.startCountDown();
    }

    /**
     * Ad dismissal is ignored; the skip countdown decides when to leave.
     */
    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdFailed(String s) {
        // Ignored once an ad is shown or the timeout has fired, and after unbind.
        if (!adPending || mSkipView == null) return;
        noAdCount++;
        if (noAdCount < 5) {
            loadAd();
        } else {
            // 队列型广告，多次尝试
            if (adInfo != null) {
                // After the retries, try the next queued ad for this position in the activity for
                // its platform. If none resolves, open the target.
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
    public void onAdClick() {
        if (adInfo == null) return;
        // Once the ad is clicked, the skip view becomes clickable.
        if (skipVirtual) {
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
            if (mSkipView != null)
                mSkipView.setOnClickListener(this);
        } else {
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK_EFFECTIVE);
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
        }
    }

    private void loadAd() {
        // Reported for every attempt, retries included. Called only when adInfo is non-null.
        AdStatistics.reportAdEvent(adInfo.getId(), AppConstants.EVENT_REQUEST);
        new SplashAd(this, mAdView, this, "YOUR_BAIDU_PLACE_ID", true);
    }

    private void startTargetActivity(Class launchActivity, AdInfo info) {
        // Cleared first, so the still-posted timeout does not also jump.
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
    public void onSkipComplete() {
        jumpToTarget();
    }

    // Falls back to the target if no ad has been shown in time.
    public void startTimeout() {
        // Fixed 5000 ms; the check inside makes it a no-op once adPending is false.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adPending) {
                    jumpToTarget();
                }
            }
        }, 5000l);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_view:
                jumpToTarget();
                break;
            // Opens the settings app's VIP purchase screen, or its login screen first with
            // "buy_vip" passed on.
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
        // From here on, a jump request is only recorded and waits for onResume.
        resumedBefore = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carries out a jump that was asked for while paused or before the first resume.
        if (resumedBefore) {
            jumpToTarget();
        }
        resumedBefore = true;
    }
}
