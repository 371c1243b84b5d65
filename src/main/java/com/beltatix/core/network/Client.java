package com.beltatix.core.network;

import com.beltatix.core.network.v2.Error;
import com.beltatix.core.network.v2.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts its pairs as a form in the background, through the v2 client.
 */
public class Client {

	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public void addPair(String name, String value) {
		pairs.add(new BasicNameValuePair(name, value));
	}

	public void executePost(String url, final HttpResponseListener listener, final HttpResponseHandler handler) {
		RequestBuilder requestBuilder = new RequestBuilder(url);
		for (NameValuePair pair : pairs) {
			requestBuilder.addRequestParam(pair.getName(), pair.getValue());
		}

		new com.beltatix.core.network.v2.Client().executeAsync(requestBuilder.createPost(),
				new com.beltatix.core.network.v2.HttpResponseListener() {
					@Override
					public void onHttpError(Error error) {
						listener.onHttpError(error.ordinal());
					}

					@Override
					public void onHttpResponse(com.beltatix.core.network.v2.HttpResponseHandler responseHandler) {
						listener.onHttpResponse(handler);
					}
				},
				new com.beltatix.core.network.v2.HttpResponseHandler() {
					@Override
					public void processResponse(com.beltatix.core.network.v2.Client client, HttpResponse response, String responseData) {
						handler.processResponse(responseData);
					}
				});
	}
}
