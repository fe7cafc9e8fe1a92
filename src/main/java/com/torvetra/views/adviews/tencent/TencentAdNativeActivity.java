/*
 * Shows a full-screen Tencent native express ad before opening the intent this activity was
 * started for, then leaves for that target. initData reads the "adInfo" extra and calls loadAd.
 * The SDK answers through the listener methods: onADLoaded puts the ad in the splash container and
 * starts the skip countdown, while onNoAD retries and then falls back to the next ad activity for
 * this position or to the target. A 6-second timeout, the skip view and the countdown all end in
 * skipAd. Two flags are shared across these paths: waitingForAd stops late timeouts and retries,
 * and resumed defers leaving while the activity is paused.
 */
package com.torvetra.views.adviews.tencent;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.torvetra.base.BaseActivity;
import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.network.AdStatistics;
import com.torvetra.network.netbean.AppPretendInfo;
import com.torvetra.utils.AdActivityResolver;
import com.torvetra.utils.DensityUtils;
import com.torvetra.utils.LoginUtil;
import com.torvetra.utils.PretendManager;
import com.torvetra.utils.SkipVirtualUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;

public class TencentAdNativeActivity extends BaseActivity
        implements View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, NativeExpressAD.NativeExpressADListener {

    /**
     * Pretend icon and name for the target intent, taken from PretendManager; when non-null they
     * take priority over the real icon and label.
     */
    private AppPretendInfo pretendInfo;
    private String         packageName;
    /**
     * User id from the target intent's "launchUserId" extra; when non-zero it is appended to the
     * label, e.g. "Chat" and 2 give "Chat2".
     */
    private int            launchUserId;
    private Drawable       appIcon;
    private String         appLabel;
    private NativeExpressADView     adView;
    private AdInfo adInfo;
    /**
     * True only when adInfo has type 1 and SkipVirtualUtil reports its platform; the skip view
     * then stays untappable until the ad is clicked.
     */
    private boolean skipVirtual;
    @BindView(R.id.remove_ads)                TextView                 mRemoveAds;
    @BindView(R.id.iv_icon)                   ImageView                mIvIcon;
    @BindView(R.id.tv_pname)                  TextView                 mTvPname;
    @BindView(R.id.include_sshangde_loading)  RelativeLayout           mIncludeLoading;
    @BindView(R.id.skip_view)                 CanJumpSkipView          mSkipView;
    @BindView(R.id.iv_icon_loading)           GifView                  mIconLoading;
    @BindView(R.id.rl_load)                   RelativeLayout           mRlLoad;
    @BindView(R.id.splash_container)          FrameLayout              mSplashContainer;
    @BindView(R.id.splash_holder)             ImageView                mSplashHolder;
    @BindView(R.id.tv_source)                 ImageView                mTvSource;
    private NativeExpressAD nativeExpressAd;
    /**
     * Stays true until an ad is shown or a path that leaves has started; the timeout and onNoAD
     * only act while it is true.
     */
    private boolean                   waitingForAd=true;//判断广告是否超时
    /**
     * Counts failed loads; the fifth failure stops retrying.
     */
    private int adRetryCount=0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent_native;
    }

    @Override
    protected void initData() {
        adInfo = getIntent().getParcelableExtra("adInfo");
        if (adInfo != null) {
            // Click-before-skip is looked up only for type 1; otherwise skipVirtual stays false.
            if(adInfo.getType()== 1){
                skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
            }
            loadAd();
        } else {
            //未获取到广告数据时跳转至启动的目标页面
            skipAd();
        }
    }



    @Override
    public void onSkipComplete() {
        skipAd();
    }

    /**
     * Posts a check to the main looper 6000 ms later. If no ad has been shown and nothing else has
     * cleared waitingForAd by then, it leaves through skipAd; otherwise the run does nothing.
     */
    public void scheduleTimeout(){
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //超时判断
                if (waitingForAd) {
                    //跳过广告
                    skipAd();
                }
            }
        },6000);
    }


    @Override
    protected void initView() {
        super.initView();
        // The timeout is counted from view setup, not from the first load request.
        scheduleTimeout();
        // Only the launch-app position shows the loading screen with the target app's icon and label.
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);

            if (targetIntent != null) {
                pretendInfo = PretendManager.getInstance().getPretendInfo(targetIntent);
                try {
                    packageName = targetIntent.getComponent().getPackageName();
                    launchUserId = targetIntent.getIntExtra("launchUserId", 0);
                    // The real icon and label come from the installed package. If it is not found,
                    // the label falls back to the package name and no real icon is available.
                    PackageInfo pkg = getPackageManager().getPackageInfo(packageName, 0);
                    appIcon = pkg.applicationInfo.loadIcon(getPackageManager());
                    appLabel = pkg.applicationInfo.loadLabel(getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appLabel = packageName;
                }
                if (pretendInfo != null) {
                    if (!TextUtils.isEmpty(pretendInfo.getIcon_pretend_path())) {
                        // DiskCacheStrategy.NONE keeps Glide from writing this icon to its disk
                        // cache.
                        Glide.with(this).load(new File(pretendInfo.getIcon_pretend_path())).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvIcon);
                    } else if (appIcon != null) {
                        mIvIcon.setImageDrawable(appIcon);
                    }

                    if (!TextUtils.isEmpty(pretendInfo.getPretend_name())) {
                        appLabel = pretendInfo.getPretend_name();
                    } else if (launchUserId != 0) {
                        appLabel = appLabel  + launchUserId;
                    }
                } else {
                    if (appIcon != null) {
                        mIvIcon.setImageDrawable(appIcon);
                    }
                    if (launchUserId != 0) {
                        appLabel = appLabel + launchUserId;
                    }
                }
                // The launcher package itself shows a fixed loading string instead of its label.
                if ("com.torvetra.launcher".equals(packageName)) {
                    mTvPname.setText(getResources().getString(R.string.loading_fenshen));
                } else {
                    mTvPname.setText(appLabel);
                }
            }
        }
    }

    /**
     * Hands off to another ad activity for the same position. It clears waitingForAd so the
     * pending timeout does nothing, calls saveTarget with the target intent and position, passes
     * the next AdInfo as the "adInfo" extra, and finishes this activity.
     */
    private void launchTargetActivity(Class targetClass, AdInfo adInfo) {
        waitingForAd = false;
        saveTarget(targetIntent,position);
        Intent intent = new Intent(this,targetClass);
        intent.putExtra("adInfo",adInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStopWaiting() {
        waitingForAd = false;
    }


    /**
     * Reports a request event on every call, retries included. The NativeExpressAD is built only
     * once, sized to the full screen converted from pixels to dp, with a separate position id for
     * POSITION_MAIN. Later calls reuse it, and each call asks for one ad.
     */
    private void loadAd() {
        AdStatistics.reportAdEvent(adInfo.getId(), AppConstants.EVENT_REQUEST);
        if(nativeExpressAd == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            String posID = AppConstants.POSITION_MAIN == position ? "YOUR_GDT_POS_ID_VIRTUAL" : "YOUR_GDT_POS_ID";
            ADSize adSize = new ADSize(DensityUtils.px2dp(this, width), DensityUtils.px2dp(this, height));
            nativeExpressAd = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", posID, this);
        }
        nativeExpressAd.loadAD(1);
    }

    /**
     * If the activity is paused, navigation is deferred. Setting resumed makes the next onResume
     * call this again, and then it really leaves; clearing waitingForAd keeps the timeout from
     * leaving in the background first.
     */
    private void skipAd() {
        if (resumed) {
            // If the activity is resumed but has no target intent, nothing happens and
            // waitingForAd keeps its value.
            if (targetIntent != null) {
                waitingForAd = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            waitingForAd = false;
            resumed = true;
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (adInfo != null) {
            // On a click-before-skip platform, tapping the skip view starts working only after an ad click.
            if (skipVirtual) {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(),AppConstants.EVENT_CLICK);
                if (mSkipView != null){
                    mSkipView.setOnClickListener(this);
                }
            } else {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(),AppConstants.EVENT_CLICK_EFFECTIVE);
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
            }
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_ads:
                Intent intent= new Intent();
                if (LoginUtil.isLogin(TencentAdNativeActivity.this)){
                    // Logged-in users go to the settings package's VIP purchase screen; others go
                    // to its login screen with an intentValue extra of "buy_vip".
                    intent.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.BuyVipActivity"));
                } else {
                    intent.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.LoginActivity"));
                    intent.putExtra("intentValue","buy_vip");
                }
                startActivity(intent);
                break;
            case R.id.skip_view:
                skipAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Ignores an empty list, and also returns when any of the bound views checked here is
        // null.
        if (mSkipView == null || mSplashHolder == null || mTvSource == null || list.size() <= 0) {
            return;
        }
        // An ad view from an earlier load is destroyed before it is replaced, so at most one is
        // held.
        if (adView != null) {
            adView.destroy();
        }
        if (mSplashContainer.getVisibility() != View.VISIBLE) {
            mSplashContainer.setVisibility(View.VISIBLE);
        }
        if (mSplashContainer.getChildCount() > 0) {
            mSplashContainer.removeAllViews();
        }
        // Only the first ad is used, since loadAd requests one.
        adView = list.get(0);
        mSplashContainer.addView(adView);
        adView.render();
        //广告展示打点
        if (adInfo != null) {
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(),AppConstants.EVENT_SHOW);
        }
        // Clearing the flag here stops the timeout and any later onNoAD retry.
        waitingForAd = false;
        mSkipView.setSkipCompleteCallBack(this);
        mRemoveAds.setOnClickListener(this);
        // Unless click-before-skip applies, the skip view can be tapped at once.
        if (!skipVirtual){
            mSkipView.setOnClickListener(this);
        }

        // showTime is in milliseconds and is truncated to whole seconds, e.g. 3500 gives 3. With
        // no adInfo or a non-positive value the countdown is 5 seconds.
        if (adInfo != null && adInfo.getShowTime() > 0) {
            mSkipView.setSkipTime(adInfo.getShowTime()/1000);
        } else {
            mSkipView.setSkipTime(5);
        }
        mSkipView.startCountDown();
        mSplashHolder.setVisibility(View.GONE);
        mTvSource.setVisibility(View.VISIBLE);
        mRemoveAds.setVisibility(View.VISIBLE);
        mSkipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Acts only while still waiting, so a failure after an ad is shown or after leaving is
        // ignored. Failures 1 to 4 reload. The fifth records EVENT_FAIL and moves to the next ad
        // for this position. It goes to the target instead when there is no next ad, its platform
        // resolves to no activity, or adInfo is null.
        if (waitingForAd&&mSkipView!=null&&mSplashHolder!=null) {
            adRetryCount++;
            if (adRetryCount<5){
                loadAd();
            }else if (adInfo != null) {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                if(nextAdInfo!=null){
                    Class targetClass = AdActivityResolver.resolve(nextAdInfo.getPlatform());
                    if(targetClass!=null){
                        launchTargetActivity(targetClass, nextAdInfo);
                    }else{
                        skipAd();
                    }
                }else{
                    skipAd();
                }
            }else{
                skipAd();
            }
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Removes and hides the ad but does not leave the screen; leaving is done by the skip
        // view, the countdown or the timeout.
        if (mSplashContainer != null && mSplashContainer.getChildCount() > 0) {
            mSplashContainer.removeAllViews();
            mSplashContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }
    /**
     * True between onResume and onPause. skipAd also sets it while paused, so that the next
     * onResume performs the deferred navigation.
     */
    public boolean resumed = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad view however the screen ends.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this is false, skipAd defers instead of starting the target.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume the flag is false and is only set here. If it is already true,
        // skipAd ran while the activity was paused, so leaving happens now.
        if (resumed) {
            skipAd();
        }
        resumed = true;
    }
}
