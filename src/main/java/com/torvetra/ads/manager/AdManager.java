/*
 * Loads the per-position ad lists from the bundled ads.json once per Application and hands out the
 * first ad of a position that has not failed. recordEvent logs an event, remembers failed ids and
 * forwards the event to AdStatistics; getNextAdInfo then skips those ids, so callers move down a
 * list one failure at a time. Both methods share failedIds and are synchronized on the instance.
 */
package com.torvetra.ads.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.application.AppConstants;
import com.torvetra.network.AdStatistics;
import com.torvetra.utils.LogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad list per position (assets/ads.json: {"position": [{"id", "type", "platform", "showTime"}, ...]})
 * and the ad events. An ad recorded as failed is skipped for the rest of the process.
 */
public class AdManager {
    private static AdManager instance;
    private final Context context;
    private Map<String, List<AdInfo>> ads = new HashMap<>();
    /**
     * Keyed by ad id, not position: an id failed under one position is skipped in every position's
     * list.
     */
    private final Set<Integer> failedIds = new HashSet<>();

    private AdManager(Context context) {
        this.context = context;
        try (Reader reader = new InputStreamReader(context.getAssets().open("ads.json"), "UTF-8")) {
            // A missing file, bad JSON or read error is only logged and leaves ads empty, so every
            // position then has no ad.
            Map<String, List<AdInfo>> parsed = new Gson().fromJson(reader, new TypeToken<Map<String, List<AdInfo>>>() {
            }.getType());
            // fromJson can return null, for example on an empty file; keeping the empty map spares
            // getNextAdInfo a null check on ads.
            if (parsed != null)
                ads = parsed;
        } catch (Exception e) {
            LogUtil.log("ads.json: " + e);
        }
    }

    // One per Application; a new Application (as in each Robolectric test) gets a new one
    public static synchronized AdManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different Application context rebuilds the manager, which also starts with an empty
        // failedIds.
        if (instance == null || instance.context != app)
            instance = new AdManager(app);
        return instance;
    }

    public synchronized void recordEvent(int position, int id, int event) {
        LogUtil.log("recordEvent position=" + position + " id=" + id + " event=" + event);
        if (event == AppConstants.EVENT_FAIL)
            failedIds.add(id);
        AdStatistics.reportAdEvent(id, event);
    }

    /**
     * The first ad of the position not recorded as failed, or null.
     */
    public synchronized AdInfo getNextAdInfo(int position) {
        // Example: list [id 3, id 7] with 3 failed returns the id-7 ad; with both failed, or no
        // key for the position, the result is null.
        List<AdInfo> list = ads.get(String.valueOf(position));
        for (AdInfo info : list == null ? new ArrayList<AdInfo>() : list) {
            if (!failedIds.contains(info.getId()))
                return info;
        }
        return null;
    }
}
