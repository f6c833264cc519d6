// Stand-in for Google Maps (play-services are not served): the callback of getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
