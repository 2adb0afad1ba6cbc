/*
 * Runs the main warning screen, turning each location fix into a camera prompt, a voice alert and
 * updated readouts. onCreate builds the views, then starts live location, or a GPS log replay when
 * debug and track playback are both on. Each fix reaches onLocationChange, which asks the shared
 * CameraPointProcesser for a prompt, plays a voice at most once per new prompt id, redraws through
 * setViewData and may request points around the car through requestRectEventPoint. Replies arrive
 * in onSuccess, onNetError or onFailed, which set the processor's request state; an update reply
 * can also open an upgrade dialog. HUD mode couples landscape orientation, a 180-degree rotation
 * of the HUD layout and raised brightness that is saved and later restored. A connectivity
 * receiver toggles the network error banner, and a handler loop refreshes the clock every two
 * seconds until paused.
 */
package com.norveren.android.edog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norveren.android.edog.CameraPointProcesser.CameraPrompt;
import com.norveren.android.edog.EDogApplication.OnLocationChangedListener;
import com.norveren.android.edog.net.NetManager;
import com.norveren.android.edog.net.listener.RespListener;
import com.norveren.android.edog.net.model.BaseData;
import com.norveren.android.edog.net.model.GetPoints;
import com.norveren.android.edog.net.model.UpdateConfig;
import com.norveren.android.edog.net.model.UpdateConfig.Upgrade;
import com.norveren.android.edog.net.utils.NetworkUtil;
import com.norveren.android.edog.net.utils.NetworkUtil.NET_TYPE;
import com.norveren.android.edog.net.utils.SettingPreferences;
import com.norveren.android.edog.net.utils.Utils;
import com.norveren.android.edog.tools.LightnessControl;
import com.norveren.android.edog.tools.PlayVoiceManager;
import com.norveren.android.edog.tools.UMengClickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends BaseActivity implements RespListener, OnLocationChangedListener, OnClickListener
{
	/**
	 * Set by onResume and onPause; updateRunnable reads it to decide whether to post itself again.
	 */
	private boolean isPause;
	/**
	 * Last arguments given to setViewData, kept so onConfigurationChanged can redraw the same
	 * state on the rebuilt views.
	 */
	private Location mLocation;
	/**
	 * Last location type drawn by setGPSState; it is 0 until the first fix, so onCreate draws
	 * whatever state that value selects.
	 */
	private int locationType;
	private CameraPrompt mCameraPrompt;
	/**
	 * Visibility of the network error banner, captured before a rotation rebuilds the views and
	 * applied again by setUpRootView.
	 */
	private int errViewState = View.GONE;
    private Handler mHandler = new Handler();
    private NetWorkStateChangeReceiver mNetWorkStateChangeReceiver;
    /**
     * True only while HUD mode has switched off automatic brightness that was on; leaving HUD
     * turns it back on and clears this flag.
     */
    private boolean isAutoBrightness = false;
    //记录当前通过语音提示过的摄像头的id
    private int mCurNotificationPntID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
 {
		super.onCreate(savedInstanceState);
		// Must run before setGPSState, which writes to the views this binds.
		setUpRootView();
		setGPSState(locationType);
        
        // The listener is set before location starts, so the first fix reaches onLocationChange.
        EDogApplication.getInstance().setOnLocationChangeListener(this);
        
        boolean isUseTrackPlayback = SettingPreferences.getSettingValue(this, "track_playback", false);
        if(isDebug && isUseTrackPlayback) {
        	EDogApplication.getInstance().startGPSLog();
        }
        else {
        	EDogApplication.getInstance().enableLocation();
		}
        //保存当前屏幕亮度
        int lastLightValue = LightnessControl.GetLightness(this);
        // The brightness saved here is what leaving HUD restores if HUD mode never saved a newer
        // value.
        SettingPreferences.setSettingValue(this, "screen_light", lastLightValue);
        
        registerNetWorkStateChangeReceiver(); 
        
        //初始化摄像头
        cameraPntProc =  CameraPointProcesser.getInstance(this);
		
        
        // Both calls receive this activity; an UpdateConfig that reaches onSuccess stores the
        // upgrade and the config version.
        NetManager.getInstance().initUPdateConfig(this);
        NetManager.getInstance().updateInfo(this);
        
        UMengClickAgent.onEvent(this, "edogmain", "访问次数");
    }


	/**
	 * Inflates the layout and rebinds every view field and click listener; it runs again on each
	 * rotation, so fields always point at the current views.
	 */
	private void setUpRootView() {
		setContentView(R.layout.activity_main);

		layout_main_hud = findViewById(R.id.layout_main_hud);
		layout_main_event = findViewById(R.id.layout_main_event);

		main_gps_icon = (ImageView) findViewById(R.id.main_gps_icon);
		main_gps_text = (TextView) findViewById(R.id.main_gps_text);
		main_tv_time = (TextView) findViewById(R.id.main_tv_time);
		main_tv_eventname = (TextView) findViewById(R.id.main_tv_eventname);
		main_tv_distance = (TextView) findViewById(R.id.main_tv_distance);
		main_tv_direction = (TextView) findViewById(R.id.main_tv_direction);
		main_tv_speed = (TextView) findViewById(R.id.main_tv_speed);

		main_btn_hud = (Button) findViewById(R.id.main_btn_hud);
		
		main_btn_exit_hud = (Button) findViewById(R.id.main_btn_exit_hud);
		// The exit HUD button may be absent from a layout, so its listener is attached only when
		// it is found.
		if(main_btn_exit_hud != null){
			main_btn_exit_hud.setOnClickListener(this);
		}
		
		main_iv_eventicon = (ImageView) findViewById(R.id.main_iv_eventicon);

		main_btn_hud.setOnClickListener(this);

		layout_main_bottom = findViewById(R.id.layout_main_bottom);
		
		main_bottom_tv_direction = (TextView) findViewById(R.id.main_bottom_tv_direction);
		main_bottom_tv_speed = (TextView) findViewById(R.id.main_bottom_tv_speed);
		main_bottom_tv_lat = (TextView) findViewById(R.id.main_bottom_tv_lat);
		main_bottom_tv_lng = (TextView) findViewById(R.id.main_bottom_tv_lng);
		main_bottom_iv_setting = (ImageView) findViewById(R.id.main_bottom_iv_setting);
		
		main_bottom_iv_setting.setOnClickListener(this);
		
		main_tv_neterr = findViewById(R.id.main_tv_neterr);
		main_tv_neterr.setVisibility(errViewState);
	}
	
	/**
	 * 显示GPS状态
	 */
	private void setGPSState(int type){
		switch (type) {
		// Only a GPS fix shows the fixed GPS icon; every other value shows the animated no-GPS icon
		// with its text.
		case BDLocation.TypeGpsLocation:
		    main_gps_text.setVisibility(View.INVISIBLE);
		    main_gps_icon.setImageResource(R.drawable.icon_map_has_gps_s);
			break;

		default:
			main_gps_text.setVisibility(View.VISIBLE);
			main_gps_icon.setImageResource(R.drawable.anim_no_gps_small);
			// If the drawable is not an AnimationDrawable, the cast throws, the exception is
			// swallowed and the icon stays still.
			try {
				  AnimationDrawable animIcon = (AnimationDrawable)main_gps_icon.getDrawable();
				  animIcon.start();
			} catch (Exception e) {
			}
		}
		locationType = type;
	}

	/**
	 * A null location leaves direction, speed and coordinates as they were; a null or unknown
	 * prompt hides the event panel.
	 */
	private void setViewData(Location location,CameraPrompt pntDisplayOnRoad,int type){
		//保存位置信息和距离最近的提示点信息，方便缩放界面显示
		mLocation = location;
		mCameraPrompt = pntDisplayOnRoad;
		setGPSState(type);

		//提示点为空或类型未知时，设置不显示主界面中的事件信息
		if( pntDisplayOnRoad == null || EventPointType.getTypeById(pntDisplayOnRoad.type) == null ) {
		    // Visibility only moves between VISIBLE and INVISIBLE here; a GONE panel is not
		    // changed by either branch.
		    if(layout_main_event.getVisibility() == View.VISIBLE) {
		        layout_main_event.setVisibility(View.INVISIBLE);
		    }
		} else {
		    if(layout_main_event.getVisibility() == View.INVISIBLE) {
		        layout_main_event.setVisibility(View.VISIBLE);
		    }
		    main_iv_eventicon.setBackgroundDrawable(null);
		    // These types get an icon built from the prompt's speed drawn over bg_cesu; every
		    // other known type uses its type's detail icon.
		    if(pntDisplayOnRoad.type == 1 || pntDisplayOnRoad.type == 4 || pntDisplayOnRoad.type == 41 || pntDisplayOnRoad.type == 74 || pntDisplayOnRoad.type == 75 ||
		            pntDisplayOnRoad.type == 76 || pntDisplayOnRoad.type == 77 || pntDisplayOnRoad.type == 78 || pntDisplayOnRoad.type == 79 || pntDisplayOnRoad.type == 80 ||
		            pntDisplayOnRoad.type == 81 || pntDisplayOnRoad.type == 82 || pntDisplayOnRoad.type == 84) {
		        Bitmap bitmap = Utils.getMergeImageMap(MainActivity.this, pntDisplayOnRoad.speed, R.drawable.bg_cesu, 2.0f, android.R.color.black, 25.0f);       
		        main_iv_eventicon.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            } else {
                main_iv_eventicon.setBackgroundResource(EventPointType.getTypeById(pntDisplayOnRoad.type).detailIconResId);
            }
		    
		    String name = getResources().getString(EventPointType.getTypeById(pntDisplayOnRoad.type).nameStrResId);
		    // The distance is shown as the raw number, with no unit added.
		    String distance = pntDisplayOnRoad.lastMatchDistance + "";
		    main_tv_distance.setText(distance);
		    main_tv_eventname.setText(name);
		}

		if( location != null ) {

		    String courseStr = "";
			// Bearing is mapped to eight names. Examples: 10 and 350 give 北, 15 gives 东北, 300
			// gives 西北, and exactly 345 also falls to the last branch, giving 西北.
			if ((location.getBearing() > 345) || (location.getBearing() < 15)) {
				courseStr = "北";
			} else if ((location.getBearing() >= 15) && (location.getBearing() <= 75)) {
				courseStr = "东北";
			} else if ((location.getBearing() > 75) && (location.getBearing() < 105)) {
				courseStr = "东";
			} else if ((location.getBearing() >= 105)&& (location.getBearing() <= 165)) {
				courseStr = "东南";
			} else if ((location.getBearing() > 165) && (location.getBearing() < 195)) {
				courseStr = "南";
			} else if ((location.getBearing() >= 195)&& (location.getBearing() <= 255)) {
				courseStr = "西南";
			} else if ((location.getBearing() > 255)	&& (location.getBearing() <= 285)) {
				courseStr = "西";
			} else {
				courseStr = "西北";
			}
			// Speed is truncated to an integer, not rounded.
			String speed = (int)location.getSpeed() + "";
		    
		    main_tv_direction.setText(courseStr);
		    main_tv_speed.setText(speed);
		    
		    main_bottom_tv_direction.setText((int)location.getBearing() + "°" + " " + courseStr);
		    main_bottom_tv_speed.setText(speed + "km/h");
		    
		    double lat_double = location.getLatitude();
			// Decimal degrees become degrees, minutes and seconds by truncation. Example: 39.9042
			// gives minutes 54.252 and seconds 15.12, shown as 39° 54′ 15″; a negative value keeps
			// the minus sign on every part.
			double lat_minutes = (lat_double - (int)lat_double) * 60.0;
			double lat_seconds = (lat_minutes - (int)lat_minutes) * 60.0;
		    main_bottom_tv_lat.setText((int)lat_double +"°" + " " + (int)lat_minutes + "′" + " " + (int)lat_seconds + "″");

			double lng_double = location.getLongitude();
			double lng_minutes = (lng_double - (int)lng_double) * 60.0;
			double lng_seconds = (lng_minutes - (int)lng_minutes) * 60.0 ;
			main_bottom_tv_lng.setText((int)lng_double+ "°" + " " + (int)lng_minutes + "′" + " " + (int)lng_seconds + "″");
		}
	}

    @SuppressLint("SimpleDateFormat")
    private void updateCurrentTime(){
        if( main_tv_time != null ) {
            // A new formatter is built on each call.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            main_tv_time.setText(format.format(new Date(System.currentTimeMillis())));
        }
    }
	
	private static final int UPDATE_INTERVAL_TIME = 2 * 1000;//两秒更新一次时间
	/**
	 * Posts itself again every two seconds until it runs while isPause is true; onResume starts a
	 * new chain.
	 */
	Runnable updateRunnable = new Runnable() {
	    
        @Override
        public void run() {
            updateCurrentTime();
            if( isPause ) {
                mHandler.removeCallbacks(updateRunnable);
            } else {
                mHandler.postDelayed(updateRunnable, UPDATE_INTERVAL_TIME);
            }
        }
    };
	
	/**
	 * Rebuilds the views in place on a configuration change, then replays the cached time,
	 * location, prompt and GPS state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		//旋转屏幕重新初始化控件时，将原网络异常的VISIBILITY值缓存
		errViewState = main_tv_neterr.getVisibility();
		
		setUpRootView();
		updateCurrentTime();
		setViewData(mLocation, mCameraPrompt, locationType);
		// HUD is entered 200 ms later rather than here; setHudMode reads layout_main_hud's width
		// and height for its rotation pivot.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setHudMode(true);
				}
			}, 200);
		}
		
		UMengClickAgent.onEvent(this, "edogmain", "切换横竖屏次数");
	}
	
	/**
	 * Does nothing when the HUD layout is not bound.
	 */
	private void setHudMode(boolean hud) {
		if(layout_main_hud == null ){
			return;
		}
		
		if (hud) {
			isHUD = true;
			main_btn_hud.setBackgroundResource(R.drawable.icon_exit_hud);
			layout_main_bottom.setVisibility(View.GONE);
			// The rotation waits 50 ms; fillAfter keeps the HUD layout turned 180 degrees after it
			// ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					animation = new Rotate3dAnimation(0, 180, layout_main_hud.getWidth() / 2, layout_main_hud.getHeight() / 2, 180.0f, false);
					animation.setFillAfter(true);
					layout_main_hud.startAnimation(animation);
				}
			}, 50);

			//设置全屏亮度
			int lastLightValue = LightnessControl.GetLightness(this);
	        SettingPreferences.setSettingValue(this, "screen_light", lastLightValue);
	        isAutoBrightness = LightnessControl.isAutoBrightness(this);
	        
	        if(isAutoBrightness){
	        	LightnessControl.stopAutoBrightness(this);
	        }
	        // Integer math gives 255 * 80 / 100 = 204.
	        LightnessControl.SetLightness(this, 255 * 80 / 100);
		} else {
			isHUD = false;

			main_btn_hud.setBackgroundResource(R.drawable.icon_hud);
			layout_main_bottom.setVisibility(View.VISIBLE);
			// This animation replaces the held one; fillAfter is not set, so the layout is shown
			// unrotated when it ends.
			animation = new Rotate3dAnimation(0, 180, layout_main_hud.getWidth() / 2, layout_main_hud.getHeight() / 2, 180.0f, false);
			animation.setFillEnabled(true);
			layout_main_hud.startAnimation(animation);

			//设置退出全屏，恢复亮度
			LightnessControl.SetLightness(this, SettingPreferences.getValue(this, "screen_light", 104));
			// Automatic brightness is turned back on only if entering HUD switched it off.
			if(isAutoBrightness){
				LightnessControl.startAutoBrightness(this);
				isAutoBrightness = false;
			}
			
		}
	}

	/**
	 * The two type checks are independent; data of any other type is ignored.
	 */
	@Override
	public void onSuccess(BaseData data) {

		if (data instanceof GetPoints) {
			// The state is set to received before the response is parsed.
			cameraPntProc.setDataRequestState(CameraPointProcesser.DATA_PROC_RECEIVE);
			GetPoints responsePoints = (GetPoints) data;
			cameraPntProc.parseCameraPromptList(responsePoints);
			Log.i("edogtrace", "points on sucess");
		}
		
		if(data instanceof UpdateConfig){
			UpdateConfig updateConfig = (UpdateConfig) data;
			if ( updateConfig.upgrade != null ) {
				EDogApplication.getInstance().setUpgrade(updateConfig.upgrade);
				showUpdateDialog(updateConfig.upgrade);
			}
			if ( updateConfig.config != null ) {
				SettingPreferences.setSettingValue(this, "config_version", updateConfig.config.configVer);
			}
		}
		
	}
	
	/**
	 * Confirm opens the upgrade url in a viewer; cancel just closes the dialog.
	 */
	private void showUpdateDialog(final Upgrade upgrade) {
		AlertDialog.Builder builder=  new AlertDialog.Builder(this);
		builder.setTitle("软件更新");
		builder.setMessage(upgrade.des);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String url = upgrade.url;
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Only a GetPoints request changes state; the processor is marked as timed out.
	 */
	@Override
	public void onNetError(BaseData data) {
		if (data instanceof GetPoints) {
			cameraPntProc.setDataRequestState(CameraPointProcesser.DATA_PROC_REQUEST_TIMEOUT);
			Log.i("edogtrace", "points on net error");
		}

	}

	/**
	 * Same handling as onNetError, and it returns false for every input.
	 */
	@Override
	public boolean onFailed(BaseData data) {
		if (data instanceof GetPoints) {
			cameraPntProc.setDataRequestState(CameraPointProcesser.DATA_PROC_REQUEST_TIMEOUT);
			Log.i("edogtrace", "points on fail");
		}
		return false;
	}

	@Override
	public void onLocationChange(Location location, int type) {
		boolean isUseTrackPlayback = SettingPreferences.getSettingValue(this, "track_playback", false);
		
	    //调试,记录GPS
		if (isDebug && !isUseTrackPlayback) {
			Utils.saveGpsLog(location);
		}

		if (cameraPntProc != null) {
			CameraPrompt pnt = cameraPntProc.filterCameraPoints(location);
            if(pnt != null) {
                // The id is recorded even when no voice plays, so a prompt first seen inside its
                // trigger distance never gets a voice later.
                if(mCurNotificationPntID != pnt.id) {
                    mCurNotificationPntID = pnt.id;
                    String playVoiceText = cameraPntProc.getEventVoiceString(pnt);
                    int shortestDistance2Voice =  cameraPntProc.getShortestEventTriggleDistance(playVoiceText);
                    // Voice plays only while the car is still farther than the shortest trigger
                    // distance for that text; with a shortest distance of 200 and a match distance
                    // of 150, nothing plays.
                    if(pnt.lastMatchDistance > shortestDistance2Voice){ 
                        cameraPntProc.setCameraNoticed(pnt.id);
                        PlayVoiceManager.getInstance(this).playVoice(cameraPntProc.getEventVoiceResId(pnt));
                        Log.e("edogtrace", "id=" + pnt.id + " type=" + pnt.type + " lastMatchDistance=" + pnt.lastMatchDistance +  " matchInTimes=" +
								pnt.matchInTimes + " loc_dir=" + cameraPntProc.getCarDirection(location) + " event_dir=" + pnt.dir + " lng=" + pnt.lng + " lat=" + pnt.lat +" has play voice");
					}
                }
                // The panel shows a prompt only once its bPlayedNotiVoice flag is set; otherwise
                // null is passed and the panel hides.
                if(pnt.bPlayedNotiVoice) {
                    setViewData(location, pnt, type);
                } else {
                    setViewData(location, null, type);
                }
            } else {
                setViewData(location, null, type);
            }
            
            // Evaluated on every fix, after the views are updated.
            requestRectEventPoint(location);
		}
		
	}

	/**
	 * Builds a box in units of 1e-5 degree, ±1000 around the fix, then widens it by another 1000
	 * on the two sides in the heading's quadrant. Example: lat 30.0, lng 120.0, bearing 45 gives
	 * tllat 3002000, tllng 11999000, brlat 2999000, brlng 12002000.
	 */
	private void requestRectEventPoint(Location loc) {
		if (loc != null && cameraPntProc.isAllowRequestEventPoint(loc)) {
		    Log.i("edogtrace", "points on request");
			// A request in flight; success sets DATA_PROC_RECEIVE and error or failure set
			// DATA_PROC_REQUEST_TIMEOUT.
			cameraPntProc.setDataRequestState(CameraPointProcesser.DATA_PROC_REQUEST);
			int latSpan = 1000; //单位:十万分之一度
			int lngSpan = 1000;
			// requestPoint is a copy of loc, moved 0.005 degree toward the quadrant below; loc
			// itself stays where it was.
			Location requestPoint = new Location(loc);
			// Casting truncates toward zero, so a fraction of a unit is dropped.
			int lat = (int) (loc.getLatitude() * 100000);
			int lng = (int) (loc.getLongitude() * 100000);
			int tllng = (int) (loc.getLongitude() * 100000 - lngSpan);
			int tllat = (int) (loc.getLatitude() * 100000 + latSpan);
			int brlng = (int) (loc.getLongitude() * 100000 + lngSpan);
			int brlat = (int) (loc.getLatitude() * 100000 - latSpan);
			int bearing = (int) loc.getBearing();
			// Quadrants: 270 to 360 widens west and north, 0 to 90 north and east, 90 to 180 east
			// and south, and anything else south and west; latSpan and lngSpan are both 1000, so
			// their swapped use here changes nothing.
			if (bearing >= 270 && bearing <= 360) {
				tllng -= latSpan;
				tllat += lngSpan;
				requestPoint.setLongitude(loc.getLongitude() - 0.005);
				requestPoint.setLatitude(loc.getLatitude() + 0.005);
			} else if (bearing >= 0 && bearing < 90) {
				tllat += lngSpan;
				brlng += latSpan;
				requestPoint.setLongitude(loc.getLongitude() + 0.005);
				requestPoint.setLatitude(loc.getLatitude() + 0.005);
			} else if (bearing >= 90 && bearing < 180) {
				brlng += latSpan;
				brlat -= lngSpan;
				requestPoint.setLongitude(loc.getLongitude() + 0.005);
				requestPoint.setLatitude(loc.getLatitude() - 0.005);
			} else {
				tllng -= latSpan;
				brlat -= lngSpan;
				requestPoint.setLongitude(loc.getLongitude() - 0.005);
				requestPoint.setLatitude(loc.getLatitude() - 0.005);
			}
			
			cameraPntProc.setRquestPoint(requestPoint);
			
			GetPoints api = new GetPoints(tllat, tllng, brlat, brlng, lat, lng, "");
			NetManager.getInstance().requestByTask(api, this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the pause flag, shows the time at once, then starts the two-second loop.
		isPause = false;
		updateCurrentTime();
		mHandler.postDelayed(updateRunnable, UPDATE_INTERVAL_TIME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The clock loop stops the next time updateRunnable runs.
		isPause = true;
	}

	@Override
	public void onBackPressed() {
		// In HUD, back leaves HUD and lets the sensor choose orientation again instead of asking
		// to exit.
		if (isHUD) {
			setHudMode(false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");

			builder.setMessage("您确定退出安驾电子狗？");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					// The activity finishes first; mHandler still runs on the main looper, so the
					// process is ended 500 ms later.
					MainActivity.this.finish();

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//彻底退出程序
							System.exit(0);
						}
					}, 500);

				}
			});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.create().show();
		}
		
	}
	
    /**
     * Registered in onCreate and unregistered in onDestroy, so the banner tracks connectivity for
     * the activity's whole life.
     */
    private void registerNetWorkStateChangeReceiver() {
        mNetWorkStateChangeReceiver = new NetWorkStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        registerReceiver(mNetWorkStateChangeReceiver, filter);
    }
    
    private void unregisterNetWorkStateChangeReceiver() {
        unregisterReceiver(mNetWorkStateChangeReceiver);
        mNetWorkStateChangeReceiver = null;
    }
    
    /**
     * A disabled network shows the error banner; any other network type hides it.
     */
    class NetWorkStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            	NET_TYPE type = NetworkUtil.getNetType(MainActivity.this);
            	
    			if ( type == NET_TYPE.TYPE_NET_WORK_DISABLED){
    				main_tv_neterr.setVisibility(View.VISIBLE);
    			}

    			else {
    				main_tv_neterr.setVisibility(View.GONE);
    			}
            }
        }
        
    }

	@Override
	protected void onDestroy() {
		// Undoes onCreate's setup: the receiver, the voice player and location updates.
		super.onDestroy();
		//取消网络监听
		unregisterNetWorkStateChangeReceiver();
		PlayVoiceManager.getInstance(this).destory();
		EDogApplication.getInstance().disableLocation();
	}

	/**
	 * Static, so it is shared by every instance of this activity; set in onCreate.
	 */
	private static CameraPointProcesser cameraPntProc = null;

	/**
	 * Changed only by setHudMode; back and click handling use it to choose between entering and
	 * leaving HUD.
	 */
	private boolean isHUD;
	private Animation animation;
	private View layout_main_hud;
	private View layout_main_event;
	private View layout_main_bottom;

	private ImageView main_gps_icon;
	private ImageView main_iv_eventicon;
	private ImageView main_bottom_iv_setting;
	
	private Button main_btn_hud;
	private Button main_btn_exit_hud;
	
	private View main_tv_neterr;
	
	private TextView main_gps_text;
	private TextView main_tv_eventname;
	private TextView main_tv_time;
	private TextView main_tv_distance;
	private TextView main_tv_direction;
	private TextView main_tv_speed;
	
	private TextView main_bottom_tv_direction;
	private TextView main_bottom_tv_speed;
	private TextView main_bottom_tv_lat;
	private TextView main_bottom_tv_lng;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_btn_hud:
			// In landscape, HUD is entered at once, or left when on. In portrait, only landscape is
			// requested and onConfigurationChanged enters HUD.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(!isHUD){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setHudMode(true);
				} else {
					setHudMode(false);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			UMengClickAgent.onEvent(this, "edogmain", "点击HUD");
			break;

		// Has no effect unless HUD is on.
		case R.id.main_btn_exit_hud:
			if(isHUD){
				setHudMode(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
			
		case R.id.main_bottom_iv_setting:
			// Opens the settings screen and records the click.
			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			UMengClickAgent.onEvent(this, "edogmain", "点击设置");
			break;
			
		default:
			break;
		}
		
	}

}
