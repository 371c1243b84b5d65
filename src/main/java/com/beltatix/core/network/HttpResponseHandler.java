package com.beltatix.core.network;

/**
 * Gets the body of a response on the background thread, before the listener is called.
 */
public abstract class HttpResponseHandler {

	public abstract void processResponse(String message);
}
