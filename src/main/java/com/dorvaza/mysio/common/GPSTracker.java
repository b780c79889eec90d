package com.dorvaza.mysio.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Finds the device's location from the GPS and network providers. Create it on the UI thread: it
 * takes the last known location and listens for updates until the first fix arrives. 0.0, 0.0
 * means no location yet.
 */
public class GPSTracker {

	private final Context mContext;
	private final LocationManager locationManager;
	private boolean canGetLocation;
	private volatile double latitude, longitude;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			setLocation(location);
			locationManager.removeUpdates(this);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			if (!locationManager.isProviderEnabled(provider)) {
				continue;
			}
			canGetLocation = true;
			try {
				locationManager.requestLocationUpdates(provider, 1000, 0, listener);
				// Taken in this order, a GPS location wins over a network one.
				setLocation(locationManager.getLastKnownLocation(provider));
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	private void setLocation(Location location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	/** True when the GPS or the network provider is on. */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	/** Latitude of the latest location, or 0.0. */
	public double getLatitude() {
		return latitude;
	}

	/** Longitude of the latest location, or 0.0. */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Tells the user that no location is available and offers the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Location settings")
				.setMessage("Location is not available. Do you want to turn it on in the settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
