/*
 * Base for rewarded-video processors: it keeps the activity given at construction, and subclasses
 * implement loading in absReward and cleanup in rewardDestroy.
 */
package com.talnobex.common;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 普通激励视频处理器
 */
public abstract class AbsRewardOradinaryVideoProcesser {

    protected Activity activity;

    public AbsRewardOradinaryVideoProcesser(Activity activity) {
        this.activity = activity;
    }

    public abstract void absReward(ViewGroup container, String appId, String posId, int orientation, String id, WmRewardOrdinaryListener listener);

    public abstract void rewardDestroy();

}
