/*
 * Converts a JSON array of chat entries into TalktoDJMessage objects, reading the screen name,
 * message and date from each. A failure on any entry stops the loop and returns the messages
 * gathered so far.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.TalktoDJMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser {
	public static ArrayList<TalktoDJMessage> parser(JSONArray jsonArray) {
		ArrayList<TalktoDJMessage> arrayChat = new ArrayList<TalktoDJMessage>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);

				String nameSender = item.getString("screenname");
				String message = item.getString("message");
				String date = item.getString("date");

				arrayChat.add(new TalktoDJMessage(nameSender, message, date));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayChat;
	}

	/**
	 * Returns null for absent or JSON-null keys, but unlike ChartParser.hasValue it keeps empty
	 * strings.
	 */
	private static String hasValue(JSONObject jsonObject, String name) {
		String val = null;
		if (!jsonObject.isNull(name)) {
			try {
				val = jsonObject.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return val;
	}
}
