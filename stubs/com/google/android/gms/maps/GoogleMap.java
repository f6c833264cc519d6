// Stand-in for Google Maps (play-services are not served): draws no tiles; its fragment lists
// the camera's centre and each marker's title and position as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng centre;
    private float minZoom;
    TextView view;

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getTitle(), options.getPosition());
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        centre = update.target;
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder("Map centre: " + centre + ", zoom " + minZoom);
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle()).append(" at ").append(marker.getPosition());
        }
        if (view != null) {
            view.setText(text);
        }
    }
}
