/*
 * The constructor fixes the server method in urlSuffix, so every instance makes the same
 * getUpdateConfig call.
 */
package com.norveren.android.edog.net.model;

/**
 * Update check: sends the installed version and the stored config version; the answer holds an
 * upgrade when the server has a newer version, and the server's config version.
 */
public class UpdateConfig extends BaseData {
	private String ver;
	private int configVer;

	/**
	 * Both fields stay null in the request and are filled only in the parsed answer object.
	 */
	public Upgrade upgrade;
	public Config config;

	public static class Upgrade {
		public String ver;
		public String des;
		public String url;
	}

	public static class Config {
		public int configVer;
	}

	public UpdateConfig(String ver, int configVer) {
		this.ver = ver;
		this.configVer = configVer;
		urlSuffix = "m=getUpdateConfig&c=config&d=passport";
	}
}
