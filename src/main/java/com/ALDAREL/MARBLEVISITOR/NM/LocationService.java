/*
 * Looks up the device's last known position once, in the constructor, trying the GPS provider
 * first and then the network provider. The getters only read that one snapshot, so a caller that
 * wants a newer fix must build a new instance. When nothing was found, both coordinates read as 0,
 * which is also a real position, so callers should check isLocationAvailable before using them.
 * For that case, the settings alert's positive button starts the system location settings screen
 * through the same context.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location of the device from the GPS, else the network provider.
 */
public class LocationService {

    private final Context context;
    private Location location;

    public LocationService(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException ex) {
            // A SecurityException, thrown when location permission has not been granted, is
            // handled as if no provider had a fix.
            location = null;
        }
    }

    public boolean isLocationAvailable() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    // FUNCTION TO OFFER THE LOCATION SETTINGS
    public void showGpsSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS Settings");
        builder.setMessage("Location is not available. Open the location settings?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
