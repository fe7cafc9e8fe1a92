/*
 * Shows an end card built entirely from Intent extras: title and description text plus three
 * images fetched asynchronously. A tap on the end image or the button becomes click tracking and a
 * click action through Constant. Arriving also passes the win_notice_url extra list to
 * Constant.track. The activity keeps no state of its own and reads every value from getIntent()
 * when needed, so the starter must put all extras, including deepLink, clickPage, interactionType
 * and the tracking lists, before launching.
 */
package com.talnobex.allmodules;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.BitmapCallback;
import com.talnobex.allmodules.util.Constant;

import okhttp3.Call;

/**
 * 激励视频播放完后的落地页（结束卡片）：展示结束图、图标、标题、描述和按钮，点击按 deepLink / clickPage 跳转
 */
public class WMRewardLadingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_reward_lading);
        ((TextView) findViewById(R.id.lading_title)).setText(getIntent().getStringExtra("endTitle"));
        ((TextView) findViewById(R.id.lading_desc)).setText(getIntent().getStringExtra("endDesc"));
        final Button button = findViewById(R.id.lading_button);
        loadImage(getIntent().getStringExtra("endImgUrl"), findViewById(R.id.lading_end_image), null);
        loadImage(getIntent().getStringExtra("endIconUrl"), findViewById(R.id.lading_icon), null);
        // The button image becomes the button's background rather than an image, which is why
        // imageView is null here and the button is passed as the background target.
        loadImage(getIntent().getStringExtra("endButtonUrl"), null, button);
        findViewById(R.id.lading_end_image).setOnClickListener(this);
        button.setOnClickListener(this);
        // -999 is also the untouched value of WMBannerViewGroup's touch coordinates; no touch is
        // recorded here, so all four positions carry it.
        Constant.track(getIntent().getStringArrayListExtra("win_notice_url"), -999, -999, -999, -999);
    }

    /**
     * Exactly one target is expected: imageView wins when non-null, otherwise background must be
     * set. An empty or null url skips the request, and a failed or undecodable download leaves the
     * view as the layout defined it.
     */
    private void loadImage(String url, final ImageView imageView, final View background) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Bitmap bitmap, int id) {
                if (bitmap == null) {
                    return;
                }
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    background.setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tracking is sent before the click action; a missing interactionType extra falls back to
        // 0.
        Constant.track(getIntent().getStringArrayListExtra("clickUrls"), -999, -999, -999, -999);
        try {
            Constant.clickEvent(getIntent().getStringExtra("deepLink"), getIntent().getStringExtra("clickPage"), this,
                    getIntent().getIntExtra("interactionType", 0), -999, -999, -999, -999,
                    getIntent().getStringArrayListExtra("downloadUrl"), getIntent().getStringArrayListExtra("downloadedUrl"));
        } catch (Exception e) {
            e.printStackTrace();
            Constant.exReport(e.toString());
        }
    }
}
