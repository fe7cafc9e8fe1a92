// Stand-in for the GDT SDK's NativeADDataRef: the data of one native ad that NativeAD loads.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    void onExposured(View view);

    void onClicked(View view);
}
