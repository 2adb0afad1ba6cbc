// Stand-in for the Baidu location SDK (a device and location service): one fix, speed in km/h.
package com.baidu.location;

/**
 * Holds one location fix in plain fields; radius and altitude have no setters, so they stay zero
 * unless set from inside the package.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;

	private double latitude;
	private double longitude;
	private float speed;
	private float direction;
	private int locType;
	float radius;
	double altitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public float getRadius() {
		return radius;
	}

	public double getAltitude() {
		return altitude;
	}
}
