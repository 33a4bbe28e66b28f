// Stand-in for the Tianditu map SDK (no registry serves it): a decoded address.
package com.tianditu.android.maps;

public class TGeoAddress {
    private final String city;

    TGeoAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
