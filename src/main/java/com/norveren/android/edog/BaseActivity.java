/*
 * Base class for the app's screens: it removes the window title, keeps the screen on, reports
 * resume and pause to UMengClickAgent, and gives helpers for the title bar views. onStop and
 * onStart share the "run_backgroud_programe" preference as a flag. When onStop finds the whole app
 * gone to the background or behind the lock screen, it sets the flag and, if "run_backgroud"
 * forbids background running, stops the GPS log or location. The next onStart that sees the flag
 * clears it and starts the same service again. Subclasses must call findTitleBarView after
 * setContentView, or the title bar setters do nothing.
 */
package com.norveren.android.edog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norveren.android.edog.net.utils.SettingPreferences;
import com.norveren.android.edog.tools.PlayVoiceManager;
import com.norveren.android.edog.tools.UMengClickAgent;

import java.util.List;

public class BaseActivity extends Activity {

    /*标题栏的左按钮*/
    private Button titleBar_leftBtn;
    /*标题栏右按钮*/
    private Button titleBar_rightBtn;
    /*标题栏标题*/
    private TextView titleBar_titleText;

    /**
     * The GPS log branch in onStart and onStop is taken only when this is true and the
     * "track_playback" setting is on; otherwise location is enabled or disabled.
     */
    public boolean isDebug = false;

    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any subclass's setContentView, because a window
        // feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        UMengClickAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        // Set by checkAppBackGround during an earlier onStop, when the app went to the background.
        boolean isBackgroundByPrograme = SettingPreferences.getSettingValue(BaseActivity.this,
                "run_backgroud_programe", false);
        if (isBackgroundByPrograme) {
            // Cleared first so that later onStart calls, for example when moving between screens,
            // do not resume a second time.
            SettingPreferences.setSettingValue(BaseActivity.this, "run_backgroud_programe", false);
            boolean isBackground = SettingPreferences.getSettingValue(BaseActivity.this,
                    "run_backgroud", true);
            // Location was only stopped in onStop when background running was off, so only then is
            // it restarted, using the same debug and playback test to choose the matching service.
            if (!isBackground) {
                boolean isUserPlaybackLogFile = SettingPreferences.getSettingValue(
                        BaseActivity.this, "track_playback", false);
                if (isDebug && isUserPlaybackLogFile) {
                    EDogApplication.getInstance().startGPSLog();
                } else {
                    EDogApplication.getInstance().enableLocation();
                }
            }
        }

    }

    protected void onPause() {
        super.onPause();
        UMengClickAgent.onPause(this);
    }

    /**
     * 查找标题栏相关的View，并初始化
     */
    public void findTitleBarView() {
        // A field stays null if the layout lacks that id, and the setters below then skip it
        // without error.
        titleBar_leftBtn = (Button) findViewById(R.id.titlebar_left_btn);
        titleBar_rightBtn = (Button) findViewById(R.id.titlebar_right_btn);
        titleBar_titleText = (TextView) findViewById(R.id.titlebar_title);
    }

    /**
     * 设置标题栏的标题
     * @param title
     */
    public void setTitleBarTitle(String title) {
        if (titleBar_titleText != null) {
            titleBar_titleText.setText(title);
        }
    }

    /**
     * 设置标题栏的标题，String id
     * @param strId
     */
    public void setTitleBarTitle(int strId) {
        if (titleBar_titleText != null) {
            titleBar_titleText.setText(strId);
        }
    }

    /**
     * 设置标题栏的左按钮监听事件
     * @param listener
     */
    public void setLeftBtnOnClick(View.OnClickListener listener) {
        if (titleBar_leftBtn != null) {
            titleBar_leftBtn.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题栏的右按钮监听事件
     */
    public void setRightBtnOnClick(View.OnClickListener listener) {
        if (titleBar_rightBtn != null) {
            titleBar_rightBtn.setOnClickListener(listener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when one screen simply replaces another, so checkAppBackGround decides
        // whether the app as a whole has left the foreground.
        if (checkAppBackGround()) {
            boolean is_allow_background = SettingPreferences.getSettingValue(this, "run_backgroud", true);
            if (!is_allow_background) {
                boolean isUserPlaybackLogFile = SettingPreferences.getSettingValue(this, "track_playback", false);
                if (isDebug && isUserPlaybackLogFile) {
                    EDogApplication.getInstance().stopGPSLog();
                } else {
                    EDogApplication.getInstance().disableLocation();
                }
            } else {
                // Background running is allowed, so location keeps running and only the background
                // voice plays.
                PlayVoiceManager.getInstance(this).playVoice("raw/background");
            }
        }
    }

    /**
     * The first running process whose name starts with the package name decides the result. For
     * example, importance IMPORTANCE_VISIBLE with the device unlocked returns false, while the
     * same importance with the keyguard restricting input returns true. Each outcome also writes
     * the flag that onStart reads.
     */
    private boolean checkAppBackGround() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (activityManager == null) {
            return false;
        }
        boolean isBackground;
        List<RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo process : processList) {
            // This is a prefix match, so a process named with a suffix after the package name also
            // matches, and list order picks which one decides.
            if (process.processName.startsWith("com.norveren.android.edog")) {
                isBackground = process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isLockedState = km.inKeyguardRestrictedInputMode();
                if (isBackground || isLockedState){
                    SettingPreferences.setSettingValue(this, "run_backgroud_programe", true);
                    return true;
                } else {
                    SettingPreferences.setSettingValue(this, "run_backgroud_programe", false);
                    return false;
                }
            }
        }
        // If no process of this app is listed, the flag is cleared and false is returned.
        SettingPreferences.setSettingValue(this, "run_backgroud_programe", false);
        return false;
    }

}
