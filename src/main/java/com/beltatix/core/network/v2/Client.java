/*
 * Sends Apache HttpClient requests either synchronously or through an AsyncTask, all over one
 * lazily created DefaultHttpClient that every call locks before executing. executeAsync hands the
 * request to RequestSender, which may answer from a file cache under cacheDir. It passes the body
 * to the HttpResponseHandler on the worker thread, then calls the HttpResponseListener on the UI
 * thread with either the handler or an Error. Timeouts, user agent and cache settings live on the
 * Client and are read when each request runs.
 */
package com.beltatix.core.network.v2;

import android.os.AsyncTask;

import com.beltatix.core.debug.Debug;
import com.beltatix.core.security.MD5;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class Client {
	private static final String TAG = "Client";
	
	private String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_3) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.151 Safari/535.19";
	private DefaultHttpClient httpClient;
	private BasicHttpParams httpClientParams;
	
	private HttpResponseListener httpResponseListener;
	private HttpResponseHandler httpResponseHandler;

	/**
	 * Folder holding one cache file per request line.
	 */
	private File cacheDir;
	private boolean isCacheEnabled = false;
	/**
	 * A cache entry younger than this many milliseconds is served instead of the network.
	 */
	private long cacheExpirationMs = Config.DEFAULT_CACHE_EXPIRATION_MS; // 5 secs
	
	public boolean isCacheEnabled() {
		return isCacheEnabled;
	}

	public void setCacheEnabled(boolean isCacheEnabled) {
		this.isCacheEnabled = isCacheEnabled;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public long getCacheExpirationMs() {
		return cacheExpirationMs;
	}

	public void setCacheExpirationMs(long cacheExpirationMs) {
		this.cacheExpirationMs = cacheExpirationMs;
	}

	/**
	 * Timeouts are in milliseconds and go into httpClientParams, which getHttpClient passes to the
	 * client when it first builds it.
	 */
	public Client() {
		httpClientParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpClientParams, Config.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClientParams, Config.SOCKET_TIMEOUT);
	}
	
	public void setConnectionTimeout(int connectionTimeout){
		HttpConnectionParams.setConnectionTimeout(httpClientParams, connectionTimeout);
	}
	
	public void setSocketTimeout(int socketTimeout){
		HttpConnectionParams.setSoTimeout(httpClientParams, socketTimeout);
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void executeAsync(HttpUriRequest httpUriRequest, HttpResponseListener responseListener, HttpResponseHandler responseHandler){
		// These are Client fields, read by RequestSender while it runs, so they hold whatever the
		// latest executeAsync call set.
		httpResponseHandler = responseHandler;
		httpResponseListener = responseListener;
		RequestSender requestSender = new RequestSender(httpUriRequest);
		requestSender.execute();
	}
	
	/**
	 * Blocks the calling thread and never reads or writes the cache; protocol and I/O exceptions
	 * reach the caller.
	 */
	public String executeSync(HttpUriRequest httpUriRequest) throws ClientProtocolException, IOException {
		HttpClient httpClient = getHttpClient();
		// Serialised with the async requests through the shared client instance.
		synchronized (httpClient) {
			HttpResponse response = httpClient.execute(httpUriRequest);
			return getResponseData(response);
		}
	}
	
	private static String getResponseData(HttpResponse httpResponse) throws IOException{
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		// An answer without a body, such as 204 or one to HEAD, reads as an empty string.
		if (httpResponse.getEntity() != null) {
			httpResponse.getEntity().writeTo(outstream);
		}
		byte[] responseBody = outstream.toByteArray();
		// Decoded with the platform default charset.
		return new String(responseBody);
	}
	
	/**
	 * Builds the client on first use only; the user agent is set again on every call, so
	 * setUserAgent takes effect on the next request.
	 */
	private HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(httpClientParams);
		}	
		//set user agent
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent );
		return httpClient;
	}

	private class RequestSender extends AsyncTask<Void, Void, Void>{
		private Error error = null;
		private HttpClient httpClient;
		private HttpUriRequest request;

		public RequestSender(HttpUriRequest request){
			this.request = request;
		}
		
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the client is created there before the
			// background step starts.
			httpClient = getHttpClient();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			HttpResponse httpResponse = null;
			String responseData = null;

			// A cache hit skips the network, so httpResponse stays null and the handler gets only
			// responseData.
			if(isCacheEnabled() && isCacheValid()){
				responseData = loadFromCache();
				Debug.log(TAG, "loaded from cache");
			} else {
				// The lock is held through reading the body and writing the cache, so a slow
				// response delays every other request on this Client.
				synchronized (httpClient) {
					try {
						Debug.log(TAG, "loading from web");
						httpResponse = httpClient.execute(request);
						responseData = getResponseData(httpResponse);

						// Only network answers are cached, and the body is stored whatever the
						// status code.
						if(isCacheEnabled()){
							storeToCache(responseData);
							Debug.log(TAG, "saved to cache");
						}
					}catch (ClientProtocolException e) {
						error = Error.CLIENT_PROTOCOL_EXCEPTION;
						e.printStackTrace();
					}
					catch (IOException e) {
						error = Error.NETWORK_IO_EXCEPTION;
						e.printStackTrace();
					}
				}
			}
			
			// The handler runs on the worker thread; any exception it throws becomes
			// HANDLER_ERROR.
			if (error == null) {
				try {
					httpResponseHandler.processResponse(Client.this, httpResponse, responseData);
				}
				catch (Exception e){
					error = Error.HANDLER_ERROR;
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; exactly one listener method is called per request.
			if(error == null){
				httpResponseListener.onHttpResponse(httpResponseHandler);
			}else {
				httpResponseListener.onHttpError(error);
			}
		}
		
		private String createCacheFilename(){
			// The request line holds method, URI and protocol version, so a GET and a POST to one
			// URL get separate entries.
			return MD5.getMD5Hash(request.getRequestLine().toString());
		}
		
		private String loadFromCache(){
			String cacheFilename = createCacheFilename();
			File file = new File(cacheDir, cacheFilename);
			BufferedReader bufferedReader = null;
			String results = "";
			
			try {
				bufferedReader = new BufferedReader(new FileReader(file));
				String line;
				// readLine strips line breaks, so the result is the lines joined end to end; if
				// the file cannot be opened the result is empty.
				while ((line = bufferedReader.readLine()) != null) {
				   results += line;
				}
				bufferedReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return results;
		}
		
		private void storeToCache(String responseData){
			String cacheFilename = createCacheFilename();
			File file = new File(cacheDir, cacheFilename);
			FileOutputStream outputstream;
			
			// getBytes uses the platform default charset, the same one getResponseData used to
			// decode the body.
			byte[] data = responseData.getBytes();
			try {
				outputstream =  new FileOutputStream(file);
		    	outputstream.write(data);
				outputstream.flush();
				outputstream.close();
			} catch (FileNotFoundException e) {
				Debug.log(TAG, e.getMessage());
			} catch (IOException e) {
				Debug.log(TAG, e.getMessage());
			}
		}
		
		private boolean isCacheValid(){
			boolean result = false;
			String cacheFilename = createCacheFilename();
			File file = new File(cacheDir, cacheFilename);
			
			if(file.exists()){
				long lastModified = file.lastModified();
				long current = System.currentTimeMillis();
				// Example with the 5000 ms default: a file written at time t is valid through
				// t+5000 and stale from t+5001.
				if(current <= (lastModified+cacheExpirationMs))
					result = true;
			}
			return result;
		}	
	}
}
