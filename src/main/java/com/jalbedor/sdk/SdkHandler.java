/*
 * Delivers SDK results on this handler's thread: a message with what 1 calls a callback's success
 * and what 0 calls its fail. The message object is either a ResBean, which carries an InfoCallBack
 * and its item, or an InitCallBack.
 */
package com.jalbedor.sdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class SdkHandler extends Handler {

	/**
	 * Pairs an InfoCallBack with the item that success receives; on failure the item is not used.
	 */
	class ResBean {
		InfoCallBack infoCallBack;
		InfoAd.InfoItem infoItem;
	}

	@Override
	public void handleMessage(Message msg) {

		// Any other what value, a null obj, or an obj of another type is dropped without a call.
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				if (msg.obj instanceof ResBean) {
					ResBean res = (ResBean) msg.obj;
					if (res.infoCallBack != null) {
						res.infoCallBack.success(res.infoItem);
					}
				} else if (msg.obj instanceof InitCallBack) {
					InitCallBack res = (InitCallBack) msg.obj;
					if (res != null) {
						res.success();
					}
				}
			}
			break;
		case 0:
			if (msg.obj != null) {
				if (msg.obj instanceof ResBean) {
					ResBean res = (ResBean) msg.obj;
					if (res.infoCallBack != null) {
						res.infoCallBack.fail();
					}
				} else if (msg.obj instanceof InitCallBack) {
					InitCallBack res = (InitCallBack) msg.obj;
					if (res != null) {
						res.fail();
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
