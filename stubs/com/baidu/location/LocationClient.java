/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
 * no device position is read. start() reports the position held by the static setting
 * setTestLocation (a fixed test position by default) to the registered listeners on the main
 * thread, once or every scanSpan milliseconds; the address and nearby places only if the option
 * asks for them.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationClient {

    private static BDLocation sTestLocation = defaultLocation();

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The position every LocationClient reports from now on. */
    public static void setTestLocation(BDLocation location) {
        sTestLocation = location;
    }

    private static BDLocation defaultLocation() {
        BDLocation location = new BDLocation();
        location.setLatitude(39.915);
        location.setLongitude(116.404);
        location.setProvince("北京市");
        location.setCity("北京市");
        location.setDistrict("东城区");
        location.setStreet("东长安街");
        location.setAddrStr("中国北京市东城区东长安街");
        location.setPoiList(new ArrayList<>(Arrays.asList(
                new Poi("1", "天安门", 0.9, "北京市东城区东长安街"),
                new Poi("2", "王府井", 0.8, "北京市东城区王府井大街"))));
        return location;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the position again at once. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(sTestLocation);
            if (!option.needAddress) {
                location.setProvince(null);
                location.setCity(null);
                location.setDistrict(null);
                location.setStreet(null);
                location.setAddrStr(null);
            }
            if (!option.needPoiList) {
                location.setPoiList(null);
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };
}
