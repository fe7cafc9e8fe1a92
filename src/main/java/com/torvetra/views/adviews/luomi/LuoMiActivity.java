/*
 * Shows a LuoMi full-screen splash ad and then moves on to targetIntent, the screen waiting behind
 * the ad. initData reads the AdInfo extra and requests the ad, and DRAgent answers through
 * OnLoadAd, onClick(String) or onError. A 5-second timer started in initView and the skip
 * countdown both lead to jumpToNextPage, and isAdPending decides whether the timer and error
 * retries may still act. After five failed loads, the next ad for the same position is started in
 * its own activity, or the app jumps straight on. returnedFromAd, set by onPause and onResume,
 * holds back any jump requested while the activity is paused until it is resumed.
 */
package com.torvetra.views.adviews.luomi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torvetra.application.AppConstants;
import com.torvetra.base.BaseActivity;
import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.network.AdStatistics;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.utils.AdActivityResolver;
import com.torvetra.utils.LoginUtil;
import com.torvetra.utils.SkipVirtualUtil;
import com.luomi.lm.ad.ADType;
import com.luomi.lm.ad.DRAgent;
import com.luomi.lm.ad.IAdSuccessBack;

/**
 * LuoMi 开屏广告页
 */
public class LuoMiActivity extends BaseActivity
        implements View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, IAdSuccessBack {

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
    @BindView(R.id.ll_adview)
    LinearLayout mLlAdView;
    private String packageName;

    /**
     * Stays true until an ad is shown, a jump is made or onStopWaiting runs. The 5-second timer
     * and the error retries act only while it is true.
     */
    private boolean isAdPending = true;

    /**
     * Counts failed loads in onError; the fifth failure stops retrying.
     */
    private int loadRetryCount = 0;
    /**
     * False while paused. jumpToNextPage only sets it when it is false, and onResume then performs
     * the pending jump.
     */
    public boolean returnedFromAd = false;
    /**
     * When true, the skip button ignores taps until the ad has been clicked once.
     */
    private boolean skipVirtual;
    /**
     * Copied from adInfo in initData and stays 0 when no AdInfo extra arrives, so type 1 implies
     * adInfo is present.
     */
    private int adType;
    private AdInfo adInfo;
    private Drawable appIcon;
    private String appLabel;


    /**
     * 请求广告
     */
    private void requestAd() {
        // Each call, retries included, reports EVENT_REQUEST first. adInfo must be non-null here,
        // and initData and the retry path only call this after it is set.
        AdStatistics.reportAdEvent(adInfo.getId(), AppConstants.EVENT_REQUEST);
        // The result arrives later through OnLoadAd, onClick(String) or onError on this activity.
        DRAgent.getInstance().getOpenView(this, ADType.FULL_SCREEN, false, this);
    }

    /**
     * Jumps only when returnedFromAd is true, that is, while the activity is resumed. Called while
     * paused, it only sets the flag, and onResume makes the jump. With a null targetIntent nothing
     * happens and isAdPending keeps its value.
     */
    private void jumpToNextPage() {
        if (returnedFromAd) {
            if (targetIntent != null) {
                // Cleared before leaving, so the timer and the error retries no longer act.
                isAdPending = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            returnedFromAd = true;
        }
    }

    @Override
    public void OnSuccess(String msg) {
        //广告返回结果
    }

    @Override
    public void OnLoadAd(View v) {
        //返回广告view对象
        if (mSkipView != null && mTvSource != null && mRemoveAds != null) {
            mLlAdView.addView(v);
            mSkipView.setVisibility(View.VISIBLE);
            mTvSource.setVisibility(View.VISIBLE);
            mRemoveAds.setVisibility(View.VISIBLE);
            // Only type 1 can set skipVirtual. For any other type it keeps its default of false, and
            // skip is clickable at once.
            if (adType == 1) {
                skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
            }
            //广告展示成功
            if (adInfo != null) {
                // Reported only after the ad view is added, so EVENT_SHOW marks a displayed ad.
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_SHOW);
            }
            // Clearing the flag here stops the 5-second timer and any later onError retry from
            // leaving the ad.
            isAdPending = false;
            // For skipVirtual, skip becomes clickable only after an ad click; see onClick(String).
            if (!skipVirtual) {
                mSkipView.setOnClickListener(this);
            }
            mSkipView.setSkipCompleteCallBack(this);
            mRemoveAds.setOnClickListener(this);

            if (adInfo != null && adInfo.getShowTime() > 0) {
                // getShowTime is divided by 1000 with integer division: 3500 gives a 3-second
                // countdown, and any value from 1 to 999 gives 0.
                mSkipView.setSkipTime(adInfo.getShowTime() / 1000);
            } else {
                // A zero, negative or absent show time falls back to 5 seconds.
                mSkipView.setSkipTime(5);
            }
            // When the countdown ends, onSkipComplete calls jumpToNextPage.
            mSkipView.startCountDown();
        }

    }


    /**
     * Posts one check to the main looper 5000 ms ahead. It runs even if no ad was ever requested,
     * so a missing AdInfo still moves the page on after 5 seconds.
     */
    public void scheduleAutoJump() {
        // 5 秒后广告仍未展示则直接跳转
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the ad was shown, the page has already left, or onStopWaiting
                // ran.
                if (isAdPending && !isFinishing()) {
                    jumpToNextPage();
                }
            }

        }, 5000L);
    }

    @Override
    public void onSkipComplete() {
        jumpToNextPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luomi_splash;
    }


    @Override
    protected void initView() {
        super.initView();
        // Started before the launch-app branch, so every position gets the timeout.
        scheduleAutoJump();
        // Only the app-launch position shows the loading overlay with the target app's icon and
        // name.
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);
            if (targetIntent != null) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed. appIcon then stays null, and the icon and name are left unset.
                    packageName = targetIntent.getComponent().getPackageName();
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                    appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                    appLabel = packageInfo.applicationInfo.loadLabel(getPackageManager())
                            .toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (appIcon != null) {
                mIvIcon.setImageDrawable(appIcon);
                // For this launcher package, a fixed string resource replaces the app label.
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
        // Without an AdInfo extra no request is made, and only the 5-second timer moves the page
        // on.
        adInfo = getIntent().getParcelableExtra("adInfo");
        if (adInfo != null) {
            adType = adInfo.getType();
            requestAd();
        }
    }

    @Override
    protected void onStopWaiting() {
        // Clearing the flag turns off the timer jump and the retry in onError; it does not start a
        // jump.
        isAdPending = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_ads:
                Intent intent = new Intent();
                // A logged-in user goes straight to the purchase screen; others go to login with
                // intentValue set to buy_vip. This activity is not finished, so its onPause and
                // onResume handle the return.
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
                // Reached only once the skip listener is set: when the ad loads, or after an ad
                // click when skipVirtual is true.
                jumpToNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(String msg) {
        //广告被点击回调
        if (adInfo != null) {
            // For skipVirtual a click reports EVENT_CLICK and unlocks the skip button. Otherwise it
            // reports EVENT_CLICK_EFFECTIVE, then EVENT_CLICK.
            if (skipVirtual) {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
                if (mSkipView != null) {
                    mSkipView.setOnClickListener(this);
                }
            } else {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK_EFFECTIVE);
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
            }
        }
    }

    @Override
    public void onError(String error) {
        //失败回调
        if (isAdPending && mSkipView != null) {
            // The count rises before the test. Errors one to four each send a new request, five
            // requests in all, and the fifth error falls back.
            loadRetryCount++;

            if (loadRetryCount < 5) {
                requestAd();
            } else {
                if (adInfo != null) {
                    // Records the failure, then asks AdManager for the next ad configured for this
                    // position.
                    AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                    AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                    if (nextAdInfo != null) {
                        // A platform with no known activity class ends in a plain jump, just as a
                        // missing next ad does.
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

    /**
     * Hands this page's targetIntent and position to saveTarget. It then opens cls with the next
     * AdInfo under the same adInfo key that initData reads, and finishes this page.
     */
    private void startTargetActivity(Class cls, AdInfo adInfo) {
        // Cleared first, so this page's timer cannot jump while the page finishes.
        isAdPending = false;
        saveTarget(targetIntent, position);
        Intent intent = new Intent(LuoMiActivity.this, cls);
        intent.putExtra("adInfo", adInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page as out of the foreground, so a jump requested now is held back.
        returnedFromAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only when a jump was requested while paused. The first resume sees the initial
        // false and does not jump.
        if (returnedFromAd) {
            jumpToNextPage();
        }
        // From now on jumpToNextPage jumps at once.
        returnedFromAd = true;
    }
}
