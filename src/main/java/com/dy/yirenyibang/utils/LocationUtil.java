/*
 * Keeps one shared instance, which a screen points at its three address views. init uses the first
 * last-known fix from the network or GPS provider, or else requests one update from each enabled
 * provider. The first fix to arrive cancels the rest, is turned into an address by the Geocoder
 * and is filled into the views. stop clears the views so that late fixes are ignored.
 */
package com.dy.yirenyibang.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 * Locates the device (last known location, else one update from the network or GPS provider) and
 * writes the address's province, city and county into the TextViews given to init.
 */
public class LocationUtil implements LocationListener {
    /**
     * One instance for the whole app, so each init replaces the views set by the previous screen.
     */
    private static final LocationUtil INSTANCE = new LocationUtil();
    /**
     * Order matters: a network fix is preferred over a GPS one.
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    private LocationManager locationManager;
    private Geocoder geocoder;
    private TextView tvProvince, tvCity, tvCounty;

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TextView tvProvince, TextView tvCity, TextView tvCounty) {
        this.tvProvince = tvProvince;
        this.tvCity = tvCity;
        this.tvCounty = tvCounty;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
        try {
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // A cached fix is used right away, and no update is requested.
                    onLocationChanged(location);
                    return;
                }
            }
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates arrive on the main looper, so the callback may set text on the
                    // views.
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            LogUtil.log(e.toString());
        }
    }

    public void stop() {
        // Only the screen whose views are held ends the lookup; a screen that finishes after the
        // next one's init leaves it running.
        if (tvCity != null && !((Activity) tvCity.getContext()).isDestroyed()) {
            return;
        }
        // Null before any init.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Cleared views make any later callback return early.
        tvProvince = tvCity = tvCounty = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (tvCity == null) {
            return;
        }
        // Drops the pending requests on every provider, so only this first fix is used.
        locationManager.removeUpdates(this);
        try {
            // Asks for at most one address; the province, city and county come from its admin
            // area, locality and sub-locality.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                tvProvince.setText(address.getAdminArea());
                tvCity.setText(address.getLocality());
                tvCounty.setText(address.getSubLocality());
            }
        } catch (IOException e) {
            LogUtil.log(e.toString());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
