package com.renledex.xunyuan.util.map;

/**
 * One located position: coordinates and address parts.
 */
public class BaiduMapLocationInfo {
    public double location_lat;
    public double location_lng;
    public String city;
    public String district;
    public String addressComponent;
}
