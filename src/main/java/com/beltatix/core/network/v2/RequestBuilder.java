/*
 * Collects a URL, parameters, headers and an optional JSON body, then turns them into an Apache
 * HttpGet or HttpPost. The add and set methods return the builder so calls can be chained.
 * createGet puts parameters in the query string, while createPost sends them as a form unless a
 * JSON entity was set. Both return null when encoding or URL parsing fails.
 */
package com.beltatix.core.network.v2;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {

	private String url;
	private List<NameValuePair> requestParams;
	private List<NameValuePair> requestHeaderParams;
	private HttpEntity requestEntity;

	
	public RequestBuilder(String url){
		this.url = url;
		requestParams = new ArrayList<NameValuePair>();
		requestHeaderParams = new ArrayList<NameValuePair>();
	}
	
	public RequestBuilder addRequestParam(String key, String value){
		requestParams.add(new BasicNameValuePair(key, value));
		return this;
	}
	
	public RequestBuilder addRequestHeader(String key, String value){
		requestHeaderParams.add(new BasicNameValuePair(key, value));
		return this;
	}
	
	public RequestBuilder setJSONEntity(String jsonString){
		StringEntity params = null;
		try {
			params = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Marks the body as JSON; createPost then sends this entity in place of any form params.
		params.setContentType("application/json");
		requestEntity = params;
		return this;
	}
	
	public HttpGet createGet(){
		HttpGet get = new HttpGet();

		StringBuilder qryParams = new StringBuilder("?");
		try{
			int qryParamsSize = requestParams.size();
			for (int i = 0; i < qryParamsSize; i++) {
				// Only values are URL-encoded; names go in as given.
				qryParams.append(requestParams.get(i).getName()).append("=");
				qryParams.append(URLEncoder.encode(requestParams.get(i).getValue(), "utf-8")).append("&");
			}
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			return null;
		}
		
		// Drops the trailing '&', or the lone '?' when there are no params: a=1 and b="x y" give
		// ?a=1&b=x+y, and none gives the bare url.
		qryParams.deleteCharAt(qryParams.length()-1);
		String uriAsString = qryParams.toString();
		
		try {
			get.setURI(new URI(url+uriAsString));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		
		addHeaders(get);
		
		return get;
	}
	
	public HttpPost createPost(){
		//set post request data
		HttpPost post;
		try {
			post = new HttpPost(url);
		}
		catch (IllegalArgumentException e){
			e.printStackTrace();
			return null;
		}
		
		try {
			// A JSON entity takes precedence, and requestParams are then not sent.
			if(requestEntity != null){
				post.setEntity(requestEntity);
			}
			else {
				// Form params are encoded as UTF-8, as GET query values are.
				UrlEncodedFormEntity e = new UrlEncodedFormEntity(requestParams, "utf-8");
				post.setEntity(e);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
		addHeaders(post);
		
		return post;
	}
	
	/**
	 * addHeader keeps earlier values, so a name added twice is sent twice.
	 */
	private void addHeaders(HttpUriRequest request){
		for (int i = 0, requestHeaderParamsSize = requestHeaderParams.size(); i < requestHeaderParamsSize; i++) {
			request.addHeader(requestHeaderParams.get(i).getName(), requestHeaderParams.get(i).getValue());
		}
	}
}
