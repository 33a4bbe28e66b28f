// Stand-in for the Tianditu map SDK (no registry serves it): a place in microdegrees.
package com.tianditu.android.maps;

public class GeoPoint {
    final int latitudeE6;
    final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
