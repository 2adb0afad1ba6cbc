/*
 * Maps numeric event-point type ids to an EventType. Each EventType holds a name string resource,
 * a detail icon drawable, a voice prompt string and a base type id. The map is built once in a
 * static initializer from a fixed table. getTypeById is the single lookup and returns null for an
 * id not in the table.
 */
package com.norveren.android.edog;

import java.util.Hashtable;

public class EventPointType {
	private static Hashtable<Integer, EventType> ht_eventTypes = new Hashtable<Integer, EventType>();

	static {
		EventType eventType;
		// Each row is {typeId, name string, detail icon, voice string, typeBaseId}; ids 74 to 81
		// and 84 share base 3 and the speed-measurement voice, while 82 and 83 use bases 4 and 5
		// with their own region start and end voices.
		int[][] types = 
			{{1, R.string.type_over_speed, R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},			//超速
			 {2, R.string.type_red_light,  R.drawable.icon_traffic_light, R.string.type_voice_red_light_camera, 1},			//闯红灯
			 {3,  R.string.type_illgle_camera, R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},				//违章拍摄的区域
			 {4, R.string.type_moving_camera,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 4},		//移动测速 
		     {40, R.string.type_camera, R.drawable.icon_traffic_light, R.string.type_voice_other_camera, 2},				//移动测速，超速，闯红灯以外的情况
		     {41, R.string.type_measure_speed,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//定点测速
		     {74, R.string.type_moving_camera_1,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {75, R.string.type_moving_camera_2,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {76, R.string.type_moving_camera_3,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {77, R.string.type_moving_camera_4,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {78, R.string.type_moving_camera_5,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {79, R.string.type_moving_camera_6,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {80, R.string.type_moving_camera_7,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {81, R.string.type_moving_camera_8,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     {82, R.string.type_moving_camera_9,  R.drawable.icon_traffic_light, R.string.type_voice_measure_region_camera_start, 4},		//移动测速 
		     {83, R.string.type_moving_camera_10,  R.drawable.icon_traffic_light, R.string.type_voice_measure_region_camera_dest, 5},		//移动测速 
		     {84, R.string.type_moving_camera_11,  R.drawable.icon_traffic_light, R.string.type_voice_measure_speed, 3},		//移动测速 
		     
		     {85, R.string.type_illgle_camera_1,  R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
		     {86, R.string.type_illgle_camera_2,  R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
		     {87, R.string.type_illgle_camera_3,  R.drawable.camera_other, R.string.type_voice_illgle_camera, 2},
		     {88, R.string.type_illgle_camera_4,  R.drawable.camera_other, R.string.type_voice_illgle_camera, 2}
		     };
		// Rows are keyed by their first column, so a repeated id would replace the earlier row.
		for (int i = 0; i < types.length; i++) {
			eventType = new EventType(types[i][0], types[i][1], types[i][2], types[i][3], types[i][4]);
			ht_eventTypes.put(types[i][0], eventType);
		}
	}

	/**
	 * Plain holder with public, mutable fields; a change made through a returned instance affects
	 * every later lookup of that id, since the table keeps the same object.
	 */
	public static class EventType {
		public int typeId;
		public int nameStrResId;
		public int detailIconResId;
		public int voiceStrResId;
		/**
		 * Taken from the last table column; several typeIds share one value.
		 */
		public int typeBaseId;

		EventType(int typeId, int nameStrResId, int detailIconResId,
				int voiceStrResId, int typeBaseId) {
			this.typeId = typeId;
			this.nameStrResId = nameStrResId;
			this.detailIconResId = detailIconResId;
			this.voiceStrResId = voiceStrResId;
			this.typeBaseId = typeBaseId;
		}
	}

	/**
	 * typeId is autoboxed to the Integer key; any id outside the table, such as 5 or 0, yields
	 * null.
	 */
	public static EventType getTypeById(int typeId) {
		if (ht_eventTypes.containsKey(typeId))
			return ht_eventTypes.get(typeId);
		else
			return null;
	}
}
