// Stand-in for AMap's AMapLocationListener (AMap's location servers can't be had here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
