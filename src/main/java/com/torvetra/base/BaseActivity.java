/*
 * Screens hand the target intent and position to the next screen through two static fields instead
 * of intent extras, so each screen sees whatever saveTarget stored last in the process. Subclasses
 * supply getLayoutId, where 0 means no layout, and may override the three hooks.
 */
package com.torvetra.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the splash screens: sets the layout, binds the views, restores the target and position
 * that the previous screen saved (saveTarget), then calls initView and initData. On leaving it
 * calls onStopWaiting and unbinds.
 */
public abstract class BaseActivity extends Activity {
    // What saveTarget stored, for the next screen
    private static Intent savedTarget;
    private static int savedPosition;
    protected Intent targetIntent;
    protected int position;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Copied before initView and initData so subclasses can use the fields there;
        // SplashActivity calls saveTarget later in initData, so its own fields keep the earlier
        // values.
        targetIntent = savedTarget;
        position = savedPosition;
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * The ad is no longer waited for: the screen leaves.
     */
    protected void onStopWaiting() {
    }

    /**
     * Stores the target and position for the next screen, whose intent carries only "adInfo".
     */
    protected void saveTarget(Intent intent, int position) {
        savedTarget = intent;
        savedPosition = position;
    }

    @Override
    protected void onDestroy() {
        // Runs before unbinding, so onStopWaiting can still reach the bound views.
        onStopWaiting();
        unbinder.unbind();
        super.onDestroy();
    }
}
