/*
 * Stand-in for the push SDK (com.tencent.android.tpush): the answer to a push registration.
 * Written from the app's calls; the real SDK is not available.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
