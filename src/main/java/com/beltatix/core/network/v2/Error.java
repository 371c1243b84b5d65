/*
 * Failure kinds passed to HttpResponseListener.onHttpError by Client.
 */
package com.beltatix.core.network.v2;

public enum Error {
	UNSUPPORTED_ENCODING,
	SYNTAX_ERROR,
	CLIENT_PROTOCOL_EXCEPTION,
	NETWORK_IO_EXCEPTION,
	INVALID_URI, HANDLER_ERROR
}
