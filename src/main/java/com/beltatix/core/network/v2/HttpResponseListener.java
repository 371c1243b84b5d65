/*
 * Receives each async request's outcome on the UI thread: handler or Error.
 */
package com.beltatix.core.network.v2;

public interface HttpResponseListener {
		
	public abstract void onHttpError(Error error);
	public abstract void onHttpResponse(HttpResponseHandler responseHandler);
}
