package com.torvetra.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torvetra.utils.LogUtil;

import java.net.URISyntaxException;

/**
 * Base of the splash screens: sets the layout, binds the views, restores the target and position
 * that the previous screen saved (saveTarget), then calls initView and initData. On leaving it
 * calls onStopWaiting and unbinds.
 */
public abstract class BaseActivity extends Activity {
    private static final String SP_TARGET = "splash_target";
    protected Intent targetIntent;
    protected int position;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        SharedPreferences sp = getSharedPreferences(SP_TARGET, MODE_PRIVATE);
        position = sp.getInt("position", 0);
        String uri = sp.getString("intent", null);
        if (uri != null) {
            try {
                targetIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                LogUtil.log("target: " + e);
            }
        }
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
        getSharedPreferences(SP_TARGET, MODE_PRIVATE).edit()
                .putString("intent", intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME))
                .putInt("position", position).apply();
    }

    @Override
    protected void onDestroy() {
        onStopWaiting();
        unbinder.unbind();
        super.onDestroy();
    }
}
