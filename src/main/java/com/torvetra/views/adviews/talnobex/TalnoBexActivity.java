/*
 * Shows one splash ad from the ad SDK and then leaves for the inherited targetIntent or for
 * another ad activity. initView arms a 5-second timeout and, for the launch-app position, shows
 * the target app's icon and name. initData takes the next AdInfo and calls loadAd, or calls
 * goToMain when there is none. SDK callbacks record events, reveal the skip controls and start the
 * countdown when the ad appears, and retry or fall back on failure. adPending decides whether the
 * timeout and failure callbacks may still navigate, and resumed defers goToMain until the activity
 * is in front.
 */
package com.torvetra.views.adviews.talnobex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.application.SplashApplication;
import com.torvetra.base.BaseActivity;
import com.torvetra.custome.CanJumpSkipView;
import com.torvetra.custome.GifView;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.network.netbean.AppPretendInfo;
import com.torvetra.utils.AdActivityResolver;
import com.torvetra.utils.LoginUtil;
import com.torvetra.utils.PretendManager;
import com.torvetra.utils.SkipVirtualUtil;
import com.torvetra.views.adviews.defaultad.DefaultAdSplashActivity;
import com.torvetra.views.adviews.tencent.TencentAdSplashActivity;
import com.talnobex.allmodules.pot.splash.WMSplashad;
import com.talnobex.allmodules.pot.splash.WmAdListener;

import java.io.File;

/**
 * Splash screen that shows one ad from the ad SDK and then continues to targetIntent. Every exit
 * path goes through jumpTo or goToMain.
 */
public class TalnoBexActivity extends BaseActivity implements View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack {

    /**
     * AdInfo chosen in initData; when null, no ad is loaded and the SDK callbacks record no
     * events.
     */
    private AdInfo adInfo;
    private RelativeLayout loadRoot;
    private TextView pnameView;
    private ImageView iconView;
    private GifView loadingView;

    /**
     * These four fields are filled only for the launch-app position, from the target's package,
     * and pretend info may replace the icon and label.
     */
    private AppPretendInfo pretendInfo;
    private String packageName;
    private String label;
    private Drawable icon;
    private RelativeLayout includeLoading;
    private RelativeLayout adContainer;
    private CanJumpSkipView skipView;
    /**
     * Stays true until some path has taken over navigation. jumpTo, goToMain, a shown ad and
     * onStopWaiting clear it, and after that the 5 s timeout and any late failure callbacks do
     * nothing.
     */
    private boolean adPending = true;
    /**
     * Set true in onResume and false in onPause; goToMain also sets it while paused, which makes
     * the next onResume navigate.
     */
    public boolean resumed = false;
    /**
     * Counts SDK failures for this screen; the third one stops retrying and falls back.
     */
    private int failCount = 0;
    // 为true时需要先点击广告才能跳过
    private boolean skipVirtual = false;
    private TextView sourceView;
    private TextView removeAdsView;
    private WMSplashad splashAd;

    /**
     * Placeholder shown until the ad appears, then hidden in onWmAdPresent.
     */
    private ImageView splashHolder;

    /**
     * Clears adPending before leaving, so the timeout cannot also start the launch target.
     */
    private void jumpTo(Class klass) {
        adPending = false;
        saveTarget(targetIntent, position);
        Intent jumpIntent = new Intent(TalnoBexActivity.this, klass);
        // The next activity receives the result of another getNextAdInfo call for this position as
        // the adInfo extra.
        jumpIntent.putExtra("adInfo", AdManager.getInstance(SplashApplication.getContext()).getNextAdInfo(position));
        startActivity(jumpIntent);
        finish();
    }

    private void loadAd() {

        String pid = "YOUR_SPLASH_POS_ID";
        // The main position gets its own ad position id.
        if (AppConstants.POSITION_MAIN == position) {
            pid = "YOUR_SPLASH_POS_ID_ALT";
        }
        // Each call builds a new WMSplashad in adContainer with the chosen position id; the
        // failure callback calls loadAd again, which replaces splashAd.
        splashAd = new WMSplashad(this, adContainer, "YOUR_TALNOBEX_APP_ID", "YOUR_TALNOBEX_APP_KEY", pid, new WmAdListener() {
            @Override
            public void onWmAdClick() {
                if (adInfo != null) {
                    // With skipVirtual, the skip button has no click listener until this ad click
                    // attaches one; otherwise a click also records an effective-click event.
                    if (skipVirtual) {
                        AdManager.getInstance(SplashApplication.getContext()).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
                        if (skipView != null) {
                            skipView.setOnClickListener(TalnoBexActivity.this);
                        }
                    } else {
                        AdManager.getInstance(SplashApplication.getContext()).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK_EFFECTIVE);
                        AdManager.getInstance(SplashApplication.getContext()).recordEvent(position, adInfo.getId(), AppConstants.EVENT_CLICK);
                    }
                }
            }

            @Override
            public void onWmAdDismissed() {

            }

            @Override
            public void onWmAdPresent() {
                if (adInfo != null) {
                    AdManager.getInstance(SplashApplication.getContext()).recordEvent(position, adInfo.getId(), AppConstants.EVENT_SHOW);
                }

                //隐藏广告视图中默认的标题文字
                try {
                    // Walks three levels under ad_view and hides text added there. It hides direct
                    // TextView children, TextView and LinearLayout grandchildren, and TextViews
                    // inside FrameLayout or RelativeLayout grandchildren. Any exception, such as a
                    // missing ad_view, is swallowed so that the ad still shows.
                    ViewGroup adViewGroup = findViewById(R.id.ad_view);
                    for (int j = 0; j < adViewGroup.getChildCount(); j++) {
                        View view = adViewGroup.getChildAt(j);

                        if (null != view && view instanceof ViewGroup) {
                            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                                View childGroup = ((ViewGroup) view).getChildAt(k);
                                if (childGroup instanceof TextView) {
                                    childGroup.setVisibility(View.GONE);
                                } else if (childGroup instanceof LinearLayout) {
                                    childGroup.setVisibility(View.GONE);
                                } else if (childGroup instanceof FrameLayout) {
                                    for (int i = 0; i < ((ViewGroup) childGroup).getChildCount(); i++) {
                                        View fll = ((ViewGroup) childGroup).getChildAt(i);
                                        if (fll instanceof TextView) {
                                            fll.setVisibility(View.GONE);
                                        }
                                    }
                                } else if (childGroup instanceof RelativeLayout) {
                                    for (int i = 0; i < ((ViewGroup) childGroup).getChildCount(); i++) {
                                        View rel = ((ViewGroup) childGroup).getChildAt(i);
                                        if (rel instanceof TextView) {
                                            rel.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        } else if (view instanceof TextView) {
                            view.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception ex) {
                }

                // The controls are set up only when all three views exist; otherwise adPending
                // stays true and the timeout can still navigate.
                if (null != skipView && null != sourceView && null != removeAdsView) {
                    // Clearing adPending stops the 5 s timeout from cutting the ad short. From
                    // here navigation comes from the countdown or a skip click.
                    adPending = false;
                    splashHolder.setVisibility(View.GONE);
                    skipView.setVisibility(View.VISIBLE);
                    sourceView.setVisibility(View.VISIBLE);
                    removeAdsView.setVisibility(View.VISIBLE);
                    skipView.setSkipCompleteCallBack(TalnoBexActivity.this);
                    removeAdsView.setOnClickListener(TalnoBexActivity.this);
                    // showTime is divided by 1000 to give seconds, so 3000 gives a 3-second
                    // countdown; a zero or negative value, or no adInfo, gives 5 seconds. The
                    // countdown ends in onSkipComplete.
                    if(adInfo != null && adInfo.getShowTime()>0){
                        skipView.setSkipTime(adInfo.getShowTime()/1000);
                    }else{
                        skipView.setSkipTime(5);
                    }
                    skipView.startCountDown();
                }
            }

            @Override
            public void onWmAdTick(long l) {

            }

            @Override
            public void onWmAdfailed(String s) {
                // Ignored once navigation has been taken over. failCount reaches 1 and then 2 with
                // a reload each time, so the SDK gets three attempts and the third failure falls
                // back.
                if (adPending && null != skipView) {
                    failCount++;
                    if (failCount < 3) {
                        loadAd();
                    } else if (adInfo != null) {
                        // Marks this ad as failed and asks for the next ad for this position.
                        AdManager.getInstance(SplashApplication.getContext()).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                        AdInfo result = AdManager.getInstance(SplashApplication.getContext()).getNextAdInfo(position);

                        if (null != result) {
                            // AdActivityResolver maps the platform to a splash activity; null
                            // means there is none, and the code goes to the main target instead.
                            Class klass = AdActivityResolver.resolve(result.getPlatform());
                            if (null != klass) {
                                // Below API 28, any resolved activity is opened directly.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                    jumpTo(klass);
                                } else {
                                    // From API 28 on, a Tencent or default fallback is not opened
                                    // directly. That fallback ad is marked failed and another ad
                                    // is requested instead.
                                    if (klass == TencentAdSplashActivity.class || klass == DefaultAdSplashActivity.class) {
                                        AdManager.getInstance(SplashApplication.getContext()).recordEvent(position, result.getId(), AppConstants.EVENT_FAIL);
                                        AdInfo result2 = AdManager.getInstance(SplashApplication.getContext()).getNextAdInfo(position);
                                        if (null != result2) {
                                            Class klass2 = AdActivityResolver.resolve(result2.getPlatform());
                                            if (null != klass2) {
                                                jumpTo(klass2);
                                            }
                                        } else {
                                            goToMain();
                                        }
                                    } else {
                                        jumpTo(klass);
                                    }
                                }
                            } else {
                                goToMain();
                            }
                        } else {
                            goToMain();
                        }
                    } else {
                        // Without adInfo there is nothing to mark as failed, so the main target is
                        // used.
                        goToMain();
                    }
                }
            }


        });
    }

    /**
     * Navigates only while resumed; otherwise it sets resumed so the next onResume performs it,
     * and clears adPending so the timeout does not navigate in the background first.
     * Does nothing when targetIntent is null.
     */
    private void goToMain() {
        if (resumed) {
            // If resumed but targetIntent is null, nothing happens and adPending keeps its value.
            if (null != targetIntent) {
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
    protected int getLayoutId() {
        return R.layout.activity_talnobex_splash;
    }

    @Override
    protected void initView() {
        super.initView();
        adContainer = findViewById(R.id.ad_view);
        skipView = findViewById(R.id.skip_view);

        loadingView = findViewById(R.id.icon_loading);
        iconView = findViewById(R.id.iv_icon);
        pnameView = findViewById(R.id.tv_pname);
        loadRoot = findViewById(R.id.rl_load);
        includeLoading = findViewById(R.id.include_loading);
        sourceView = findViewById(R.id.tv_source);
        removeAdsView = findViewById(R.id.remove_ads);
        splashHolder = findViewById(R.id.splash_holder);

        scheduleTimeout();
        // Only the launch-app position shows the icon and name of the app being opened.
        if (AppConstants.POSITION_LAUNCH_APP == position) {
            includeLoading.setVisibility(View.VISIBLE);
            loadingView.setMovieResource(R.drawable.loading);
            if (targetIntent != null) {
                // Pretend info for the target may replace the real icon and name further down.
                pretendInfo = PretendManager.getInstance().getPretendInfo(targetIntent);
                try {
                    ComponentName componentName = targetIntent.getComponent();
                    if (componentName != null) {
                        packageName = componentName.getPackageName();
                        // Flag 0 asks only for basic package info; a missing package lands in the
                        // catch, and the package name becomes the label.
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                        icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                        label = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    label = packageName;
                }
            }
            // A pretend icon path takes priority over the installed icon and is loaded from the
            // file with Glide's disk cache off; a pretend name also replaces the label.
            if (pretendInfo != null && !TextUtils.isEmpty(pretendInfo.getIcon_pretend_path())) {
                Glide.with(this).load(new File(pretendInfo.getIcon_pretend_path())).diskCacheStrategy(DiskCacheStrategy.NONE).into(iconView);
                if (!TextUtils.isEmpty(pretendInfo.getPretend_name())) {
                    label = pretendInfo.getPretend_name();
                }
            } else {
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                }
            }
            // This one package shows a fixed loading string instead of its label.
            if ("com.torvetra.launcher".equals(packageName)) {
                pnameView.setText(getResources().getString(R.string.loading_fenshen));
            } else {
                pnameView.setText(label);
            }
        }
    }

    @Override
    protected void initData() {
        adInfo = AdManager.getInstance(SplashApplication.getContext()).getNextAdInfo(position);
        if (null != adInfo) {
            // Click-before-skip applies only when the ad's type is 1; otherwise skip
            // works immediately.
            if (adInfo.getType() == 1) {
                skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
            }
            // Without skipVirtual, the skip button works right away; with it, onWmAdClick attaches
            // the listener later.
            if (!skipVirtual) {
                skipView.setOnClickListener(this);
            }
            loadAd();
        } else {
            // No ad for this position, so go straight to the main target.
            goToMain();
        }
    }

    @Override
    public void onSkipComplete() {
        // Countdown finished, so leave for the main target through the same resumed check.
        goToMain();
    }

    @Override
    protected void onStopWaiting() {
        // After this, the timeout and late failure callbacks no longer navigate.
        adPending = false;
    }


    /**
     * Posts a one-shot check that runs 5000 ms later on the main looper; it navigates only if
     * adPending is still true then, for example when no ad has appeared and no fallback was
     * opened.
     */
    public void scheduleTimeout() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adPending) {
                    goToMain();
                }
            }
        }, 5000);
    }


    @Override
    public void onClick(View v) {
        // remove_ads opens a purchase screen in another package, or that package's login screen
        // with an extra when not logged in; the splash itself stays open.
        switch (v.getId()) {
            case R.id.remove_ads: {
                Intent it = new Intent();
                if (LoginUtil.isLogin(this)) {
                    it.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.BuyVipActivity"));
                } else {
                    it.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.LoginActivity"));
                    it.putExtra("intentValue", "buy_vip");
                }
                startActivity(it);
                break;
            }
            case R.id.skip_view: {
                goToMain();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the SDK's views from the container and drops the reference to the ad object.
        if (null != adContainer) {
            adContainer.removeAllViews();
        }
        if (null != splashAd) {
            splashAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While not in front, goToMain only defers the navigation instead of starting
        // targetIntent.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is true here only if goToMain ran while paused or before the first resume, for
        // example initData finding no ad, so the deferred navigation happens now.
        if (resumed) {
            goToMain();
        }
        resumed = true;
    }
}
