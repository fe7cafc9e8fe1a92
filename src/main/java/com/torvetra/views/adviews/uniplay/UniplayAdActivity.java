/*
 * Shows a Uniplay splash image and then moves on to targetIntent. initData reads the AdInfo extra
 * and requests an ad, and SplashAdLoader answers with onAdLoaded or onAdFailed. For a loaded ad,
 * Glide draws the image URL into mSplashContainer, and its onResourceReady shows the skip
 * countdown and wires the click listeners. A failed load is retried up to four times; after that,
 * or when the image URL is empty, the next ad for the position is started in its own activity, or
 * the app jumps on. The 5-second timer, the countdown and the skip button all lead to
 * jumpToNextPage, which isAdPending and returnedFromAd gate.
 */
package com.torvetra.views.adviews.uniplay;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.torvetra.application.AppConstants;
import com.torvetra.base.BaseActivity;
import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.network.AdStatistics;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.utils.AdActivityResolver;
import com.torvetra.utils.LogUtil;
import com.torvetra.utils.LoginUtil;
import com.torvetra.utils.SkipVirtualUtil;
import com.uniplay.adsdk.AdData;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdLoader;

/**
 * Uniplay 开屏广告页
 */
public class UniplayAdActivity extends BaseActivity
        implements View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, SplashAdListener {

    @BindView(R.id.remove_ads)
    TextView mRemoveAds;
    @BindView(R.id.skip_view)
    CanJumpSkipView mSkipView;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.include_loading)
    RelativeLayout mIncludeLoading;
    @BindView(R.id.iv_source)
    ImageView mTvSource;
    @BindView(R.id.gif_loading)
    GifView mIconLoading;
    @BindView(R.id.tv_packageName)
    TextView mTvPname;
    /**
     * Displays the ad image; taps on it are reported and passed to the SDK in onClick.
     */
    @BindView(R.id.splash_container)
    ImageView mSplashContainer;
    private String packageName;

    /**
     * Stays true until the ad image is displayed, a jump is made or onStopWaiting runs. The timer
     * and the failure retries act only while it is true.
     */
    private boolean isAdPending = true;

    /**
     * Counts onAdFailed calls; the fifth one stops retrying.
     */
    private int loadRetryCount = 0;
    /**
     * False while paused. A jump requested then only sets it, and onResume performs that jump.
     */
    public boolean returnedFromAd = false;
    /**
     * When true, the skip button ignores taps until the ad image is clicked.
     */
    private boolean skipVirtual;
    /**
     * Stays 0 without an AdInfo extra, so type 1 implies adInfo is present.
     */
    private int adType;
    private AdInfo adInfo;
    private Drawable appIcon;
    private String appLabel;


    /**
     * 请求广告
     */
    private void requestAd() {
        // adInfo must be non-null here. initData and the retry path only call this after it is
        // set.
        AdStatistics.reportAdEvent(adInfo.getId(), AppConstants.EVENT_REQUEST);
        // The loader is initialised again on every request, retries included, with this activity
        // as listener.
        SplashAdLoader.getInstance().init(this, "YOUR_UNIPLAY_APP_ID", this);
        // Requests an ad sized 768 by 1024.
        SplashAdLoader.getInstance().setAdSize(768, 1024);
        SplashAdLoader.getInstance().loadAd();

    }

    /**
     * Jumps only while the activity is resumed, when returnedFromAd is true. Called while paused,
     * it only sets the flag, and onResume jumps. A null targetIntent makes it do nothing.
     */
    private void jumpToNextPage() {
        if (returnedFromAd) {
            if (targetIntent != null) {
                isAdPending = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            returnedFromAd = true;
        }
    }


    /**
     * Posts a single check 5000 ms ahead on the main looper. isAdPending clears only when the
     * image is drawn, so a slow image download can also end in this jump.
     */
    public void scheduleAutoJump() {
        // 5 秒后广告仍未展示则直接跳转
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the image is shown, the page has moved on, or onStopWaiting
                // ran.
                if (isAdPending && !isFinishing()) {
                    jumpToNextPage();
                }
            }

        }, 5000L);
    }

    @Override
    public void onAdFailed(String error) {
        //失败回调
        if (isAdPending && mSkipView != null) {
            // Incremented before the test. Failures one to four each request again, five requests
            // in all, and the fifth falls back.
            loadRetryCount++;
            LogUtil.log("mLoadNumer = " + loadRetryCount);
            if (loadRetryCount < 5) {
                requestAd();
            } else {
                if (adInfo != null) {
                    // Records the failure and asks AdManager for the next ad configured for this
                    // position.
                    AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                    AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                    if (nextAdInfo != null) {
                        // A missing next ad, or a platform with no known activity class, ends in a
                        // plain jump.
                        Class cls = AdActivityResolver.resolve(nextAdInfo.getPlatform());
                        if (cls != null) {
                            startTargetActivity(cls, nextAdInfo);
                        } else {
                            jumpToNextPage();
                        }
                    } else {
                        jumpToNextPage();
                    }
                } else {
                    jumpToNextPage();
                }
            }
        }
    }

    @Override
    public void onAdLoaded(String msg, AdData adData) {
        LogUtil.log("广告拉取成功 = =Image_url =" + (adData != null ? adData.getImageUrl() : null));
        // The impression and EVENT_SHOW are reported before the image URL is checked. A response
        // without an image is therefore counted as shown, and then as failed.
        SplashAdLoader.getInstance().reportImpression();
        if (adInfo != null) {
            AdManager.getInstance(this).recordEvent(position,
                    adInfo.getId(),
                    AppConstants.EVENT_SHOW);
        }
        // A null response or an empty image URL is not retried. It goes straight to the same
        // fallback as the fifth failure, and only while isAdPending is true.
        if (adData == null || TextUtils.isEmpty(adData.getImageUrl())) {
            if (isAdPending && mSkipView != null) {
                if (adInfo != null) {
                    AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                    AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                    if (nextAdInfo != null) {
                        Class cls = AdActivityResolver.resolve(nextAdInfo.getPlatform());
                        if (cls != null) {
                            startTargetActivity(cls, nextAdInfo);
                        } else {
                            jumpToNextPage();
                        }
                    } else {
                        jumpToNextPage();
                    }
                } else {
                    jumpToNextPage();
                }
            }
        } else {
            // Stops before starting Glide when the page is already finishing.
            if (isFinishing()) {
                return;
            }
            // Loads through the application context, shows the logo until the image arrives, and
            // crops the image to fill the view.
            Glide.with(getApplicationContext())
                    .load(adData.getImageUrl())
                    .placeholder(R.mipmap.logo)
                    .centerCrop()
                    .into(new GlideDrawableImageViewTarget(mSplashContainer) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The super call puts the drawable into mSplashContainer before the ad
                            // controls appear.
                            super.onResourceReady(resource, glideAnimation);
                            if (mSkipView != null && mTvSource != null && mRemoveAds != null) {
                                if (adType == 1) {
                                    // Only type 1 can set skipVirtual; otherwise it stays false, and
                                    // skip is clickable at once.
                                    skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
                                }
                                // Cleared only now, once the image is drawn, which stops the timer
                                // and the retries.
                                isAdPending = false;
                                mSkipView.setVisibility(View.VISIBLE);
                                mTvSource.setVisibility(View.VISIBLE);
                                mRemoveAds.setVisibility(View.VISIBLE);

                                if (!skipVirtual) {
                                    mSkipView.setOnClickListener(UniplayAdActivity.this);
                                }
                                mSkipView.setSkipCompleteCallBack(UniplayAdActivity.this);
                                mRemoveAds.setOnClickListener(UniplayAdActivity.this);
                                // Image taps reach the splash_container case in onClick.
                                mSplashContainer.setOnClickListener(UniplayAdActivity.this);
                                if (adInfo != null && adInfo.getShowTime() > 0) {
                                    // Uses integer division: a show time of 3500 gives 3 seconds,
                                    // and values from 1 to 999 give 0.
                                    mSkipView.setSkipTime(adInfo.getShowTime() / 1000);
                                } else {
                                    // A zero, negative or absent show time uses 5 seconds.
                                    mSkipView.setSkipTime(5);
                                }
                                // When the countdown ends, onSkipComplete calls jumpToNextPage.
                                mSkipView.startCountDown();
                            }
                        }
                    });
        }
    }

    @Override
    public void onSkipComplete() {
        jumpToNextPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uniplay_splash;
    }


    @Override
    protected void initView() {
        super.initView();
        // Started for every position, before the launch-app branch.
        scheduleAutoJump();
        // Only the app-launch position shows the loading overlay with the target app's icon and
        // name.
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);
            if (targetIntent != null) {
                try {
                    // A package that is not installed throws NameNotFoundException, which leaves
                    // appIcon null and the icon and name unset.
                    packageName = targetIntent.getComponent().getPackageName();
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                    appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                    appLabel = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (appIcon != null) {
                mIvIcon.setImageDrawable(appIcon);
                // For this launcher package, a fixed string resource is shown instead of the app
                // label.
                if ("com.torvetra.launcher".equals(packageName)) {
                    mTvPname.setText(getResources().getString(R.string.loading_fenshen));
                } else {
                    mTvPname.setText(appLabel);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Without an AdInfo extra nothing is requested, and only the 5-second timer moves the page
        // on.
        adInfo = getIntent().getParcelableExtra("adInfo");
        if (adInfo != null) {
            adType = adInfo.getType();
            requestAd();
        }
    }

    @Override
    protected void onStopWaiting() {
        // Stops the timer jump and the failure retries; it does not jump by itself.
        isAdPending = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_ads:
                Intent intent = new Intent();
                // Logged-in users open the purchase screen; others open login with intentValue set
                // to buy_vip. This page stays open, so onPause and onResume handle the return.
                if (LoginUtil.isLogin(this)) {
                    intent.setComponent(
                            new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.BuyVipActivity"));
                } else {
                    intent.setComponent(
                            new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.LoginActivity"));
                    intent.putExtra("intentValue", "buy_vip");
                }
                startActivity(intent);
                break;
            case R.id.skip_view:
                // Reached only once the skip listener is set: when the image is drawn, or after an
                // image click when skipVirtual is true.
                jumpToNextPage();
                break;
            case R.id.splash_container:
                if (adInfo != null) {
                    // For skipVirtual a click reports EVENT_CLICK and unlocks skip. Otherwise it reports
                    // EVENT_CLICK_EFFECTIVE, then EVENT_CLICK. Reporting always runs before the call
                    // below, and nothing happens without adInfo.
                    if (skipVirtual) {
                        AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
                        if (mSkipView != null) {
                            mSkipView.setOnClickListener(this);
                        }
                    } else {
                        AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK_EFFECTIVE);
                        AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
                    }
                    // Passes the click to the SDK with this activity as context.
                    SplashAdLoader.getInstance().clickAd(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears isAdPending and hands targetIntent and position to saveTarget. It then opens cls with
     * the next AdInfo under the adInfo key that initData reads, and finishes this page.
     */
    private void startTargetActivity(Class cls, AdInfo adInfo) {
        isAdPending = false;
        saveTarget(targetIntent, position);
        Intent intent = new Intent(UniplayAdActivity.this, cls);
        intent.putExtra("adInfo", adInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page as out of the foreground, so jump requests are held back.
        returnedFromAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when a jump was requested while paused. The first resume, and a return with no
        // such request, do not jump.
        if (returnedFromAd) {
            LogUtil.log("从广告页面回来=======");
            jumpToNextPage();
        }
        // From now on jumpToNextPage jumps at once.
        returnedFromAd = true;
    }
}
