/*
 * Builds form-style parameter lists for three calls to a remote web service and hands each list to
 * JsonHttpClient, returning whatever JSON object it produces. Every request carries a tag
 * parameter that repeats the operation named in the URL's rquest value. Sign-up and delete go to
 * setApi.php, and the user list goes to getApi.php. All calls made on one ApiClient share a single
 * JsonHttpClient instance.
 */
package com.weldevo.cocprivateswitcher.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiClient {
	private static String SIGN_UP_URL = "http://switcher.example/coc/connect/webservice/setApi.php?rquest=SignUp";
	private static String GET_USER_LIST_URL = "http://switcher.example/coc/connect/webservice/getApi.php?rquest=GetUserList";
	private static String DELETE_USER_URL  = "http://switcher.example/coc/connect/webservice/setApi.php?rquest=DeleteUser";

	private static String TAG_SIGN_UP = "SignUp";
	private static String TAG_GET_USER_LIST = "GetUserList";
	private static String TAG_DELETE_USER = "DeleteUser";

	private JsonHttpClient http = new JsonHttpClient();

	
	/**
	 * Arguments are passed on as given, in this order, without checks for null or empty values.
	 */
	public JSONObject signUp(String email, String serverIp, String title,
			String ucs, String imagePath) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", TAG_SIGN_UP));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("serverip", serverIp));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("ucs", ucs));
		params.add(new BasicNameValuePair("imagepath", imagePath));

		
		return http.request(SIGN_UP_URL, params);
	}

	/**
	 * Only this call asks for format=json, and the user's email alone selects the list.
	 */
	public JSONObject getUserList(String userEmail) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", TAG_GET_USER_LIST));
		params.add(new BasicNameValuePair("useremail", userEmail));
		params.add(new BasicNameValuePair("format", "json"));

		return http.request(GET_USER_LIST_URL, params);
	}

	/**
	 * The entry to delete is identified by both the user's email and the server ip.
	 */
	public JSONObject deleteUser(String userEmail, String serverIp){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", TAG_DELETE_USER));
		params.add(new BasicNameValuePair("useremail", userEmail));
		params.add(new BasicNameValuePair("serverip", serverIp));
		
		return http.request(DELETE_USER_URL, params);
	}

}
