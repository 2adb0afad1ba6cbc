/*
 * Each answer is parsed into the request's own class, so Gson fills code and message there.
 */
package com.norveren.android.edog.net.model;

/**
 * Base of the request models. urlSuffix picks the server method and is not sent in the body; code
 * and message carry the answer's status, 0 meaning success.
 */
public class BaseData {
	public transient String urlSuffix;
	public int code;
	public String message;
}
