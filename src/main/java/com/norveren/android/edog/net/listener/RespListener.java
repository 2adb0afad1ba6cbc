/*
 * Callback set for a request, with every method given the BaseData response: success, a failed
 * result, or a network error.
 */
package com.norveren.android.edog.net.listener;

import com.norveren.android.edog.net.model.BaseData;

public interface RespListener {
	void onSuccess(BaseData result);
	boolean onFailed(BaseData result);//返回true表示预先处理了，Requestor不需要处理报错信息。否则，Requestor将报错信息显示给用户。
	void onNetError(BaseData result);
	
}
