/*
 * Turns the ad sections of a JSON response into model objects: a cover ad with its per-device
 * image set, and full-screen or VAST ads with their impression links. The cover-ad path catches
 * JSONException, prints it and returns null, so a missing field yields no object. The two
 * AdFullScreen methods instead let the exception reach the caller. The optional mediaFile goes
 * through ChartParser.hasValue, which turns null, absent or empty values into null.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.CoverAds;
import com.draletec.becradio.model.Images;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsParser {

	public static CoverAds parser(JSONObject jsonObject)
	{
		// Stays null if any required key, including the nested image object, is missing, so the
		// caller must check for null.
		CoverAds coverAds = null;
		try {
			JSONObject cover = jsonObject.getJSONObject("coverAdvertise");
			String id = cover.getString("id");
			String title = cover.getString("title");
			// parserImages catches its own errors and returns null on a bad image object, so
			// CoverAds is then built with null images rather than failing.
			Images images = parserImages(cover.getJSONObject("image"));
			String video = cover.getString("video");
			String skiptime = cover.getString("skiptime");
			String landingPage = cover.getString("landingPage");
			
			coverAds = new CoverAds(id, title, images, video, skiptime, landingPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coverAds;
	}
	
	private static Images parserImages(JSONObject jsonObject)
	{
		Images images = null;
		try {
			String iPhone4 = jsonObject.getString("iPhone4");
			String iPhone5 = jsonObject.getString("iPhone5");
			String iPhone6 = jsonObject.getString("iPhone6");
			String iPad = jsonObject.getString("iPad");
			String androidPhone = jsonObject.getString("AndroidPhone");
			
			images = new Images(iPhone4, iPhone5, iPhone6, iPad, androidPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return images;
	}
	
	public static AdFullScreen parserFullScreenAds(JSONObject jsonObject) throws JSONException
	{
		JSONObject jsonFS = jsonObject.getJSONObject("fullscreenAds");
		
		String vastSource = jsonFS.getString("vastSource");
		String imageAds = jsonFS.getString("imageAds");
		String mediaFile = ChartParser.hasValue(jsonFS, "mediaFile");
		String skipTime = jsonFS.getString("skipTime");
		
		JSONArray arrImpLink = jsonFS.getJSONArray("impressionLink");
		ArrayList<String> listImpLink = new ArrayList<String>();
		
		// Copies every impression link in order; an empty array gives an empty list, never null.
		for (int i = 0; i < arrImpLink.length(); i++) {
			listImpLink.add(arrImpLink.getString(i));
		}
		
		return new AdFullScreen(vastSource, imageAds, mediaFile, listImpLink, skipTime);
	}
	
	public static AdFullScreen parserVastAds(JSONObject jsonObject) throws JSONException
	{
		JSONObject jsonFS = jsonObject.getJSONObject("vastAds");
		
		String vastSource = jsonFS.getString("vastSource");
		String mediaFile = ChartParser.hasValue(jsonFS, "mediaFile");
		String skipTime = jsonFS.getString("skipTime");
		
		JSONArray arrImpLink = jsonFS.getJSONArray("impressionLink");
		ArrayList<String> listImpLink = new ArrayList<String>();
		
		for (int i = 0; i < arrImpLink.length(); i++) {
			listImpLink.add(arrImpLink.getString(i));
		}
		
		// VAST ads have no imageAds field read here, so null is passed in its place.
		return new AdFullScreen(vastSource, null, mediaFile, listImpLink, skipTime);
	}
}
