/*
 * Client defaults in milliseconds: 10 s connect, 6 s read, 5 s cache lifetime.
 */
package com.beltatix.core.network.v2;

public class Config {
	protected static final int SOCKET_TIMEOUT = 6000;
	protected static final int CONNECTION_TIMEOUT = 10000;
	protected static final long DEFAULT_CACHE_EXPIRATION_MS = 5000;
	
	private Config(){}
}
