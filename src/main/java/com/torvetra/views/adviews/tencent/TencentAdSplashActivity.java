/*
 * Shows a splash ad from the com.qq.e SDK before forwarding the user to the inherited target
 * intent. When ads fail it falls back to the next configured ad platform, or goes straight to the
 * target. Once permissions are ready, the AdInfo extra decides whether an ad is loaded at all. SDK
 * callbacks then update the views, record events and start the skip countdown. The adPending flag
 * is shared by the six-second timeout, the ad callbacks and the navigation methods, so the timeout
 * does not act after an ad has shown or a jump has begun. The resumed flag defers navigation until
 * the activity is in the foreground.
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
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;

public class TencentAdSplashActivity extends PermissionCheckActivity implements
                                                                                         View.OnClickListener,
        CanJumpSkipView.SkipCompleteCallBack,
                                                                                         SplashADListener {
    /**
     * Stays true until an ad shows, navigation starts or onStopWaiting runs. The timeout only
     * jumps, and onNoAD only retries, while it is still true.
     */
    private boolean adPending = true;
    /**
     * Counts onNoAD failures; the fifth failure stops the retries.
     */
    private int adFailCount = 0;

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.splash_holder)
    ImageView mSplashHolder;
    @BindView(R.id.skip_null)
    CanJumpSkipView mSkipNull;
    private SplashAD splashAD;
    @BindView(R.id.skip_view)
    CanJumpSkipView mSkipView;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_pname)
    TextView mTvPname;
    private Drawable appIcon;
    private String appLabel;
    private String targetPackage;
    @BindView(R.id.icon_loading)
    GifView mIconLoading;
    @BindView(R.id.include_loading)
    RelativeLayout mIncludeLoading;

    /**
     * Tracks whether the activity is in the foreground; jumpToTarget also uses it to carry a
     * deferred jump into onResume.
     */
    public boolean resumed = false;
    private AdInfo adInfo;
    /**
     * When true, the SDK receives mSkipNull as its skip view, and mSkipView gets no click listener
     * until the ad is clicked.
     */
    private boolean useNullSkip;
    @BindView(R.id.tv_source)
    ImageView mTvSource;
    @BindView(R.id.remove_ads)
    TextView mRemoveAds;
    @BindView(R.id.rl_load)
    RelativeLayout mRlLoad;
    private AppPretendInfo pretendInfo;


    /**
     * Hands off to another ad activity with the given AdInfo as its "adInfo" extra. Clearing
     * adPending first stops the pending timeout from also jumping to the target.
     */
    private void openActivity(Class activity, AdInfo adInfo) {
        adPending = false;
        saveTarget(targetIntent, position);
        Intent intent = new Intent(this, activity);
        intent.putExtra("adInfo", adInfo);
        startActivity(intent);
        finish();
    }

    private void loadSplashAd() {
        // The request is reported before the SDK call, so each retry from onNoAD reports another
        // request.
        AdStatistics.reportAdEvent(adInfo.getId(), AppConstants.EVENT_REQUEST);
        String posId = null;
        // The main position uses one placement id, and every other position uses the other.
        if (AppConstants.POSITION_MAIN == position) {
            posId = "YOUR_TENCENT_SPLASH_POS_ID_2";
        }else{
            posId = "YOUR_TENCENT_SPLASH_POS_ID_1";

        }
        // Results arrive through this class's SplashADListener methods because this activity is
        // passed as the listener.
        if (useNullSkip) {
            splashAD = new SplashAD(this, mSplashContainer, mSkipNull, "YOUR_TENCENT_APP_ID", posId, this,
                    0);
        } else {
            splashAD = new SplashAD(this, mSplashContainer, mSkipView, "YOUR_TENCENT_APP_ID", posId, this,
                    0);
            mSkipView.setOnClickListener(this);
        }
    }

    @Override
    protected void onStopWaiting() {
        adPending = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent_splash;
    }

    @Override
    protected void initView() {

        super.initView();
        // The timeout is armed when the views are set up, so the six seconds count from here
        // whether or not an ad is ever requested.
        startJumpTimeout();

        // Only the launch-app position shows the loading overlay with the target app's icon and
        // name.
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);
            if (targetIntent != null) {
                pretendInfo = PretendManager.getInstance().getPretendInfo(targetIntent);
                try {
                    targetPackage = targetIntent.getComponent().getPackageName();
                    PackageInfo info = getPackageManager().getPackageInfo(targetPackage, 0);
                    appIcon = info.applicationInfo.loadIcon(getPackageManager());
                    appLabel = info.applicationInfo.loadLabel(getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the package is not found, the label falls back to the package name and no
                    // real icon is loaded.
                    appLabel = targetPackage;
                }
            }

            // Pretend info with an icon path overrides the real icon, and its name, when present,
            // overrides the label. Glide skips the disk cache for this file.
            if(pretendInfo !=null && !TextUtils.isEmpty(pretendInfo.getIcon_pretend_path())){
                LogUtil.log("===========appPretendInfo===========" + pretendInfo.getIcon_pretend_path());
                Glide.with(this).load(new File(pretendInfo.getIcon_pretend_path())).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvIcon);
                if(!TextUtils.isEmpty(pretendInfo.getPretend_name())){
                    appLabel = pretendInfo.getPretend_name();
                }
            }else if(appIcon !=null){
                mIvIcon.setImageDrawable(appIcon);
            }
            // This package always shows a fixed loading string instead of its label.
            if ("com.torvetra.launcher".equals(targetPackage)) {
                mTvPname.setText(getResources().getString(R.string.loading_fenshen));
            } else {
                mTvPname.setText(appLabel);
            }
        }
    }

    @Override
    protected void onPermissionReady() {
        adInfo = getIntent().getParcelableExtra("adInfo");
        // Without an AdInfo extra no ad is requested, and the screen goes straight to the target.
        if (adInfo != null) {
            // useNullSkip is only evaluated for type 1 entries; other types keep the default
            // false.
            if (adInfo.getType() == 1) {
                useNullSkip = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
            }
            loadSplashAd();
        } else {
            jumpToTarget();
        }
    }


    @Override
    public void onADDismissed() {
    }

    @Override
    public void onNoAD(AdError adError) {
        // Failures that arrive after an ad has shown or navigation began are ignored, as are those
        // that arrive while any of these views is null.
        if (adPending && mSkipView != null && mSkipNull != null && mSplashHolder != null) {
            adFailCount++;
            // Failures one to four each reload the ad. On the fifth, the failure is recorded and
            // the next AdInfo for this position is tried through the activity its platform
            // resolves to; with no next entry or no activity, the target is opened.
            if (adFailCount < 5) {
                loadSplashAd();
            } else {
                if (adInfo != null) {
                    AdManager.getInstance(this).recordEvent(position, adInfo.getId(),
                            AppConstants.EVENT_FAIL);

                    AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                    if (nextAdInfo != null) {
                        Class cls = AdActivityResolver.resolve(nextAdInfo.getPlatform());
                        if (cls != null) {
                            openActivity(cls, nextAdInfo);
                        } else {
                            jumpToTarget();
                        }
                    } else {
                        jumpToTarget();
                    }
                } else {
                    jumpToTarget();
                }
            }
        }
    }

    /**
     * Only navigates while resumed. Otherwise it marks resumed so that onResume finishes the jump,
     * and clears adPending so the timeout does not jump in the background first.
     * With a null target intent nothing happens.
     */
    private void jumpToTarget() {
        if (resumed) {
            if (targetIntent != null) {
                adPending = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            adPending = false;
            resumed = true;
        }
    }

    @Override
    public void onADPresent() {
        if (mSkipView != null && mSkipNull != null && mSplashHolder != null && mTvSource !=
                null) {
            if (adInfo != null) {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(),
                        AppConstants.EVENT_SHOW);
            }
            // Clearing adPending here keeps the timeout and any later onNoAD call from leaving the
            // shown ad.
            adPending = false;

            mSplashHolder.setVisibility(View.GONE);
            mSkipView.setVisibility(View.VISIBLE);
            mSkipNull.setVisibility(View.VISIBLE);
            mTvSource.setVisibility(View.VISIBLE);

            mRemoveAds.setVisibility(View.VISIBLE);
            // 设置跳过的回调
            mSkipView.setSkipCompleteCallBack(TencentAdSplashActivity.this);
            mRemoveAds.setOnClickListener(TencentAdSplashActivity.this);
            // showTime is divided by 1000, so 3000 gives a 3-second countdown; zero or a negative
            // value falls back to 5 seconds.
            if (adInfo != null && adInfo.getShowTime() > 0) {
                mSkipView.setSkipTime(adInfo.getShowTime()/1000);
            } else {
                mSkipView.setSkipTime(5);
            }
            mSkipView.startCountDown();
        }
    }

    @Override
    public void onADClicked() {
        if (adInfo != null){
            // With the null skip view, only a plain click is recorded and the visible skip view
            // becomes clickable. Otherwise both an effective click and a click are recorded.
            if (useNullSkip) {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(),
                        AppConstants.EVENT_CLICK);
                if (mSkipView!=null) {
                    mSkipView.setOnClickListener(this);
                }
            }else {
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(),
                        AppConstants.EVENT_CLICK_EFFECTIVE);
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(),
                        AppConstants.EVENT_CLICK);
            }
        }
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onSkipComplete() {
        jumpToTarget();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reached only once mSkipView has this listener, which loadSplashAd or onADClicked
            // sets.
            case R.id.skip_view://跳过
                jumpToTarget();
                break;
            case R.id.remove_ads://去广告
                Intent intent = new Intent();
                // Logged-in users go straight to the VIP purchase screen; others go to login with
                // a buy_vip extra. In both cases this activity stays open.
                if (LoginUtil.isLogin(this)) {
                    intent.setComponent(new ComponentName("com.torvetra.settings","com.torvetra.settings.ui.BuyVipActivity"));
                } else {
                    intent.setComponent(new ComponentName("com.torvetra.settings","com.torvetra.settings.ui.LoginActivity"));
                    intent.putExtra("intentValue","buy_vip");
                }

                startActivity(intent);

                break;
        }
    }

    /**
     * 6 秒后若广告仍未展示，直接跳转到目标页面
     */
    public void startJumpTimeout(){
        // The runnable is posted on the main looper, so jumpToTarget runs on the UI thread. It is
        // never cancelled, and adPending alone decides whether it acts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adPending) {
                    jumpToTarget();
                }
            }
        },6000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that jumps requested while paused are deferred by jumpToTarget.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is true here only if jumpToTarget ran while paused or before the first resume,
        // such as a skip that completed in the background. That deferred jump now navigates.
        // Setting the flag afterwards marks the activity as in the foreground.
        if (resumed) {
            jumpToTarget();
        }
        resumed = true;
    }
}
