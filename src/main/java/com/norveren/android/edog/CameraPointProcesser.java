/*
 * Tracks roadside camera points against a stream of location fixes and picks at most one to
 * announce to the driver. Each fix goes through filterCameraPoints, which updates a rolling
 * average speed and then runs filterAllCamera. That step keeps cameras ahead of the car and in its
 * travel direction, then passes them to matchPoint and cleanPoints. Those two raise or decay a
 * per-camera hit count in pntResult. The nearest confirmed camera within 300 m then becomes
 * mCameraDisplayOnRoad until it is passed. parseCameraPromptList replaces the candidate list, and
 * isAllowRequestEventPoint with the data-state setters decides when a new point request may be
 * sent.
 */
package com.norveren.android.edog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.norveren.android.edog.net.model.GetPoints;
import com.norveren.android.edog.net.utils.SettingPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraPointProcesser {

	/**
	 * Direction values are single bits, so a camera's dir may combine several and is tested
	 * against the car's direction with a bitwise AND.
	 */
	public static final int		POINT_DIR_SOUTH2NORTH	= 0x01;
	public static final int		POINT_DIR_WEST2EAST		= 0x02;
	public static final int		POINT_DIR_NORTH2SOUTH	= 0x04;
	public static final int		POINT_DIR_EAST2WEST		= 0x08;

	public static final int		POINT_TYPE_OVERSPEED	= 0x01;
	public static final int		POINT_TYPE_JAYWALK		= 0x02;
	public static final int		POINT_TYPE_OTHER		= 0x03;
	public static final int		POINT_TYPE_MOVING		= 0x04;
	public static final int		POINT_TYPE_ACCIDENT_DEATHTRAP	= 0x05;
	public static final int		POINT_TPYE_DRUNK_DRIVING		= 0x06;
	public static final int		POINT_TYPE_PARKING		= 0x07;

	/**
	 * Request states set by callers; isAllowRequestEventPoint allows a request in INIT and
	 * TIMEOUT, refuses during REQUEST and checks distance only in RECEIVE.
	 */
	public static final int		DATA_PROC_INIT				= 0x00;
	public static final int		DATA_PROC_REQUEST			= 0X01;
	public static final int		DATA_PROC_RECEIVE			= 0x02;
	public static final int		DATA_PROC_REQUEST_TIMEOUT	= 0X03;

	private int					curDataProcState			= DATA_PROC_INIT;

	/**
	 * Measured in degrees scaled by 1e6, so 10000 is a 0.01-degree half-width box around the last
	 * request point.
	 */
	public final static int		LOC_DIS_LEVEL				= 10000;

	public class CameraPrompt {
		public int id;
		/**
		 * Camera coordinates are degrees times 100000; the distance code divides them by 100000.
		 */
		public int lat;
		public int lng;
		public int type;
		public int dir;
		public int speed;
		/**
		 * Positive values count consecutive fixes that matched; after a confirmed camera misses a
		 * fix, cleanPoints resets it to zero and counts misses downward as negatives.
		 */
		public int matchInTimes;
		public boolean bMatched;
		public boolean bMatchedCurTime;
		/**
		 * Distance when tracking (re)started; compared with lastMatchDistance to require the car
		 * to have closed in by at least 50 m.
		 */
		public int firstMatchDistance;
		/**
		 * Smallest distance seen so far; set to 0 once a displayed camera is passed, which makes
		 * the next filterCameraPoints call drop it.
		 */
		public int lastMatchDistance;
		public boolean bPassed;
		public boolean bPlayedNotiVoice;
		public boolean bShowNotice;
		public int prompt_state;
		
		public CameraPrompt(int id, int lat, int lng, int type, int dir, int speed) {
			super();
			this.id = id;
			this.lat = lat;
			this.lng = lng;
			this.type = type;
			this.dir = dir;
			this.speed = speed;
			this.matchInTimes = 0;
			this.bMatched = false;
			this.bMatchedCurTime = false;
			this.firstMatchDistance = 0;
			this.lastMatchDistance = 0;
			this.bPassed = false;
			this.bPlayedNotiVoice = false;
			this.bShowNotice = false;
			this.prompt_state = 0;
		}
		
		@Override
		public String toString() {
			return "EventPoint [pid=" + id + ", lat=" + lat + ", lng=" + lng + ", eventType=" + type + ", eventDir=" + dir + ", speed=" + speed + "]";
		}
	}
	
	public final static int			CAMERA_PROMPT_TYPE_NONE		= 0;
	public final static int			CAMERA_PROMPT_TYPE_CUR		= 1;
	public final static int			CAMERA_PROMPT_TYPE_PASS		= 2;
	
	/**
	 * Estimated seconds of speech per character, used to size how early an announcement must
	 * start.
	 */
	public final static float		TTS_TIMESPAN_PER_CHAR = 0.25f;

	private List<CameraPrompt> cameraArray = null;

	private Location			locRequestPoint				= null;

	/**
	 * Cameras currently being tracked, keyed by id; entries are added by matchPoint and dropped by
	 * cleanPoints or on a direction change.
	 */
	private Map<Integer, CameraPrompt> pntResult = null;

	/**
	 * The camera being shown; while set, filterCameraPoints keeps returning it instead of
	 * searching for a nearer one.
	 */
	private CameraPrompt mCameraDisplayOnRoad = null;

	/**
	 * Recent speed samples keyed 0..n-1 in arrival order, acting as a sliding window.
	 */
	private Map<Integer, Integer> averageSpeed = new HashMap<Integer, Integer>();
	private int mAvgSpeedValue;
	
	private static CameraPointProcesser		instance					= null;

	private Context mContext;
	
	@SuppressLint("UseSparseArrays")
	private CameraPointProcesser(Context context) {
		mContext = context;
		cameraArray = new ArrayList<CameraPrompt>();
		pntResult = new HashMap<Integer, CameraPrompt>();
	}

	/**
	 * The context of the first call is kept; contexts passed later are ignored.
	 */
	public static CameraPointProcesser getInstance(Context context) {
		if (instance == null) {
			instance = new CameraPointProcesser(context);
		}
		return instance;
	}

	public void setDataRequestState(int state) {
		curDataProcState = state;
	}

	public int getDataRequestState() {
		return curDataProcState;
	}

	// 根据经纬度，返回该经度线的粗略方位角
	private double AzimuthAngle(double x1, double y1, double x2, double y2) {
		// x is longitude and y latitude, treated as a flat plane; axis-aligned moves map to 0, 90,
		// 180 or 270, and equal dx and dy (including no move) give 0.
		double lineAngle = 0.0;
		double dx = x2 - x1;
		double dy = y2 - y1;
		if (dx == dy) {
			lineAngle = 0.0;
		} else if (x1 == x2) {
			if (dy > 0) {
				lineAngle = 0.0;
			} else {
				lineAngle = 180.0;
			}
		} else if (y1 == y2) {
			if (dx > 0) {
				lineAngle = 90.0;
			} else {
				lineAngle = 270.0;
			}
		} else {
			lineAngle = Math.atan2(dy, dx);
			lineAngle = 180.0 * lineAngle / Math.PI;
			// Converts the math angle (from east, counter-clockwise) to a compass bearing (from
			// north, clockwise), shifted by 0.5 degree; e.g. dx=1, dy=-1 gives -45, then
			// 90-(-44.5)=134.5.
			lineAngle = 90 - (lineAngle + 0.5);
			if (lineAngle < 0) {
				lineAngle += 360;
			}
		}
		return lineAngle;
	}

	public void setRquestPoint(Location loc) {
		locRequestPoint = loc;
	}

	/**
	 * A null location or no stored request point always allows a request; otherwise the state
	 * decides, and after a reply only leaving the box allows another.
	 */
	public boolean isAllowRequestEventPoint(Location loc) {
		if (loc == null) {
			return true;
		}
		if (locRequestPoint == null) {
			return true;
		}
		if (curDataProcState == DATA_PROC_INIT || curDataProcState == DATA_PROC_REQUEST_TIMEOUT) {
			return true;
		}
		if (curDataProcState == DATA_PROC_REQUEST) {
			return false;
		}
		int new_lat = (int) (loc.getLatitude() * 1e6);
		int new_lng = (int) (loc.getLongitude() * 1e6);
		int bound_tllng = (int) (locRequestPoint.getLongitude() * 1e6 - LOC_DIS_LEVEL);
		int bound_tllat = (int) (locRequestPoint.getLatitude() * 1e6 + LOC_DIS_LEVEL);
		int bound_brlng = (int) (locRequestPoint.getLongitude() * 1e6 + LOC_DIS_LEVEL);
		int bound_brlat = (int) (locRequestPoint.getLatitude() * 1e6 - LOC_DIS_LEVEL);
		// Boundaries count as outside: reaching exactly 0.01 degree from the request point allows
		// a new request.
		if (new_lat >= bound_tllat || new_lat <= bound_brlat) {
			return true;
		}
		if (new_lng <= bound_tllng || new_lng >= bound_brlng) {
			return true;
		}
		return false;
	}

	/**
	 * Must be called once per fix because it drives the matching counters; it returns the camera
	 * to show or null.
	 */
	public CameraPrompt filterCameraPoints(Location loc) {
		if (loc == null) {
			return null;
		}
		mAvgSpeedValue = getCurrentAverageSpeed((int)loc.getSpeed());
		filterAllCamera(loc);
		int shortest2CarIndex = -1;
		// Starting at 2000 means a camera whose nearest distance is 2000 m or more is never
		// picked.
		float shortest2CarDistance = 2000;
		float longitudeLineDistance = 0;
		boolean bRet = false;
		for (Map.Entry<Integer, CameraPrompt> item : pntResult.entrySet()) {
			// speed-limit camera types
			if (item.getValue().type == POINT_TYPE_OVERSPEED || item.getValue().type == POINT_TYPE_MOVING
				|| item.getValue().type == 41 || item.getValue().type == 74
				|| item.getValue().type == 75 || item.getValue().type == 76
				|| item.getValue().type == 77 || item.getValue().type == 78
				|| item.getValue().type == 79 || item.getValue().type == 80
				|| item.getValue().type == 81 || item.getValue().type == 84) {
				// Each category can be switched off in settings; a missing setting defaults to
				// enabled.
				boolean is_cesu_camera = SettingPreferences.getSettingValue(mContext, "speed_limit", true);
				if (!is_cesu_camera) {
					continue;
				}
			} else if (item.getValue().type == POINT_TYPE_JAYWALK) {
				boolean is_red_light_camera = SettingPreferences.getSettingValue(mContext, "traffic_lights", true);
				if (!is_red_light_camera) {
					continue;
				}
			} else {
				boolean is_illegal_picture = SettingPreferences.getSettingValue(mContext, "illigal_pictures", true);
				if (!is_illegal_picture) {
					continue;
				}
			}
			longitudeLineDistance = item.getValue().lastMatchDistance;
			// Skips cameras the car has not approached by at least 50 m since tracking began, e.g.
			// first 400 and last 370 gives 30 and is skipped.
			if (item.getValue().firstMatchDistance - longitudeLineDistance < 50) {
				continue;
			}
			if (!item.getValue().bMatched) {
				continue;
			}
			// A camera not yet shown needs at least 3 hits; one already shown stays eligible even
			// after its count decays.
			if (!item.getValue().bShowNotice && item.getValue().matchInTimes < 3) {
				continue;
			}
			if (shortest2CarDistance > longitudeLineDistance) {
				shortest2CarIndex = item.getKey();
				shortest2CarDistance = longitudeLineDistance;
			}
		}
		
		if (mCameraDisplayOnRoad != null) {
			// A car no longer heading in the camera's direction drops the camera from tracking
			// only after more than three misses; otherwise it stays displayed.
			if ((mCameraDisplayOnRoad.dir & getCarDirection(loc)) == 0) {
				if (mCameraDisplayOnRoad.matchInTimes < -3) {
					mCameraDisplayOnRoad.bPassed = true;
					pntResult.remove(mCameraDisplayOnRoad.id);
				} else {
					mCameraDisplayOnRoad.bPassed = false;
				}
				
				Log.v("jiangfw", "id=" + mCameraDisplayOnRoad.id + " loc_dir=" + getCarDirection(loc) + " event_dir=" + mCameraDisplayOnRoad.dir + " has direction change!");
			}
			// Zero means the previous call saw it passed and cleared its distance, so this call
			// ends the display.
			if (mCameraDisplayOnRoad.lastMatchDistance == 0) {
				mCameraDisplayOnRoad = null;
				return null;
			} else {
				// Clearing the distance here makes the camera be returned once more as passed and
				// dropped on the following call.
				if (mCameraDisplayOnRoad.bPassed) {
					mCameraDisplayOnRoad.lastMatchDistance = 0;
				}
				return mCameraDisplayOnRoad;
			}
		} else {
			if (shortest2CarIndex != -1) {
				if (pntResult.containsKey(shortest2CarIndex)) {
					// Only cameras between 0 and 300 m are shown; a nearer choice outside that
					// range is logged but returns null.
					if (shortest2CarDistance <= 300 && shortest2CarDistance > 0) {
						bRet = true;
						pntResult.get(shortest2CarIndex).bShowNotice = true;
						mCameraDisplayOnRoad = pntResult.get(shortest2CarIndex);
					}
					Log.v("jiangfw", "type=" + pntResult.get(shortest2CarIndex).type +" id=" + pntResult.get(shortest2CarIndex).id + " distance=" + shortest2CarDistance + " lastMatchDistance=" + pntResult.get(shortest2CarIndex).lastMatchDistance + " matchInTimes=" + pntResult.get(shortest2CarIndex).matchInTimes + " loc_dir=" + getCarDirection(loc) + " event_dir=" + pntResult.get(shortest2CarIndex).dir + " has camera work");
					if (bRet) {
						return pntResult.get(shortest2CarIndex);
					}
					return null;
				}
			}
		}
		// Reached when nothing is displayed and no camera qualified.
		mCameraDisplayOnRoad = null;
		return null;
	}
	
	private void filterAllCamera(Location loc) {
		if (loc == null) {
			return;
		}
		// Bearing is truncated to whole degrees before both the azimuth test and getCarDirection.
		int bearing = (int) loc.getBearing();
		int car_dir = getCarDirection(loc);
		double angle = 0;
		float longitudeLineDistance = 0;
		int pntNum = cameraArray.size();
		for (int i = 0; i < pntNum; i++) {
			if ((cameraArray.get(i).dir & car_dir) == 0) {
				continue;
			}
			angle = AzimuthAngle(loc.getLongitude(), loc.getLatitude(), (double) cameraArray.get(i).lng / 100000, (double) cameraArray.get(i).lat / 100000);
			// Keeps cameras within 30 degrees of the heading, allowing for wrap-around: bearing
			// 350 and angle 5 differ by 345, which is at least 330 and is kept.
			if ((Math.abs(angle - bearing) > 30) && (Math.abs(angle - bearing) < 330)) {
				continue;
			}
			float[] results = new float[1];
			Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),
					(double) cameraArray.get(i).lat / 100000,
					(double) cameraArray.get(i).lng / 100000, results);
			longitudeLineDistance = results[0];
			matchPoint(cameraArray.get(i), longitudeLineDistance);
		}
		// Runs after every match so cameras missed on this fix are decayed or removed.
		cleanPoints(loc);
	}
	
	/**
	 * Called only for cameras ahead and in the travel direction.
	 */
	private void matchPoint(CameraPrompt pnt, float distance) {
		if (pnt == null) {
			return;
		}
		if (pntResult.containsKey(pnt.id)) {
			// A negative count means the camera was missing for some fixes; tracking restarts from
			// zero with the current distance.
			if (pntResult.get(pnt.id).matchInTimes < 0) {
				pntResult.get(pnt.id).matchInTimes = 0;
				pnt.firstMatchDistance = (int)distance;
			}
			
			pntResult.get(pnt.id).matchInTimes++;
			pntResult.get(pnt.id).bMatchedCurTime = true;
		} else {
			// New cameras already closer than the speech lead distance are ignored, since the
			// announcement could not finish in time.
			if (distance < getShortestEventTriggleDistance(getEventVoiceString(pnt))) {
				return;
			}
			pnt.firstMatchDistance = (int)distance;
			pnt.lastMatchDistance = (int)distance;
			pnt.bMatchedCurTime = true;
			// A camera dropped earlier may come back; it starts again as if new.
			pnt.matchInTimes = 0;
			pnt.bMatched = false;
			pnt.bPassed = false;
			pnt.bPlayedNotiVoice = false;
			pnt.bShowNotice = false;
			pntResult.put(pnt.id, pnt);
		}
		// Confirmation needs more than 3 hits, so a new camera is confirmed on its fifth matching
		// fix (count 4).
		if (pntResult.get(pnt.id).matchInTimes > 3) {
			pntResult.get(pnt.id).bMatched = true;
		}
		if (pntResult.get(pnt.id).lastMatchDistance > distance) {
			pntResult.get(pnt.id).lastMatchDistance = (int)distance;
		}
		// Closer than 30 m is treated as passed.
		if (distance < 30) {
			Log.v("jiangfw", "id=" + pnt.id + " distance=" + distance + " has passed!");
			pntResult.get(pnt.id).bPassed = true;
		}
	}
	
	private void cleanPoints(Location loc) {
		for (Iterator<Map.Entry<Integer, CameraPrompt>> item = pntResult.entrySet().iterator(); item.hasNext();) {
			Map.Entry<Integer, CameraPrompt> p = item.next();
			// Unconfirmed cameras are removed on their first miss; confirmed ones get a negative
			// miss count and are removed at -3, unless displayed, where only bPassed is set.
			if (!p.getValue().bMatchedCurTime) {
				if (p.getValue().bMatched) {
					if (p.getValue().matchInTimes > 0) {
						p.getValue().matchInTimes = 0;
					}
					p.getValue().matchInTimes--;
					float[] results = new float[1];
					// Distance is measured here regardless of direction or angle, so a displayed
					// camera keeps a current nearest distance while out of view.
					Location.distanceBetween(loc.getLatitude(),
							loc.getLongitude(), (double) p.getValue().lat / 100000,
							(double) p.getValue().lng / 100000, results);
					float longitudeLineDistance = results[0];
					if (p.getValue().lastMatchDistance > longitudeLineDistance) {
						p.getValue().lastMatchDistance = (int)longitudeLineDistance;
					}
	
					if (p.getValue().matchInTimes <= -3) {
						if (mCameraDisplayOnRoad != null && mCameraDisplayOnRoad.id == p.getKey()) {
							mCameraDisplayOnRoad.bPassed = true;	
						} else {
							item.remove();	
						}

					}
				} else {
					item.remove();
				}
			}
			// Cleared for every entry so the next fix starts with no camera marked as matched.
			p.getValue().bMatchedCurTime = false;
		}
	}
	
	/**
	 * Bearings from 315 through 44 map to south-to-north, then 45-134 west-to-east, 135-224
	 * north-to-south and 225-314 east-to-west.
	 */
	public int getCarDirection(Location loc) {
		int car_dir = 0;
		int bearing = (int) loc.getBearing();
		if (bearing < 315 && bearing >= 45) {
			if (bearing >= 45 && bearing < 135) {
				car_dir = POINT_DIR_WEST2EAST;
			} else if (bearing >= 135 && bearing < 225) {
				car_dir = POINT_DIR_NORTH2SOUTH;
			} else {
				car_dir = POINT_DIR_EAST2WEST;
			}
		} else {
			car_dir = POINT_DIR_SOUTH2NORTH;
		}
		return car_dir;
	}
	
	/**
	 * Spoken text is the distance prefix plus the type's string resource; base types 3 and 4 fill
	 * the speed into the resource.
	 */
	public String getEventVoiceString(CameraPrompt pnt) {
		String playString = "";
		EventPointType.EventType eventType = EventPointType.getTypeById(pnt.type);
		if (pnt == null || eventType == null) {
			return playString;
		}

		int baseType = eventType.typeBaseId;
		if (baseType == 3 || baseType == 4) {
			playString = "前方" + pnt.lastMatchDistance + "米，" + mContext.getResources().getString(EventPointType.getTypeById(pnt.type).voiceStrResId, 
					String.valueOf(pnt.speed));
		} else {
			playString = "前方" + pnt.lastMatchDistance + "米，" + mContext.getResources().getString(EventPointType.getTypeById(pnt.type).voiceStrResId);
		}
		
		return playString;
	}
	
	/**
	 * Builds a raw audio resource name "raw/v_base_speed_distance"; e.g. base 3, speed 60,
	 * distance 172 gives raw/v_3_60_200.
	 */
	public String getEventVoiceResId(CameraPrompt pnt) {
		String playString = "";	
		EventPointType.EventType eventType = EventPointType.getTypeById(pnt.type);
		if (pnt == null || eventType == null) {
			return playString;
		}
		
		int baseType = eventType.typeBaseId;
		int speed = pnt.speed;
		int distance = pnt.lastMatchDistance;
		if (baseType == 3 || baseType == 4) {
			speed = pnt.speed;
		} else {
			// Only base types 3 and 4 keep a speed; other types use 0 in the name.
			speed = 0;
		}
		
		// Rounds up to the next 50 m step up to 300; zero and values above 300 are left unchanged.
		if (distance != 0) {
			if (distance <= 50) {
				distance = 50;
			} else if (distance <= 100) {
				distance = 100;
			} else if (distance <= 150) {
				distance = 150;
			} else if (distance <= 200) {
				distance = 200;
			} else if (distance <= 250) {
				distance = 250;
			} else if (distance <= 300) {
				distance = 300;
			}
		}
		
		playString = "raw/v_" + baseType + "_" + speed + "_" + distance;
		
		return playString;
	}
	
	/**
	 * Lead distance is average speed divided by 3.6, times whole seconds of speech, plus 20; e.g.
	 * 20 characters give 5 s, and an average of 72 gives 72/3.6*5+20=120.
	 */
	public int getShortestEventTriggleDistance(String playVoiceText) {
		int timeSeconds = (int) (playVoiceText.length() * TTS_TIMESPAN_PER_CHAR);
		return (int) (mAvgSpeedValue / 3.6f * timeSeconds + 20.0f);
	}
	
	/**
	 * Returns the integer mean of the last samples including the new one, so the map is never
	 * empty when dividing.
	 */
	private int getCurrentAverageSpeed(int speed) {
		// Reaching 13 entries shifts and trims to 12 before the new sample is added, so the window
		// settles at 13 samples.
		if (averageSpeed.size() > 12) {
			// drop the oldest sample and shift the rest down by one slot
			for (int i = 1; i < averageSpeed.size(); i++) {
				averageSpeed.put(i - 1, averageSpeed.get(i));
			}
			averageSpeed.remove(averageSpeed.size() - 1);
		}
		averageSpeed.put(averageSpeed.size(), speed);
		int totalSpeed = 0;
		for (Iterator<Map.Entry<Integer, Integer>> item = averageSpeed.entrySet().iterator(); item.hasNext();) {
			Map.Entry<Integer, Integer> p = item.next();
			totalSpeed += p.getValue();
		}
		
		return totalSpeed / averageSpeed.size();
	}
	
	public CameraPrompt cameraDisplayOnRoad() {
		return mCameraDisplayOnRoad;
	}
	
	public void setCameraNoticed(int pntID) {
		if (pntResult.containsKey(pntID)) {
			pntResult.get(pntID).bPlayedNotiVoice = true;
		}
	}
	
	/**
	 * Builds camera objects by pid, a later duplicate pid overwriting an earlier one, then
	 * overlays tracked entries so their counters and flags carry over; null input or data yields
	 * an empty map.
	 */
	private HashMap<Integer, CameraPrompt> parseCameraPromptLists(GetPoints getPoints) {
		HashMap<Integer, CameraPrompt> newCameraAllArray = new HashMap<Integer, CameraPrompt>();
		if (getPoints != null && getPoints.data != null) {
			ArrayList<GetPoints.EventPoint> rawPointLists = getPoints.data;
			 for (GetPoints.EventPoint eventPoint : rawPointLists) {
				 try {
					 CameraPrompt pnt = new CameraPrompt(eventPoint.pid, eventPoint.lat, eventPoint.lng, eventPoint.type, eventPoint.direction, eventPoint.speed);
					 newCameraAllArray.put(eventPoint.pid, pnt);
				 } catch (Exception e) {
					 continue;
				 }
			 }
			 if (pntResult != null) {
					for (Iterator<Map.Entry<Integer, CameraPrompt>> item = pntResult.entrySet().iterator(); item.hasNext();) {
						Map.Entry<Integer, CameraPrompt> p = item.next();
						newCameraAllArray.put(p.getKey(), p.getValue());
					}
				}
		}
		
		return newCameraAllArray;
	}
	
	/**
	 * Replaces the candidate list with the merged result, so a null response empties it.
	 */
	public List<CameraPrompt> parseCameraPromptList(GetPoints getPoints) {
		List<CameraPrompt> newCameraArray = new ArrayList<CameraPrompt>();
		HashMap<Integer, CameraPrompt> newCameraMap = parseCameraPromptLists(getPoints);
		for (Iterator<Map.Entry<Integer, CameraPrompt>> item = newCameraMap.entrySet().iterator(); item.hasNext();) {
			Map.Entry<Integer, CameraPrompt> p = item.next();
			newCameraArray.add(p.getValue());
		}
		cameraArray = newCameraArray;
		Log.i("jiangfw", "points parse sucess");
		
		return cameraArray;
	}
	
	public List<CameraPrompt> getCameraArray() {
		return cameraArray;
	}
}
