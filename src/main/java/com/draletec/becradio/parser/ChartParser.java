/*
 * Builds a Chart from the "chart" section of a response, with one ChartItem per entry in its items
 * array and optional MV and Status parts. Its hasValue helper is also used by other parsers for
 * optional strings: null, absent and empty values all come back as null. Errors are caught and
 * printed rather than thrown, so parser returns null when a required field is missing.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.Chart;
import com.draletec.becradio.model.ChartItem;
import com.draletec.becradio.model.MV;
import com.draletec.becradio.model.Status;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartParser {

	public static Chart parser(JSONObject jsonObject) {
		Chart chart = null;
		try {
			String videoAds = hasValue(jsonObject, "videoAds");
			
			JSONObject obj = jsonObject.getJSONObject("chart");
			String chartName = obj.getString("chartName");
			String chartImage = obj.getString("chartImage");
			String chartDescription = obj.getString("chartDescription");
			
			ArrayList<ChartItem> arrayItem = parserItems(obj.getJSONArray("items"));
			chart = new Chart(videoAds, chartName, chartImage, chartDescription, arrayItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chart;
	}
	
	private static ArrayList<ChartItem> parserItems(JSONArray jsonArray)
	{
		ArrayList<ChartItem> arrayItem = new ArrayList<ChartItem>();
		
		// The try wraps the whole loop, so one bad entry stops parsing there and the items read
		// before it are still returned; e.g. if the third of five entries lacks "link", only the
		// first two are returned.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String radioID = obj.getString("radioID");
				String ranking = obj.getString("ranking");
				String name = hasValue(obj, "name");
				String artist = hasValue(obj, "artist");
				String lyric = hasValue(obj, "lyric");
				String lyricWeb = hasValue(obj, "lyricWeb");
				String qikplay	= hasValue(obj, "qikplay");
				String link = obj.getString("link");
				String stationWebsite = obj.getString("stationWebsite");
				String defaultShareText = obj.getString("defaultShareText");
				
				MV mv = null;
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case leaves mv null.
				if (!obj.isNull("mv")) {
					mv = parserMv(obj.getJSONObject("mv"));
				}
				
				String coverImage = obj.getString("coverImage");
				
				// Unlike mv, status is required: a missing object throws and ends the loop, while
				// a malformed one gives a null Status inside the item, because parserStatus
				// catches its own errors.
				Status status = parserStatus(obj.getJSONObject("status"));
				
				arrayItem.add(new ChartItem(radioID, ranking, name, artist, lyric, lyricWeb, qikplay, link, mv, coverImage, status, stationWebsite, defaultShareText));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayItem;
	}
	
	public static Status parserStatus(JSONObject jsonObject)
	{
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
	
	public static MV parserMv(JSONObject jsonObject)
	{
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
	 * Returns null for a key that is absent, JSON null or the empty string, so callers need only
	 * one null check; e.g. {"lyric": ""} gives null and {"lyric": "x"} gives "x".
	 */
	public static String hasValue(JSONObject jsonObject, String name)
	{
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
