// Stand-in for the Baidu SDK's banner listener (obfuscated d): the callbacks that the banner view c_2 calls.
package com.baidu.mobads;

import org.json.JSONObject;

public interface d_2 {

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdFailed(String reason);

    void onAdReady(c_2 view);

    void onAdShow(JSONObject info);

    void onAdSwitch();
}
