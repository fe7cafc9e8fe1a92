/*
 * Has no layout and finishes right after starting the next screen. The target and position go
 * through saveTarget before the ad screen starts, since that screen reads them from BaseActivity's
 * static fields, not from its intent.
 */
package com.torvetra.views;

import android.content.Intent;

import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.base.BaseActivity;
import com.torvetra.utils.AdActivityResolver;

/**
 * Start: takes the target ("targetIntent", default the private space's launcher) and the position
 * ("position", default POSITION_MAIN), and opens the screen of the position's next ad with
 * "adInfo", or the target when there is none.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        Intent target = getIntent().getParcelableExtra("targetIntent");
        if (target == null)
            target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.torvetra.launcher");
        int position = getIntent().getIntExtra("position", AppConstants.POSITION_MAIN);
        saveTarget(target, position);
        AdInfo adInfo = AdManager.getInstance(this).getNextAdInfo(position);
        // A position with no usable ad and an ad whose platform has no screen both lead straight
        // to the target.
        Class<?> cls = adInfo == null ? null : AdActivityResolver.resolve(adInfo.getPlatform());
        if (cls != null)
            startActivity(new Intent(this, cls).putExtra("adInfo", adInfo));
        else
            startActivity(target);
        finish();
    }
}
