// Stand-in for the Baidu location SDK's LocationClientOption: the fix settings; of these the stand-in client
// reads only the scan span (0: one fix; from 1000 ms: a fix every span).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public boolean openGps;
    public String coorType;
    public String addrType;
    int scanSpan;
    private LocationMode locationMode;

    public LocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public boolean isOpenGps() { return openGps; }

    public void setOpenGps(boolean open) { openGps = open; }

    public void setCoorType(String type) { coorType = type; }

    public void setScanSpan(int span) { scanSpan = span; }

    public void setIsNeedAddress(boolean need) {}

    public void setIsNeedLocationDescribe(boolean need) {}

    public void setOpenAutoNotifyMode() {}
}
