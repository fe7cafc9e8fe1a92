// Stand-in for the Luomi SDK's IAdSuccessBack: the ad callback (result, view, click, error).
package com.luomi.lm.ad;

import android.view.View;

public interface IAdSuccessBack {
    void OnSuccess(String msg);

    void OnLoadAd(View view);

    void onClick(String msg);

    void onError(String error);
}
