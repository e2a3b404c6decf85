/*
 * Lazily created singleton mapping message ids to loaded feed ads. getTTAdById is a plain map
 * lookup that ignores the Context and returns null for an unknown id.
 */
package com.renledex.xunyuan.app.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 已加载的信息流广告，按消息 id 取（广告服务不提供广告，取不到时为 null）
 */
public class AdsTTCatch {

    private static AdsTTCatch instance;
    private final Map<String, TTFeedAd> mAds = new HashMap<>();

    public static synchronized AdsTTCatch getInstance() {
        if (instance == null) {
            instance = new AdsTTCatch();
        }
        return instance;
    }

    public TTFeedAd getTTAdById(Context context, String id) {
        return mAds.get(id);
    }
}
