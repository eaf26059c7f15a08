/*
 * Turns a venue search response into a list of Venue objects. It reads each venue's name, an
 * optional address and distance from its "location" object, and a check-in count from its "stats"
 * object. The list is never null: a missing "venues" key gives an empty list, and an error returns
 * the venues parsed before it.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.Venue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {
	public static ArrayList<Venue> parser(JSONObject jsonObject) {
		ArrayList<Venue> arrayVenue = new ArrayList<Venue>();
		try {
			JSONObject jsonResponse = jsonObject.getJSONObject("response");
			// An absent or JSON-null venues value skips the loop rather than throwing.
			if (!jsonResponse.isNull("venues")) {
				JSONArray arrayJson = jsonResponse.getJSONArray("venues");
				for (int i = 0; i < arrayJson.length(); i++) {
					JSONObject obj = arrayJson.getJSONObject(i);
					String name = obj.getString("name");
					String address = null;
					// Each optional field is checked with isNull first, so only a missing
					// "location" or "stats" object itself throws and ends the loop.
					if (!obj.getJSONObject("location").isNull("address")) {
						address = obj.getJSONObject("location").getString(
								"address");
					}

					String distance = null;
					if (!obj.getJSONObject("location").isNull("distance")) {
						distance = obj.getJSONObject("location").getString(
								"distance");
					}
					String checkinsCount = null;
					if (!obj.getJSONObject("stats").isNull("checkinsCount")) {
						checkinsCount = obj.getJSONObject("stats").getString(
								"checkinsCount");
					}

					arrayVenue.add(new Venue(name, distance, address,
							checkinsCount));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayVenue;
	}
}
