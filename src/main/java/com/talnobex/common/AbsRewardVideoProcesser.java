/*
 * Base for reward-video processors: keeps the constructor's Activity for subclasses, which load
 * and show an ad in absReward and release it in rewardDestroy.
 */
package com.talnobex.common;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class AbsRewardVideoProcesser {

    protected Activity activity;

    public AbsRewardVideoProcesser(Activity activity) {
        this.activity = activity;
    }

    public abstract void absReward(ViewGroup container, String appId, String posId, int orientation, String id, WmRewardListener wmRewardListener);

    public abstract void rewardDestroy();

}
