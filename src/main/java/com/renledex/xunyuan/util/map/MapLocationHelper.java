/*
 * Holds the callback a location request reports to: onGetError on failure, or onGetSuccess with
 * the position and nearby places.
 */
package com.renledex.xunyuan.util.map;

import com.baidu.location.Poi;

import java.util.List;

/**
 * Results of a location request.
 */
public class MapLocationHelper {

    public interface MapLocationListener {
        void onGetError();

        void onGetSuccess(BaiduMapLocationInfo info, List<Poi> poiList);
    }
}
