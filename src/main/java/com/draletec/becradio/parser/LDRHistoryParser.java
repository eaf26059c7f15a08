/*
 * Builds an LDRHistory page from the "ldrHistory" object: page information via VideoParser, the
 * first, last and total counters, and one LDRHistoryItem per array entry. Every page-level field
 * is required, so a missing one makes parser return null. Item errors are handled per entry
 * instead.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.LDRHistory;
import com.draletec.becradio.model.LDRHistoryItem;
import com.draletec.becradio.model.PageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LDRHistoryParser {
	public static LDRHistory parser(JSONObject jsonObject) {
		LDRHistory ldrHistory = null;

		try {
			JSONObject objHistory = jsonObject.getJSONObject("ldrHistory");

			PageInfo pageInfo = VideoParser.parserPageInfo(objHistory
					.getJSONObject("pageInformation"));
			int first = objHistory.getInt("first");
			int last = objHistory.getInt("last");
			int totalPages = objHistory.getInt("totalNumberOfPages");
			// The entity total is read as a string here, while PromotionParser reads the same key
			// as an int.
			String totalEntities = objHistory.getString("totalNumberOfEntities");

			ArrayList<LDRHistoryItem> listItems = parserHistoryItem(objHistory
					.getJSONArray("items"));

			ldrHistory = new LDRHistory(pageInfo, first, last, totalPages,
					totalEntities, listItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ldrHistory;
	}

	private static ArrayList<LDRHistoryItem> parserHistoryItem(
			JSONArray jsonArray) {
		ArrayList<LDRHistoryItem> arrItems = new ArrayList<LDRHistoryItem>();

		for (int i = 0; i < jsonArray.length(); i++) {
			// The try sits inside the loop, so a bad entry is skipped and the rest are still
			// parsed; e.g. if the second of three entries fails, two items are returned.
			try {
				JSONObject objItem = jsonArray.getJSONObject(i);

				String id = objItem.getString("id");
				String name = objItem.getString("name");
				String artist = objItem.getString("artist");
				String memberId = objItem.getString("memberId");
				// Reads the key "datdatetime"; an entry without it is skipped by the catch below.
				String datetime = objItem.getString("datdatetime");

				arrItems.add(new LDRHistoryItem(id, name,
						artist, memberId, datetime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrItems;
	}
}
