/*
 * Shows one marker on a map at coordinates handed over as intent extras. onCreate reads latitude1,
 * longitude1 and address_of_place as strings and parses the coordinates into fields, and it also
 * asks the map fragment for the map. onMapReady then places a marker titled with the address and
 * moves the camera to it. Map errors are reported through UiHelper alerts.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {


    private GoogleMap map;
     double latitude;
    double longitude;
    String address = "";
    /**
     * Defaults used when the intent has no extras; they parse to 0.0, so the marker is placed at
     * (0, 0).
     */
    String latitude1 = "0";
    String longitude1="0";
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;

            // SETUP MARKER

            LatLng location = new LatLng(latitude, longitude);
            // Stops the user from zooming out below level 5; any exception while placing the
            // marker goes to the alert below.
            map.setMinZoomPreference(5.0F);
            map.addMarker(new MarkerOptions()
                    .position(location)
                    .title(address));
            map.moveCamera(CameraUpdateFactory.newLatLng(location));
        }
        catch (Exception ex){
            UiHelper helper = new UiHelper();
            helper.showAlert(this, ex.getMessage(), "Map Error Alert");

        }
    }

    @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_maps);

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // With GPS off, the location settings screen opens on top, and this screen still
            // finishes its setup.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing key yields null, and Double.parseDouble below then throws a
                // NullPointerException, which onCreate does not catch.
                latitude1 = (String) extras.get("latitude1");
                longitude1 = (String) extras.get("longitude1");
                address = (String) extras.get("address_of_place");



            }else{
               // After the alert, setup continues with the default "0" coordinates.
               UiHelper helper = new UiHelper();
                helper.showAlert(this, "Location is not correct", "Map Alert");
            }

            latitude = Double.parseDouble(latitude1);
            longitude= Double.parseDouble(longitude1);
    }
}
