/*
 * One shared instance owns a Gson and the update-check model. requestByTask turns a model into
 * JSON, posts it on AsyncTask's thread pool, parses the answer into a new object of the same class
 * and hands the outcome to the listener on the main thread. initUPdateConfig must run before
 * updateInfo: until then updateConfig is null, post throws on it in the background, and the
 * listener gets onNetError(null).
 */
package com.norveren.android.edog.net;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norveren.android.edog.EDogApplication;
import com.norveren.android.edog.R;
import com.norveren.android.edog.net.listener.RespListener;
import com.norveren.android.edog.net.model.BaseData;
import com.norveren.android.edog.net.model.UpdateConfig;
import com.norveren.android.edog.net.utils.SettingPreferences;
import com.norveren.android.edog.net.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a model as JSON to POST server_url?urlSuffix in the background and calls the listener
 * back on the main thread with the answer parsed into the model's class.
 */
public class NetManager {
	private static NetManager instance;

	private final Gson gson = new Gson();
	private UpdateConfig updateConfig;

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	public void initUPdateConfig(Context context) {
		updateConfig = new UpdateConfig(Utils.getVersion(context),
				SettingPreferences.getValue(context, "config_version", 0));
	}

	public void updateInfo(RespListener listener) {
		requestByTask(updateConfig, listener);
	}

	/**
	 * onSuccess for code 0; onFailed for any other code, and the answer's message is shown unless
	 * the listener returns true; onNetError when the server can't be reached or answers no JSON.
	 */
	public void requestByTask(final BaseData data, final RespListener listener) {
		new AsyncTask<Void, Void, BaseData>() {
			@Override
			protected BaseData doInBackground(Void... params) {
				try {
					// Every failure becomes null and so reaches onNetError: a timeout, an HTTP
					// error status (getInputStream throws for those) or JSON that can't be parsed.
					return gson.fromJson(post(data), data.getClass());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(BaseData result) {
				if (result == null) {
					// The callback gets the request that was sent, not a parsed answer;
					// CameraRequestTest checks that it is the same object.
					listener.onNetError(data);
				} else if (result.code != 0) {
					if (!listener.onFailed(result)) {
						Toast.makeText(EDogApplication.getInstance(), result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					listener.onSuccess(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private String post(BaseData data) throws IOException {
		// urlSuffix travels only in the query string; because it is transient, Gson leaves it out
		// of the JSON body below.
		URL url = new URL(EDogApplication.getInstance().getString(R.string.server_url) + "?" + data.urlSuffix);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(gson.toJson(data).getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
