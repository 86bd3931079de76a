/*
 * Stand-in for the Baidu location SDK's client: the fix comes from Android's LocationManager and
 * its address from Geocoder; each fix goes to the registered listener.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class LocationClient implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onReceiveLocation(null);
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        String address = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // no address: the listener is told so
        }
        listener.onReceiveLocation(new BDLocation(address));
    }
}
