/*
 * Processes a response on the worker thread; throwing makes Client report HANDLER_ERROR.
 */
package com.beltatix.core.network.v2;

import org.apache.http.HttpResponse;

public abstract class HttpResponseHandler {
	
	public abstract void processResponse(Client client, HttpResponse response, String responseData) throws Exception;
}
