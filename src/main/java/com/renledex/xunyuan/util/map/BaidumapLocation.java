/*
 * Runs one Baidu location request per call. Each call builds its own LocationClient that asks for
 * bd09ll coordinates, the street address and nearby points of interest, then starts it. On the
 * first result the client is unregistered and stopped before anything is reported. A GPS or
 * network fix becomes a BaiduMapLocationInfo passed with the POI list to onGetSuccess; anything
 * else goes to onGetError.
 */
package com.renledex.xunyuan.util.map;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.LogUtils;

/**
 * One-shot Baidu location with the address and the places nearby.
 */
public class BaidumapLocation {
    private static final String TAG = "BaidumapLocation";
    private static BaidumapLocation mInstance;

    public static BaidumapLocation getInstance() {
        // Created lazily without synchronisation; the instance holds no state, so a second copy
        // would behave the same.
        if (mInstance == null) {
            mInstance = new BaidumapLocation();
        }
        return mInstance;
    }

    public void getBaiduMapLocationInfo(final MapLocationHelper.MapLocationListener listener) {
        final LocationClient client = new LocationClient(FindFateApplication.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        // A scan span of 0 asks for a single location instead of periodic updates.
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregisters and stops first, so the client is released whether or not the fix is
                // usable.
                client.unRegisterLocationListener(this);
                client.stop();
                // Only GPS and network fixes are accepted; any other result type counts as an
                // error.
                if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
                    LogUtils.e(TAG, "onReceiveLocation() error");
                    listener.onGetError();
                    return;
                }
                BaiduMapLocationInfo info = new BaiduMapLocationInfo();
                info.location_lat = location.getLatitude();
                info.location_lng = location.getLongitude();
                info.city = location.getCity();
                info.district = location.getDistrict();
                info.addressComponent = location.getAddrStr();
                listener.onGetSuccess(info, location.getPoiList());
            }
        });
        client.start();
    }
}
