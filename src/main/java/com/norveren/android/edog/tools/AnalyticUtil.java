/*
 * String constants for analytics events. AnalyticEventID names the pages being tracked.
 * AnalyticEventName gives Chinese labels for actions on those pages, such as visits, clicks,
 * screen orientation changes, and switching each setting on or off. Both nested classes hold only
 * public static final strings and no logic.
 */
package com.norveren.android.edog.tools;

public class AnalyticUtil {

    public static class AnalyticEventID {
        // 首页面Event ID
        public static final String EVENT_ID_MAIN_PAGE               = "edogmain";
        public static final String EVENT_ID_SETTING_PAGE            = "edogmain_rb_set";
    }
    
    /**
     * The main page's counters come first. After them are the setting toggles, as matching close
     * and open labels for background running, illegal-camera, speed-measure and red-light alerts.
     */
    public static class AnalyticEventName {

		public static final String EVENT_NAME_MAIN_ALL = "访问次数";
		public static final String EVENT_NAME_MAIN_SETTING = "点击设置";
		public static final String EVENT_NAME_MAIN_HUD = "点击HUD";
		public static final String EVENT_NAME_MAIN_CONFIGCHANGE_COUNT = "切换横竖屏次数";

		public static final String EVENT_NAME_SETTING_CLOSE_BACKGROUND = "关闭后台运行";
		public static final String EVENT_NAME_SETTING_COLSE_ILLEGAL_CAMERA = "关闭违规拍照提醒";
		public static final String EVENT_NAME_SETTING_COLSE_MEASURE_SPEED = "关闭测速提醒";
		public static final String EVENT_NAME_SETTING_COLSE_RED_TRAFFIC = "关闭闯红灯提醒";
		public static final String EVENT_NAME_SETTING_OPEN_BACKGROUND = "开启后台运行";
		public static final String EVENT_NAME_SETTING_OPEN_ILLEGAL_CAMERA = "开启违规拍照提醒";
		public static final String EVENT_NAME_SETTING_OPEN_MEASURE_SPEED = "开启测速提醒";
		public static final String EVENT_NAME_SETTING_OPEN_RED_TRAFFIC = "开启闯红灯提醒";
	}
}
