/*
 * Splash screen that shows a third-party splash ad before opening targetIntent, with a 5-second
 * fallback timer. initData reads the AdInfo extra and creates the loader with this activity as its
 * callback. Failures reload up to five attempts in all, then either hand the next ad for this
 * position to another activity or open the target. jumpPending lets the timer and the failure path
 * act only until the ad shows or a hand-off starts. readyToJump is a two-step gate: the first
 * trigger only arms it and the next one launches the target, while onPause disarms it.
 */
package com.torvetra.views.adviews.yumi;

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
import android.view.ViewGroup;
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
import com.torvetra.utils.LogUtil;
import com.torvetra.utils.LoginUtil;
import com.torvetra.utils.PretendManager;
import com.torvetra.utils.SkipVirtualUtil;
import com.yumi.android.sdk.ads.self.b.d.SplashAdListener;

import java.io.File;

public class YumiAdsActivity extends BaseActivity implements View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, SplashAdListener {

    @BindView(R.id.remove_ads)
    TextView mRemoveAds;
    @BindView(R.id.adView)
    FrameLayout mAdView;
    @BindView(R.id.skip_view)
    CanJumpSkipView mSkipView;
    @BindView(R.id.tv_source)
    ImageView mTvSource;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_pname)
    TextView mTvPname;
    @BindView(R.id.include_loading)
    RelativeLayout mIncludeLoading;
    @BindView(R.id.icon_loading)
    GifView mIconLoading;
    private int screenWidth;
    private int screenHeight;
    /**
     * Replaced on every load attempt; the latest loader is the one onStopWaiting cancels.
     */
    private com.yumi.android.sdk.ads.self.b.d.SplashAdLoader adLoader;
    private AdInfo adInfo;

    /**
     * True while the timer and the failure path may still act; cleared when the ad shows, on a
     * jump, on a hand-off and in onStopWaiting.
     */
    private boolean jumpPending = true;

    /**
     * Two-step gate: a trigger that finds it false only sets it, and a trigger that finds it true
     * performs the jump.
     */
    public boolean readyToJump = false;
    private int loadRetryCount = 0;
private AppPretendInfo pretendInfo;
    private Drawable appIcon;

    private String appLabel;
    private String packageName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yumi_splash;
    }

    @Override
    protected void initView() {
        super.initView();
        // 启动5秒自动跳转定时器
        scheduleAutoJump();
        // The loading overlay with the target app's icon and name is shown only when launching an
        // app.
        if(AppConstants.POSITION_LAUNCH_APP == position){
            mIncludeLoading.setVisibility(View.VISIBLE);
            mIconLoading.setMovieResource(R.drawable.loading);

            if (targetIntent != null) {
                pretendInfo = PretendManager.getInstance().getPretendInfo(targetIntent);

                try {
                    // Icon and label come from the installed package named by the target's
                    // component; if that package is not found both stay null, the icon view is
                    // left as is and the name text is set to null.
                    packageName = targetIntent.getComponent().getPackageName();

                    PackageInfo packageInfo=getPackageManager().getPackageInfo(packageName,0);


                    appIcon =packageInfo.applicationInfo.loadIcon(getPackageManager());

                    appLabel = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();


            } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();

                }

        }

            // A disguise icon file takes priority over the real icon and is loaded without disk
            // caching, so a file replaced at the same path is read again. The disguise name
            // replaces the label only when it is non-empty, and only when a disguise icon path
            // exists.
            if((pretendInfo != null) && !TextUtils.isEmpty(pretendInfo.getIcon_pretend_path())){
                LogUtil.log("===========appPretendInfo===========" + pretendInfo.getIcon_pretend_path());
                Glide.with(this).load(new File(pretendInfo.getIcon_pretend_path())).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvIcon);

                if (!TextUtils.isEmpty(pretendInfo.getPretend_name())) {

                    appLabel = pretendInfo.getPretend_name();

                }
            }else if(appIcon != null){
                mIvIcon.setImageDrawable(appIcon);
            }

            // For this one package a fixed loading string is shown instead of any label.
            if ("com.torvetra.launcher".equals(packageName)) {

                mTvPname.setText(getResources().getString(R.string.loading_fenshen));

            } else {
                mTvPname.setText(appLabel);
            }
        }
    }

    public void scheduleAutoJump() {
        // The delayed runnable acts only if jumpPending is still true after 5000 ms. Once onResume
        // has run without a later pause, readyToJump is already true, so this tryJump opens the
        // target; otherwise it only arms the gate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (jumpPending) {
                    tryJump();
                }
            }
        }, 5000); // 5秒后自动跳转
    }

    private void loadAd() {
        // Reported on every attempt, retries included, so one failing ad can report up to five
        // requests.
        AdStatistics.reportAdEvent(adInfo.getId(), AppConstants.EVENT_REQUEST);
        // This activity is passed as the loader's callback, so load failures come back through
        // onAdFailed(String) and this may run again.
        adLoader = new com.yumi.android.sdk.ads.self.b.d.SplashAdLoader(this, "w0zaiyls", mAdView, screenWidth, screenHeight, this);
    }

    @Override
    protected void initData() {
        adInfo = getIntent().getParcelableExtra("adInfo");
        // 设置屏幕宽高(计算可用高度)
        if (adInfo != null) {
            // The ad is given the full screen width and the screen height less 40 dp converted to
            // pixels.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels - DensityUtils.dip2px(this, 40);
            // Only type 1 makes onAdShown look up the skip-virtual setting for the platform.
            skipVirtualMode = adInfo.getType();
            loadAd();
        }
    }

    @Override
    protected void onStopWaiting() {
        // Stops the timer and failure retries from acting. The loader is null when no adInfo
        // arrived.
        jumpPending = false; // 阻止继续尝试跳转
        if (adLoader != null) {
            adLoader.cancel();
        }
    }

    private int skipVirtualMode = 0;

    // 广告加载失败：重试，超过次数后切换广告源或直接跳转
    @Override
    public void onAdFailed(String e) {

        // 检查当前状态，如果不是等待跳转状态则直接返回
        if (!jumpPending || mSkipView == null) {
            return;
        }
        loadRetryCount++;
        // The count starts at 0 after the first load: failures 1 to 4 reload, and the fifth gives
        // up, so there are five attempts in all.
        if (loadRetryCount < 5) {
            loadAd();
        } else {
            if (adInfo != null) {
                // Records the failure first, then asks for the next ad for the same position.
                // If that ad maps to an activity class, it is handed over.
                AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_FAIL);
                AdInfo nextAdInfo = AdManager.getInstance(this).getNextAdInfo(position);
                if (nextAdInfo != null) {
                    // The next ad's platform picks the activity class; a missing ad or an unknown
                    // platform falls back to tryJump, which may only arm the gate.
                    Class<?> cls = AdActivityResolver.resolve(nextAdInfo.getPlatform());
                    if (cls != null) {
                        startTargetActivity(cls, nextAdInfo);
                    }else{
                        tryJump();
                    }
                }else{
                    tryJump();
                }
            }else{
                tryJump();
            }
        }
    }

    @Override
    public void onSkipComplete() {
        // Marks the countdown as finished, which onAdClosed requires before it will jump.
        adCompleted = true;
        tryJump();
    }

    /**
     * Recursive walk that hides every TextView leaf whose text lacks the remove-ads phrase.
     * Buttons are hidden too, since they extend TextView. ViewGroups themselves and other leaves
     * stay visible.
     */
    private void hideAdViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                hideAdViews((ViewGroup) childView);
            } else {
                if (childView instanceof TextView) {
                    TextView view = (TextView) childView;
                    String text = view.getText().toString();
                    if (!text.contains("去广告")) {
                        // 隐藏不包含“去广告”的TextView
                        childView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void tryJump() {
        // With no targetIntent, even an armed gate does nothing and the activity stays open.
        if (readyToJump) {
            if (targetIntent != null) {
                // 标记跳转已触发，防止重复
                jumpPending = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            readyToJump = true;
        }
    }

    // 广告展示：显示跳过按钮并开始倒计时
    @Override
    public void onAdShown() {
        // Unbound views mean nothing can be shown, so the callback is ignored.
        if (mSkipView == null || mTvSource == null || mRemoveAds == null) {
            return;
        }
        hideAdViews(mAdView);

        // skipVirtual stays false unless the ad type is 1.
        if (skipVirtualMode == 1) {
            skipVirtual = SkipVirtualUtil.isSkipVirtual(adInfo.getPlatform());
        }
        LogUtil.log("mAdSkipVirtual= =" + skipVirtualMode + "   mSkipVirtual= =" + skipVirtual);

        if (adInfo != null) {
            AdManager.getInstance(this).recordEvent(position, adInfo.getId(), AppConstants.EVENT_SHOW);
        }
        // From here on the countdown drives the exit, so the 5-second timer no longer jumps.
        jumpPending = false; // 阻止继续尝试跳转
        mSkipView.setVisibility(View.VISIBLE);
        mTvSource.setVisibility(View.VISIBLE);
        mRemoveAds.setVisibility(View.VISIBLE);
        // When skipVirtual is set, the skip view stays unclickable until the ad is clicked (see
        // onAdClicked()).
        if (!skipVirtual) {
            mSkipView.setOnClickListener(this);
        }
        mSkipView.setSkipCompleteCallBack(this);
        mRemoveAds.setOnClickListener(this);

        if(adInfo != null && adInfo.getShowTime() > 0){
            // showTime is in milliseconds and is cut down to whole seconds, e.g. 3500 gives 3 and
            // anything under 1000 gives 0. A missing or non-positive value falls back to 5
            // seconds.
            mSkipView.setSkipTime(adInfo.getShowTime()/1000);
        }else{
            mSkipView.setSkipTime(5);
         }

        mSkipView.startCountDown();
    }

    private boolean skipVirtual;
    /**
     * Set only by onSkipComplete.
     */
    private boolean adCompleted = false;

    // 广告点击统计
    @Override
    public void onAdClicked() {
        if (adInfo != null) {
            // In skip-virtual mode only the plain click is recorded and the skip view becomes
            // clickable. Otherwise the effective click is recorded as well.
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
    public void onAdClosed() {
        // Unlike tryJump, a close jumps only once the countdown has finished. A close before then
        // only arms the gate.
        if (readyToJump && adCompleted) {
            if (targetIntent != null) {
                jumpPending = false;
                startActivity(targetIntent);
                finish();
            }
        } else {
            readyToJump = true;
        }
    }

    private void startTargetActivity(Class<?> targetClass, AdInfo adInfo) {
        // Blocks the timer and retries so that they cannot open the target while the next ad
        // activity takes over.
        jumpPending = false;
        // Stores the original target and position before this activity finishes, so the next ad
        // activity can continue to it.
        saveTarget(targetIntent, position);
        Intent intent = new Intent(YumiAdsActivity.this, targetClass);
        // Uses the same extra key this activity's initData reads.
        intent.putExtra("adInfo", adInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A skip click goes through the same two-step gate as the timer.
            case R.id.skip_view:
                // 处理跳过按钮点击
                tryJump();
                break;
            case R.id.remove_ads:
                Intent intent = new Intent();
                // A logged-in user goes straight to the purchase screen. Others go to the login
                // screen with an extra naming the purchase flow.
                if (LoginUtil.isLogin(YumiAdsActivity.this)) {
                    intent.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.BuyVipActivity"));
                } else {
                    intent.setComponent(new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.LoginActivity"));
                    intent.putExtra("intentValue", "buy_vip");
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disarms the gate so that a trigger arriving while paused only re-arms it instead of
        // launching from the background.
        readyToJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gate is true here only if a skip or timer trigger armed it while paused, and this
        // call then performs that jump on return. Either way the gate ends up armed.
        if (readyToJump) {
            tryJump();
        }
        readyToJump = true;
    }
}
