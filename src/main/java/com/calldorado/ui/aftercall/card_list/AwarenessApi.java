/*
 * Finds the device's location and a matching address on a background thread, then hands them to a
 * LocationCallback on the main thread. It picks a provider with coarse criteria first and fine
 * criteria second, and reads that provider's last known fix. If that fix is null, it falls back to
 * the most accurate fix across all enabled providers. With a fix, it reverse-geocodes the
 * coordinates. With no provider or no fix, it forward-geocodes the SIM country's name instead.
 * Each geocoding path stores the resolved locality in the location config before notifying the
 * callback.
 */
package com.calldorado.ui.aftercall.card_list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import app.cards.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.TelephonyUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AwarenessApi {
    private final String tag = AwarenessApi.class.getSimpleName();

    /**
     * Asks each enabled provider for its last fix and keeps the one with the smallest accuracy
     * radius. For example, fixes of 20 m and 100 m give the 20 m one. Returns null if no provider
     * has a fix, if neither location permission is granted, or if any exception occurs.
     */
    private static Location findLastKnownLocation(Context context) {
        Location returnLoc = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                // This check runs only when at least one provider exists. With no providers the
                // loop is skipped and null results anyway.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // getAccuracy is a radius in metres, so a smaller value means a tighter fix.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            returnLoc = bestLocation;
        } catch (Exception ignore) {
            returnLoc = null;
        }

        return returnLoc;
    }

    /**
     * Returns at once and does all work on a new thread. In several failure branches the callback
     * is never called, for example a null LocationManager, an exception from getBestProvider, or
     * an empty geocoder result.
     */
    public final void fetchLocation(final Context context, final LocationCallback callback) {
        final Thread myThread = new Thread() {
            @Override
            public final void run() {
                super.run();

                try {
                    final Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

                    // Both flags decide which criteria are tried below. They also ensure a
                    // provider is only chosen when at least one location permission is held.
                    boolean permissionCoarseLocation = context.checkCallingOrSelfPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
                    boolean permissionFineLocation = context.checkCallingOrSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;

                    Logger.debug(tag,
                            "fetchLocation()    permissionCoarseLocation = " + permissionCoarseLocation
                                    + ",   permissionFineLocation = " + permissionFineLocation);
                    final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                    // Returns without notifying the callback.
                    if (locationManager == null) {
                        Logger.debug(tag, "locationManager is null");
                        return;
                    }

                    final Criteria criteria = new Criteria();
                    // Excludes providers that may incur a monetary cost. Passing true to
                    // getBestProvider limits the search to enabled providers.
                    criteria.setCostAllowed(false);
                    String provider = null;
                    try {
                        if (permissionCoarseLocation) {
                            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                            provider = locationManager.getBestProvider(criteria, true);
                        }


                        // Fine accuracy is tried only when coarse produced no provider, or when
                        // coarse permission is missing.
                        if (provider == null && permissionFineLocation) {
                            criteria.setAccuracy(Criteria.ACCURACY_FINE);
                            provider = locationManager.getBestProvider(criteria, true);

                        }
                    } catch (NullPointerException e) {
                        // Gives up without calling the callback.
                        return;
                    }

                    if (provider == null) {
                        // No provider available: fall back to geocoding the SIM country
                        Logger.debug(tag, "Unable to fetch a location provider");
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        String searchWord = TelephonyUtil.getSimCountry(context).getName();
                        // Asks for at most one match for the SIM country name.
                        List<Address> addresses = geocoder.getFromLocationName(searchWord, 1);

                        if (addresses.size() > 0) {

                            final Handler handler = new Handler(Looper.getMainLooper());
                            // Uses the locality if present, otherwise the country name. If both
                            // are null, it keeps the locality already stored in the config. For
                            // example, a null locality and a country of "France" store "France".
                            String locality = addresses.get(0).getLocality() == null ? addresses.get(0).getCountryName() : addresses.get(0).getLocality();
                            locality = locality == null ? configs.getLocationConfig().getLocality() : locality;
                            Logger.debug(tag, "locality= " + locality);

                            configs.getLocationConfig().setLocality(locality);
                            // Posting to the main looper makes the callback run on the UI thread.
                            // The address carries no Location, so the second argument is null.
                            handler.post(() -> notifyFirstAddress(callback, addresses));
                        }


                        return;
                    }

                    Logger.debug(tag, "weather test 1" + "    provider = " + provider);
                    // A provider is non-null here only if one of the location permissions was
                    // granted above.
                    @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
                    if (location == null) {
                        location = findLastKnownLocation(context);
                    }
                    Logger.debug(tag, "fetchLocation: " + location);
                    if (location != null) {
                        Logger.debug(tag, "weather test 2");
                        Logger.debug(tag, "Latitude = " + location.getLatitude());
                        Logger.debug(tag, "Longtitude = " + location.getLongitude());
                        try {
                            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                            // An empty result list makes get(0) throw. That is caught below, and
                            // the raw location is delivered without an address.
                            Address address = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0);

                            // If the address is null, the empty string is stored. The null check
                            // that follows only replaces null, not "".
                            String locality = "";
                            if (address != null) {
                                locality = address.getLocality() == null ? address.getCountryName() : address.getLocality();
                                Logger.debug(tag, "address.getLocality() = " + address.getLocality());
                                Logger.debug(tag, "address.getCountryName() = " + address.getCountryName());
                            }

                            locality = locality == null ? configs.getLocationConfig().getLocality() : locality;
                            Logger.debug(tag, "locality= " + locality);

                            configs.getLocationConfig().setLocality(locality);

                            Logger.info(tag, locality);
                            // Copies into effectively final locals so the lambda can capture them.
                            final Address finalAddress = address;
                            final Location finalLocation = location;
                            new Handler(Looper.getMainLooper()).post(() -> notifyAddressAndLocation(callback, finalAddress, finalLocation));
                        } catch (final Exception e) {
                            Logger.debug(tag, "weather test 3");
                            e.printStackTrace();
                            final Location fallbackLocation = location;
                            // Any geocoding failure still delivers the location, with a null
                            // address.
                            new Handler(Looper.getMainLooper()).post(() -> notifyLocation(callback, fallbackLocation));
                        }
                    } else {
                        Logger.debug(tag, "weather test 4");

                        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                        // A second worker thread runs the country-name lookup. If it throws an
                        // IOException, the callback is called with (null, null) directly on that
                        // worker thread, not on the main thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String searchWord = TelephonyUtil.getSimCountry(context).getName();
                                    List<Address> list = geocoder.getFromLocationName(searchWord, 1);

                                    // An empty result produces no callback.
                                    if (list.size() > 0) {
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        Address address = list.get(0);

                                        String locality = "";
                                        if (address != null) {
                                            locality = address.getLocality() == null ? address.getCountryName() :
                                                    address.getLocality();
                                            Logger.debug(tag, "address.getLocality() = " + address.getLocality());
                                            Logger.debug(tag, "address.getCountryName() = " + address.getCountryName());
                                        }
                                        locality = locality == null ? configs.getLocationConfig().getLocality() : locality;
                                        Logger.debug(tag, "locality= " + locality);

                                        configs.getLocationConfig().setLocality(locality);

                                        handler.post(() ->
                                                notifyFirstAddressFromRunnable(callback, list));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    callback.locationFetched(null, null);
                                }
                            }

                            private void notifyFirstAddressFromRunnable(LocationCallback callback,
                                                                        List<Address> list) {
                                callback.locationFetched(list.get(0), null);
                            }

                        });
                        thread.start();
                    }
                } catch (final Exception ignore) {
                }
            }

            // Each of these helpers skips delivery when the callback is null.
            private void notifyFirstAddress(LocationCallback callback, List<Address> addresses) {
                if (callback != null) {
                    callback.locationFetched(addresses.get(0), null);
                }
            }

            private void notifyAddressAndLocation(LocationCallback callback, Address address, Location location) {
                if (callback != null) {
                    callback.locationFetched(address, location);
                }
            }

            private void notifyLocation(LocationCallback callback, Location location) {
                if (callback != null) {
                    callback.locationFetched(null, location);
                }
            }
        };
        myThread.start();
    }

    /**
     * Receives results whose arguments depend on the path taken. Country-name geocoding gives only
     * an address. Reverse geocoding gives both values. A geocoder failure gives only the location.
     * An IOException in the nested lookup gives neither.
     */
    public interface LocationCallback {
        void locationFetched(Address address, Location location);
    }
}
