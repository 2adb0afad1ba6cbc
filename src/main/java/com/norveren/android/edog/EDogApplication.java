/*
 * Holds the process-wide application instance and turns position fixes from three sources into
 * android Location objects for one registered OnLocationChangedListener. The sources are the Baidu
 * LocationClient (MyLocationListener), the platform GPS provider (onLocationChanged, converted
 * from WGS-84 to GCJ-02), and a replay of lines read from gps.log (startGPSLog, gpsLogRunnable,
 * MyTrackLocationListener). The live paths share mLocation, mLastLocType and gpsLocationTime. Each
 * live GPS fix refreshes gpsLocationTime and starts a watchdog thread, which reports a zero-speed
 * location with type 0 after 10 seconds without a fix. onCreate must run before getInstance
 * returns non-null or enableLocation has a client to start.
 */
package com.norveren.android.edog;

import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norveren.android.edog.net.model.UpdateConfig;
import com.norveren.android.edog.tools.FileCache;
import com.norveren.android.edog.tools.Gps;
import com.norveren.android.edog.tools.PositionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.OpenUDID.OpenUDID_manager;

public class EDogApplication extends Application implements
		LocationListener {

	public final static String LOG_NAME = "edog_dev";

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static EDogApplication mEDogApplication;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener = new MyLocationListener();

	private Location mLocation;
	/**
	 * Last raw fix from either Baidu listener, replayed fixes included.
	 */
	public BDLocation mBDLocation;
	public boolean isDebug = true;
	
	public interface OnLocationChangedListener {
		public void onLocationChange(Location location, int type);
	}
	
	/**
	 * Only one listener is held, so setting a new one replaces the old; with null, fixes are still
	 * stored in mLocation but not delivered.
	 */
	private OnLocationChangedListener mLocationChangedListener;

	private UpdateConfig.Upgrade upgrade;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		mEDogApplication = this;
		OpenUDID_manager.initOpenUUID(this);
		setupLocParam();
	}

	public static EDogApplication getInstance() {
		return mEDogApplication;
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mBDLocation = location;
			Location loc = new Location("gps");
			loc.setAccuracy(location.getRadius());
			loc.setAltitude(location.getAltitude());
			loc.setBearing(location.getDirection());
			loc.setLatitude(location.getLatitude());
			loc.setLongitude(location.getLongitude());
			// Negative SDK speeds are clamped to 0 before scaling, so -1 becomes 0 and 50 becomes
			// 53.5.
			loc.setSpeed(1.07f * (location.getSpeed() < 0 ? 0 : location
					.getSpeed()));
			loc.setTime(System.currentTimeMillis());
			mLocation = loc;
			int type = location.getLocType();
			// A non-GPS fix right after a GPS fix is still reported as GPS, and gpsLocationTime is
			// not refreshed, so the watchdog can still fire. Only GPS fixes, or non-GPS fixes
			// following a non-GPS type, restart the 10-second window.
			if (type != BDLocation.TypeGpsLocation
					&& mLastLocType == BDLocation.TypeGpsLocation) {
				type = BDLocation.TypeGpsLocation;
			}
			else {
				gpsLocationTime = System.currentTimeMillis();
				startScanGpsLost();
			}
			if (mLocationChangedListener != null) {
				mLocationChangedListener.onLocationChange(loc, type);
			}
			// Stores the possibly rewritten type, so a run of non-GPS fixes after a GPS fix keeps
			// being reported as GPS until the watchdog resets mLastLocType to 0.
			mLastLocType = type;
		}
	}
	
	/**
	 * Lines of gps.log, consumed in order by gpsLogRunnable through posIndex.
	 */
	private ArrayList<String> gpsLogs = new ArrayList<String>();
	public void startGPSLog() {

		try {
			String encoding = "UTF-8";
			File file = new File(FileCache.getInstance().strSdPath + "/gps.log");
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader reader = new BufferedReader(isr);
			String s = reader.readLine();
			// Reading stops at end of file or at the first empty or one-character line; later
			// lines are ignored. posIndex is not reset, so a second call appends the file again
			// and replay continues from where it stopped.
			while (s != null && s.length() > 1) {
				gpsLogs.add(s);
				s = reader.readLine();
			}
			fis.close();
			// Replay runs on the main looper, one log line per callback.
			trackHandler.post(gpsLogRunnable);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler trackHandler = new Handler(Looper.getMainLooper());
	private MyTrackLocationListener mMyTrackLocationListener = new MyTrackLocationListener();
	
	public class MyTrackLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mBDLocation = location;
			Location loc = new Location("gps");
			loc.setAccuracy(location.getRadius());
			loc.setAltitude(location.getAltitude());
			loc.setBearing(location.getDirection());
			loc.setLatitude(location.getLatitude());
			loc.setLongitude(location.getLongitude());
			// Unlike MyLocationListener, speed passes through unscaled, and mLocation,
			// mLastLocType and the watchdog are left untouched.
			loc.setSpeed(location.getSpeed());
			loc.setTime(System.currentTimeMillis());
			if (mLocationChangedListener != null) {
				mLocationChangedListener.onLocationChange(loc, BDLocation.TypeGpsLocation);
			}
		}
	}
	
	public Runnable gpsLogRunnable = new Runnable() {
		@Override
		public void run() {
			// Lines are read as lng,lat,speed,bearing, where anything after a space in the bearing
			// field is dropped; "116.3,39.9,42.0,90 x" replays speed 42 and bearing 90. Lines
			// under speed 1.0 are skipped after 10 ms, and others follow 1.5 s apart. A line with
			// fewer than four fields, or the end of the list, schedules nothing, so replay stops
			// there.
			if (posIndex < gpsLogs.size()) {
				final String line = gpsLogs.get(posIndex);
				posIndex++;
				String[] params = line.split(",");
				if (params.length >= 4) {
					double lng = Double.parseDouble(params[0]);
					double lat = Double.parseDouble(params[1]);
					double speed = Double.parseDouble(params[2]);
					if (speed < 1.0) {
						trackHandler.postDelayed(gpsLogRunnable, 10);
						return;
					}
					double bearing = Double
							.parseDouble(params[3].split(" ")[0]);
					BDLocation l = new BDLocation();
					l.setLatitude(lat);
					l.setLongitude(lng);
					l.setLocType(BDLocation.TypeGpsLocation);
					l.setSpeed((float) speed);
					l.setDirection((float) bearing);
					mMyTrackLocationListener.onReceiveLocation(l);
					trackHandler.postDelayed(gpsLogRunnable, 1500);
				}

			}

		}
	};
	
	
	/**
	 * Only pending callbacks are removed; posIndex and gpsLogs keep their values.
	 */
	public void stopGPSLog() {
		if (trackHandler != null) {
			trackHandler.removeCallbacks(gpsLogRunnable);
		}
	}
	
	
	private int posIndex = 0;

	/**
	 * 0 is both the starting value and the type the watchdog reports, so no fix counts as GPS
	 * before the first one.
	 */
	private int mLastLocType = 0;

	/**
	 * Does nothing before onCreate has built the client; requestLocation asks for a fix right
	 * away, alongside the periodic ones.
	 */
	public void enableLocation() {
		if (mLocationClient != null) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	public void disableLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private void setupLocParam() {
		mLocationClient = new LocationClient(this);

		mLocationClient
				.registerLocationListener(mMyLocationListener);

		// GCJ-02 output matches the coordinates that onLocationChanged produces from platform GPS;
		// the SDK scans every 1200 ms.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(1200);
		mLocationClient.setLocOption(option);

	}
	
	public void enableGPSLocation() {
		// 获取LocationManager实例
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 创建Criteria实例
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(true);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		final long MINIMUM_DISTANCE_CHANGES = 0;// 位置间隔变化最小值 单位:米
		final long MINIMUM_TIME_INTERVAL = 1000;// 位置间隔最小时间 单位:毫秒
		// Fixes arrive at most once per second with no distance threshold, delivered to
		// onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MINIMUM_TIME_INTERVAL, MINIMUM_DISTANCE_CHANGES, this);
	}

	public void disableGPSLocation() {
		// 获取LocationManager实例
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(this);
	}

	public void setOnLocationChangeListener(OnLocationChangedListener listener) {
		mLocationChangedListener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {

		// Conversion writes back into the passed Location, which is then kept as mLocation.
		Gps p = PositionUtil.gps84_To_Gcj02(location.getLatitude(),
				location.getLongitude());
		// 使用GPS获取的速度为米/秒(m/s), 换算成千米/小时(km/h), 需乘以3.6
		location.setLatitude(p.getWgLat());
		location.setLongitude(p.getWgLon());
		// For example 10 m/s becomes 36.
		location.setSpeed(location.getSpeed() * 3.6f);
		mLocation = location;
		if (mLocationChangedListener != null) {
			mLocationChangedListener.onLocationChange(location, BDLocation.TypeGpsLocation);
		}
		gpsLocationTime = System.currentTimeMillis();
		startScanGpsLost();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}
	
	
	/**
	 * Volatile because the watchdog thread reads these while location callbacks write them.
	 */
	private volatile boolean isScanning = false;
	private volatile long gpsLocationTime = 0l;
	/**
	 * Starts at most one watchdog thread at a time. It polls every second. Once more than 10 s
	 * have passed since gpsLocationTime, it posts a report to the main thread: mLocation (created
	 * empty if none yet) with speed 0 and type 0. The post also resets mLastLocType and clears
	 * isScanning, which ends the loop so the next live fix can start a new watchdog. With no
	 * listener set, isScanning stays true and a post is queued every second.
	 */
	private void startScanGpsLost() {
		if (!isScanning) {
			isScanning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (isScanning) {
						long time = System.currentTimeMillis();
						if ((time - gpsLocationTime) > 10 * 1000) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mLocationChangedListener != null) {
										if (mLocation == null) {
											mLocation = new Location(
													LocationManager.GPS_PROVIDER);
										}
										mLocation.setSpeed(0);
										mLastLocType = 0;
										mLocationChangedListener.onLocationChange(
												mLocation,
												0);
										isScanning = false;
									}
								}
							});
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	public UpdateConfig.Upgrade getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(UpdateConfig.Upgrade upgrade) {
		this.upgrade = upgrade;
	}

}
