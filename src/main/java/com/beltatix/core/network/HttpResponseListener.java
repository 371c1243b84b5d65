package com.beltatix.core.network;

/**
 * Both callbacks run on the UI thread; the error code is the ordinal of a v2 Error.
 */
public interface HttpResponseListener {

	public void onHttpResponse(HttpResponseHandler responseHandler);
	public void onHttpError(int errorCode);
}
