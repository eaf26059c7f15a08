/*
 * Reads a paged playlist into the same Chart and ChartItem models used for charts. It takes the
 * playlist name and image, page information via VideoParser, and one item per entry with a view
 * count and date but no ranking or status. Errors are caught and printed: a missing required
 * top-level key makes parser return null, and a failing item ends the item list at that point. Its
 * hasValue and parserMv behave like the ChartParser versions.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.Chart;
import com.draletec.becradio.model.ChartItem;
import com.draletec.becradio.model.MV;
import com.draletec.becradio.model.PageInfo;
import com.draletec.becradio.model.Status;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistParser {
	public static Chart parser(JSONObject jsonObject) {
		Chart chart = null;
		try {
			String videoAds = hasValue(jsonObject, "videoAds");

			JSONObject obj = jsonObject.getJSONObject("playlist");
			String name = obj.getString("name");
			String chartImage = obj.getString("image");

			PageInfo pageInfo = VideoParser.parserPageInfo(obj
					.getJSONObject("pageInformation"));
			ArrayList<ChartItem> arrayItem = parserItems(obj
					.getJSONArray("items"));
			// The description is passed as null; this Chart constructor also takes the page
			// information.
			chart = new Chart(videoAds, name, chartImage, null, arrayItem, pageInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chart;
	}

	private static ArrayList<ChartItem> parserItems(JSONArray jsonArray) {
		ArrayList<ChartItem> arrayItem = new ArrayList<ChartItem>();

		// One try covers the whole loop, so a bad entry drops itself and every entry after it,
		// while earlier items are kept.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String radioID = obj.getString("radioID");
				String name = hasValue(obj, "name");
				String artist = hasValue(obj, "artist");
				String lyric = hasValue(obj, "lyric");
				String lyricWeb = hasValue(obj, "lyricWeb");
				String qikplay = hasValue(obj, "qikplay");
				// link keeps an empty string, whereas name, artist and the other hasValue fields
				// turn one into null.
				String link = null;
				if (!obj.isNull("link")) {
					link = obj.getString("link");
				}

				String stationWebsite = obj.getString("stationWebsite");
				String defaultShareText = obj.getString("defaultShareText");

				MV mv = null;
				if (!obj.isNull("mv")) {
					mv = parserMv(obj.getJSONObject("mv"));
				}

				String coverImage = obj.getString("coverImage");

				String view = obj.getString("view");
				String date = obj.getString("date");

				// ranking and status are passed as null because this parser reads neither; view
				// and date go to the longer ChartItem constructor.
				arrayItem.add(new ChartItem(radioID, null, name, artist,
						lyric, lyricWeb, qikplay, link, mv, coverImage, null,
						stationWebsite, defaultShareText, view, date));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayItem;
	}

	private static Status parserStatus(JSONObject jsonObject) {
		Status status = null;
		try {
			int id = jsonObject.getInt("id");
			String name = jsonObject.getString("name");
			status = new Status(id, name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	public static MV parserMv(JSONObject jsonObject) {
		MV mv = null;
		try {
			String youtubeId = jsonObject.getString("youtubeId");
			String url = jsonObject.getString("url");
			String mvId = jsonObject.getString("mvId");

			mv = new MV(youtubeId, url, mvId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mv;
	}

	/**
	 * Same rule as ChartParser.hasValue: absent, JSON null and empty values all give null.
	 */
	public static String hasValue(JSONObject jsonObject, String name) {
		String value = null;
		if (!jsonObject.isNull(name)) {
			try {
				value = jsonObject.getString(name);

				if (value.equals("")) {
					value = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
