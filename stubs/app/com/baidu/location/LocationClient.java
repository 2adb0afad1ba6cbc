// Stand-in for the Baidu location SDK (a device and location service): with the GPS opened, takes
// each fix of the host's GPS provider and hands it to the listeners as a GPS BDLocation in km/h.
// Coordinates are passed on as the provider gives them.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private BDLocation lastLocation;

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		// scanSpan is not read: updates come with every GPS provider fix, unlike Baidu's client,
		// which paces its fixes by the scan span.
		if (option.openGps) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	/** Hands the last fix on again, if there is one. */
	public void requestLocation() {
		// Delivers at once on the caller's thread, with no new fix; Baidu's client answers later
		// through the listeners.
		if (lastLocation != null) {
			deliver(lastLocation);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		BDLocation bd = new BDLocation();
		bd.setLatitude(location.getLatitude());
		bd.setLongitude(location.getLongitude());
		bd.setSpeed(location.getSpeed() * 3.6f);
		bd.setDirection(location.getBearing());
		bd.setLocType(BDLocation.TypeGpsLocation);
		bd.radius = location.getAccuracy();
		bd.altitude = location.getAltitude();
		lastLocation = bd;
		deliver(bd);
	}

	private void deliver(BDLocation location) {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
