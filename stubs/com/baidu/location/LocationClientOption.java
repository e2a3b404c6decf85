/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
 * what a LocationClient reports and how often.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean needPoiList;
    int scanSpan;
    String coorType = "gcj02";
    boolean openGps;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    /** Milliseconds between reports; below 1000 the position is reported once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
