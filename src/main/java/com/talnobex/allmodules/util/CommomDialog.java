/*
 * Confirmation dialog built from the commom_dialog layout, with an optional title, a message and
 * cancel and submit buttons. The message and listener come from the constructor and the title from
 * setTitle, and all are applied in onCreate, so setTitle must be called before the dialog is first
 * shown. Either button reports to OnCloseListener and then dismisses.
 */
package com.talnobex.allmodules.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnobex.allmodules.R;

/**
 * 确认对话框：标题、提示文字、取消和确定，点击结果交给 OnCloseListener
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private String content;
    private String title;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Returns this for chaining; it takes effect only if called before onCreate runs.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commom_dialog);
        // Touching outside does not close the dialog, but back still cancels it without calling
        // the listener.
        setCanceledOnTouchOutside(false);
        TextView titleTxt = findViewById(R.id.dialog_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        // A null or empty title hides the title view entirely.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than submit, which means cancel, reports false.
        boolean confirm = v.getId() == R.id.dialog_submit;
        if (listener != null) {
            listener.onClick(this, confirm);
        }
        // The dialog closes after the listener runs, whichever button was pressed.
        dismiss();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
