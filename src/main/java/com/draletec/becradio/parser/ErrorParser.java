/*
 * Reads the "error" object of a response into an Error with an id and a message, and lets
 * JSONException reach the caller when either is missing.
 */
package com.draletec.becradio.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {
	public static com.draletec.becradio.model.Error parser(JSONObject jsonObject) throws JSONException
	{
		JSONObject jsonError = jsonObject.getJSONObject("error");
		String id = jsonError.getString("id");
		String message = jsonError.getString("message");
		return new com.draletec.becradio.model.Error(id, message);
	}
}
