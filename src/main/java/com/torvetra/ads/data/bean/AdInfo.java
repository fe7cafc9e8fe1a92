/*
 * Holds one ad entry with four int fields, filled by Gson from ads.json or rebuilt from a Parcel
 * when passed between screens. writeToParcel and the Parcel constructor must use the same field
 * order (id, type, platform, showTime), or values land in the wrong fields on the next screen.
 */
package com.torvetra.ads.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad of a position's list (assets/ads.json), passed between the splash screens as the
 * "adInfo" extra.
 */
public class AdInfo implements Parcelable {
    private int id;
    // 1: a click-before-skip platform must be clicked before skip works (SkipVirtualUtil)
    private int type;
    /**
     * One of the AppConstants PLATFORM_ codes; AdActivityResolver maps it to a screen, and a
     * missing JSON key leaves it 0.
     */
    private int platform;
    // ms
    private int showTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * Called by CREATOR; the read order mirrors writeToParcel exactly.
     */
    protected AdInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        platform = in.readInt();
        showTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(platform);
        dest.writeInt(showTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
