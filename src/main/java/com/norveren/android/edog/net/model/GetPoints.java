/*
 * Request model for points in a coordinate area. The constructor stores two corner coordinate
 * pairs, a position and a filter string, and sets the inherited urlSuffix to this request's fixed
 * query parameters. The response's point list is held in the public data field as EventPoint
 * entries.
 */
package com.norveren.android.edog.net.model;

import java.util.ArrayList;

public class GetPoints extends BaseData{
	private int ltlat;
	private int ltlng;
	private int rblat;
	private int rblng;
	private int lat;
	private int lng;
	private String filter;
	/**
	 * Inner, non-static class, so each instance is tied to an enclosing GetPoints.
	 */
	public class EventPoint{
		/**
		 * 电子眼ID, 不用填值
		 */
		public int pid = 0;
		/**
		 * 电子眼类型
		 */
		public int type;
		/**
		 * 纬度
		 */
		public int lat;
		/**
		 * 经度
		 */
		public int lng;
		/**
		 * 方向，0（朝北）～ 360, 不用填值
		 */
		public int direction;
		/**
		 * 限速，单位公里/小时, 其它或未知填值 999
		 */
		public int speed;
	}
	
	public ArrayList<EventPoint> data;
	
	public GetPoints(int ltlat, int ltlng, int rblat, int rblng, int lat, int lng, String filter) {
		this.ltlat = ltlat;
		this.ltlng = ltlng;
		this.rblat = rblat;
		this.rblng = rblng;
		this.lat = lat;
		this.lng = lng;
		this.filter = filter;
		// urlSuffix comes from BaseData and is the same for every GetPoints, whatever the
		// arguments.
		urlSuffix = "m=getEdogPoint&c=point&d=passport";
	}
}
