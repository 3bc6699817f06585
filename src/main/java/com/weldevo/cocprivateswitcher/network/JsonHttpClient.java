/*
 * Builds a form-encoded body from the pairs, writes it as the POST body, and parses the whole
 * UTF-8 answer as one JSONObject. Every exception, from encoding or connecting through to an
 * answer that is not a JSON object, is logged and turned into null. Callers therefore need only
 * test for null.
 */
package com.weldevo.cocprivateswitcher.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import android.util.Log;

/**
 * POSTs name/value pairs form-encoded and reads the answer as a JSON object.
 */
public class JsonHttpClient {

	/**
	 * @return the answer's JSON object, or null when the request or the parse failed
	 */
	public JSONObject request(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// The separator goes before every pair but the first: pairs a=1 and b="x y" give
				// a=1&b=x+y.
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as empty, giving name= in the body.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(answer.toString());
		} catch (Exception e) {
			Log.e("JsonHttpClient", "request to " + url + " failed: " + e);
			return null;
		}
	}
}
