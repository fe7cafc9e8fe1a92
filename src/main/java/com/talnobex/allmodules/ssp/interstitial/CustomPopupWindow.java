/*
 * Wraps an Android PopupWindow built from an inflated layout. The nested Builder collects the
 * layout id, size, focusability, outside-touch and animation settings, and the constructor turns
 * them into the popup and measures the content once. Callers then look up child views by id and
 * show the popup in one of three ways: at a fixed spot, as a drop-down, or centred above an
 * anchor. dismiss hides the popup, while destroy also drops the reference, after which every
 * null-checked method does nothing.
 */
package com.talnobex.allmodules.ssp.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow {
    private Context mContext;
    private View contentview;
    /**
     * Set to null by destroy; each method that checks this field quietly does nothing after that.
     */
    private PopupWindow mPopupWindow;
    /**
     * Natural size of the content measured in the constructor, used only by showUp2 to centre the
     * popup above an anchor.
     */
    private int popupHeight;
    private int popupWidth;

    /**
     * Settings that are never set keep Java defaults: width and height 0, not focusable, no
     * outside dismissal, animation style 0.
     */
    public static class Builder {
        private int animstyle;
        private Context context;
        private int contentviewid;
        private boolean fouse;
        private int height;
        private boolean outsidecancel;
        private int width;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int contentviewid) {
            this.contentviewid = contentviewid;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFouse(boolean fouse) {
            this.fouse = fouse;
            return this;
        }

        public Builder setOutSideCancel(boolean outsidecancel) {
            this.outsidecancel = outsidecancel;
            return this;
        }

        public Builder setAnimationStyle(int animstyle) {
            this.animstyle = animstyle;
            return this;
        }

        /**
         * Each call inflates a fresh content view and creates a new popup.
         */
        public CustomPopupWindow builder() {
            return new CustomPopupWindow(this);
        }
    }

    /**
     * Returns null once the popup is destroyed, even though the content view is still held,
     * because the check is on the popup and not on the view.
     */
    public View getItemView(int id) {
        if (this.mPopupWindow != null) {
            return this.contentview.findViewById(id);
        }
        return null;
    }

    public CustomPopupWindow(Builder builder) {
        this.mContext = builder.context;
        // Inflated without a parent, so the layout root's own size attributes are not applied and
        // the popup's width and height decide the window size.
        this.contentview = LayoutInflater.from(mContext).inflate(builder.contentviewid, null);
        this.mPopupWindow = new PopupWindow(this.contentview, builder.width, builder.height, builder.fouse);
        this.mPopupWindow.setOutsideTouchable(builder.outsidecancel);
        // A background drawable is set so the outside-touch setting can take effect on platforms
        // where PopupWindow needs a background for it.
        this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.mPopupWindow.setAnimationStyle(builder.animstyle);
        // UNSPECIFIED lets the content take its natural size whatever the popup's width and height
        // are; for example, a 300 by 200 layout gives popupWidth 300 and popupHeight 200.
        this.contentview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.popupWidth = this.contentview.getMeasuredWidth();
        this.popupHeight = this.contentview.getMeasuredHeight();
    }

    public CustomPopupWindow showAtLocation(View view, int gravity, int x, int y) {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.showAtLocation(view, gravity, x, y);
        }
        return this;
    }

    public CustomPopupWindow showAsLaction(View view, int xoff, int yoff, int gravity) {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.showAsDropDown(view, xoff, yoff, gravity);
        }
        return this;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public CustomPopupWindow showAsLaction(int anchorId, int xoff, int yoff, int gravity) {
        if (this.mPopupWindow != null) {
            this.showAsLaction(((Activity) mContext).findViewById(anchorId), xoff, yoff, gravity);
        }
        return this;
    }

    public void dismiss() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        }
    }

    /**
     * Unlike dismiss, this also drops the popup, so the wrapper cannot show it again.
     */
    public void destroy() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
            this.mPopupWindow = null;
        }
    }

    public PopupWindow getmPopupWindow() {
        return this.mPopupWindow;
    }

    /**
     * Uses screen coordinates to centre the popup horizontally over the view and sit it directly
     * above it: a view at x 100, y 500, width 200 and a popup 120 by 80 gives x = 100 + 100 − 60 =
     * 140 and y = 500 − 80 = 420.
     */
    public void showUp2(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + (view.getWidth() / 2)) - (this.popupWidth / 2), location[1] - this.popupHeight);
    }

    /**
     * Replacing the popup leaves contentview and the measured size unchanged, so getItemView and
     * showUp2 keep using the original layout.
     */
    public void setmPopupWindow(PopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
    }

    /**
     * The id must exist in the content layout and the popup must not be destroyed, because the
     * view from getItemView is used without a null check.
     */
    public void setOnFocusListener(int id, View.OnFocusChangeListener onFocusChangeListener) {
        getItemView(id).setOnFocusChangeListener(onFocusChangeListener);
    }
}
