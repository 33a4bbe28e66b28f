// Stand-in for the Tianditu map SDK (no registry serves it): reverse geocoding to the nearest city of a small
// table within half a degree, answered on the main thread; status 0, or 1 with no address when none is near.
package com.tianditu.android.maps;

import android.os.Handler;
import android.os.Looper;

public class TGeoDecode {
    private static final Object[][] CITIES = {
            {"成都市", 30.657, 104.066}, {"北京市", 39.904, 116.407}, {"西安市", 34.341, 108.940},
            {"绵阳市", 31.468, 104.679}};
    private final OnGeoResultListener listener;

    public interface OnGeoResultListener {
        void onGeoDecodeResult(TGeoAddress address, int status);
    }

    public TGeoDecode(OnGeoResultListener listener) {
        this.listener = listener;
    }

    public void search(GeoPoint point) {
        String nearest = null;
        double best = 0.5;
        for (Object[] city : CITIES) {
            double degrees = Math.hypot((Double) city[1] - point.latitudeE6 / 1e6, (Double) city[2] - point.longitudeE6 / 1e6);
            if (degrees <= best) {
                best = degrees;
                nearest = (String) city[0];
            }
        }
        final TGeoAddress address = nearest == null ? null : new TGeoAddress(nearest);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGeoDecodeResult(address, address == null ? 1 : 0);
            }
        });
    }
}
