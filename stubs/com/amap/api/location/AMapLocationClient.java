// Stand-in for AMap's AMapLocationClient (AMap's location servers can't be had here): answers from the
// device, the newest last known location of Android's LocationManager providers, and finds its place
// (city, address) with Android's Geocoder. Without a fix the answer carries an error code.
// Answers arrive on the main thread; without onceLocation they repeat every interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(locateNow());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    /** Test hook: the Geocoder this client asks (a Robolectric test sets its answers through its shadow). */
    public Geocoder getGeocoder() {
        return geocoder;
    }

    private AMapLocation locateNow() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "无法获取定位");
        }
        // The device's WGS-84 coordinates pass on unchanged, while AMap answers in GCJ-02 within
        // China, so a position can be off by some hundred metres.
        AMapLocation location = new AMapLocation(best);
        if (!option.needAddress) return location;
        try {
            List<Address> addresses = Geocoder.isPresent()
                    ? geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1)
                    : null;
            if (addresses == null || addresses.isEmpty()) {
                return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_PARSER, "无法获取地址");
            }
            Address address = addresses.get(0);
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            location.setPlace(address.getLocality(), line,
                    address.getFeatureName() != null ? address.getFeatureName() : line);
        } catch (Exception e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_PARSER, "无法获取地址");
        }
        return location;
    }
}
