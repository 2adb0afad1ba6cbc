/*
 * Shows the app's settings screen, where on/off preferences are loaded into toggle buttons and
 * saved back when they change. onCreate binds the views and registers this activity as both click
 * and checked-change listener before applying the stored values. A tap on a row flips its toggle.
 * The toggle's onCheckedChanged is then the only place a value is saved, so a row tap and a direct
 * tap on the button both save the same way. The camera-type rows sit inside a group that the type
 * row expands and collapses.
 */
package com.norveren.android.edog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.norveren.android.edog.net.utils.SettingPreferences;
import com.norveren.android.edog.tools.UMengClickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * Handles the title-bar back button, the settings rows and the toggle buttons through one onClick
 * and one onCheckedChanged, both switching on the view id.
 */
public class SettingActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener{
	
	/**
	 * Clickable rows, plus layout_setting_cameras, which gets no click listener and is only shown
	 * or hidden by the select-type row.
	 */
	private View layout_setting_runback,layout_setting_track_playback,layout_setting_select_type,layout_setting_cameras,layout_setting_redlight_camera;
	private View layout_setting_takephote_camera,layout_setting_speed_camera,layout_setting_feedback,layout_setting_about_us;
	private ImageView setting_type_icon;
	/**
	 * Each toggle maps to one preference key in onCheckedChanged, and the same key is read in
	 * onCreate and onClick.
	 */
	private ToggleButton setting_runback_radio,setting_track_playback,setting_redlight_radio,setting_takephote_camera,setting_speed_camera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		findTitleBarView();
		setLeftBtnOnClick(this);
		setTitleBarTitle("设置");
		
		layout_setting_runback = findViewById(R.id.layout_setting_runback);
		layout_setting_track_playback = findViewById(R.id.layout_setting_track_playback);
		layout_setting_select_type = findViewById(R.id.layout_setting_select_type);
		layout_setting_cameras = findViewById(R.id.layout_setting_cameras);
		layout_setting_redlight_camera = findViewById(R.id.layout_setting_redlight_camera);
		layout_setting_takephote_camera = findViewById(R.id.layout_setting_takephote_camera);
		layout_setting_speed_camera  = findViewById(R.id.layout_setting_speed_camera );
		layout_setting_feedback = findViewById(R.id.layout_setting_feedback);
		layout_setting_about_us = findViewById(R.id.layout_setting_about_us);
		
		layout_setting_runback.setOnClickListener(this);
		layout_setting_track_playback.setOnClickListener(this);
		layout_setting_select_type.setOnClickListener(this);
		layout_setting_redlight_camera.setOnClickListener(this);
		layout_setting_takephote_camera.setOnClickListener(this);
		layout_setting_speed_camera.setOnClickListener(this);
		layout_setting_feedback.setOnClickListener(this);
		layout_setting_about_us.setOnClickListener(this);
		
		setting_type_icon  = (ImageView)findViewById(R.id.setting_type_icon);
		setting_runback_radio = (ToggleButton)findViewById(R.id.setting_runback_radio);
		setting_track_playback = (ToggleButton)findViewById(R.id.setting_track_playback);
		setting_redlight_radio = (ToggleButton)findViewById(R.id.setting_redlight_radio);
		setting_takephote_camera = (ToggleButton)findViewById(R.id.setting_takephote_camera);
		setting_speed_camera = (ToggleButton)findViewById(R.id.setting_speed_camera);
		
		// Listeners are attached before the stored values are applied, so each setChecked below
		// that changes a button's state calls onCheckedChanged, which writes the value just read
		// back to the preferences.
		setting_runback_radio.setOnCheckedChangeListener(this);
		setting_track_playback.setOnCheckedChangeListener(this);
		setting_redlight_radio.setOnCheckedChangeListener(this);
		setting_takephote_camera.setOnCheckedChangeListener(this);
		setting_speed_camera.setOnCheckedChangeListener(this);
		/**
		 * 初始化设置信息
		 */
		setting_redlight_radio.setChecked(SettingPreferences.getSettingValue(this, "traffic_lights", true));
		setting_takephote_camera.setChecked(SettingPreferences.getSettingValue(this, "illigal_pictures", true));
		setting_speed_camera.setChecked(SettingPreferences.getSettingValue(this, "speed_limit", true));
		setting_runback_radio.setChecked(SettingPreferences.getSettingValue(this, "run_backgroud", true));
		//如果是debug版本，放开轨迹回放功能
		setting_track_playback.setChecked(SettingPreferences.getSettingValue(this, "track_playback", false));
		// isDebug is inherited from BaseActivity and decides whether the track-playback row
		// appears at all.
		if(isDebug ){   
			layout_setting_track_playback.setVisibility(View.VISIBLE);
		}else{
			layout_setting_track_playback.setVisibility(View.GONE);
		}		
	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		Intent intent;
		boolean result;
		switch (index) {
		case R.id.titlebar_left_btn:
			finish();
			break;
		case R.id.layout_setting_runback:
			 // Uses the stored value, not the button state, which onCheckedChanged keeps equal.
			 // For example, a stored true logs the close event, then setChecked(false) fires
			 // onCheckedChanged, which saves false.
			 result = SettingPreferences.getSettingValue(this, "run_backgroud", true);
			 if(result)
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"关闭后台运行");
				 else
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"开启后台运行");
			 // The new value is only set on the button here; saving happens in the checked-change
			 // callback.
			 setting_runback_radio.setChecked(!result);
			break;
		// Collapsing shows the up arrow and expanding shows the down arrow; the group's starting
		// visibility comes from the layout.
		case R.id.layout_setting_select_type:
			if(layout_setting_cameras.getVisibility() == View.VISIBLE){
				setting_type_icon.setBackgroundResource(R.drawable.icon_arrow_up);
				layout_setting_cameras.setVisibility(View.GONE);
			}else{
				setting_type_icon.setBackgroundResource(R.drawable.icon_arrow_down);
				layout_setting_cameras.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_setting_redlight_camera:
			 // Same read, log, flip sequence as the background-running row, for the red-light key.
			 result = SettingPreferences.getSettingValue(this, "traffic_lights", true);
			 if(result)
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"关闭闯红灯提醒");
				 else
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"开启闯红灯提醒");
			 setting_redlight_radio.setChecked(!result);
			  	break;
		case R.id.layout_setting_takephote_camera:
			 result = SettingPreferences.getSettingValue(this, "illigal_pictures", true);
			 if(result)
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"关闭违规拍照提醒");
				 else
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"开启违规拍照提醒");
			 setting_takephote_camera.setChecked(!result);
			  	break;
		case R.id.layout_setting_speed_camera:
			 result = SettingPreferences.getSettingValue(this, "speed_limit", true);
			 if(result)
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"关闭测速提醒");
				 else
					UMengClickAgent.onEvent(this,
							"edogmain_rb_set",
							"开启测速提醒");
			 setting_speed_camera.setChecked(!result);
			 break;
		case R.id.layout_setting_feedback:
			// A new agent is created on every tap; it starts the feedback screen, then calls sync
			// and turns on audio feedback and feedback push, in that order.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			agent.sync();
			agent.openAudioFeedback();
			agent.openFeedbackPush();
			
			break;
		case R.id.layout_setting_about_us:
			// Opens the about screen on top of this one, which stays on the back stack.
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int index = buttonView.getId();
		// Stays null for any id not listed, and then nothing is saved.
		String tag = null;
		switch (index) {
			case R.id.setting_runback_radio:
					tag = "run_backgroud";
				break;
			case R.id.setting_track_playback:
					tag = "track_playback";
				break;
			case R.id.setting_redlight_radio:
					tag = "traffic_lights";
				break;
			case R.id.setting_takephote_camera:
					tag = "illigal_pictures";
				break;
			case R.id.setting_speed_camera:
					tag = "speed_limit";
				break;
		}
		if(tag != null){
			// Saves the button's new state under its key, whether the change came from a direct
			// tap, a row tap or the initial load.
			SettingPreferences.setSettingValue(this, tag, isChecked);
		}
	}

}
