/*
 * Builds a NowPlaying snapshot from the "nowPlaying" object: the current song, the next song and
 * DJ details, plus an optional top-level videoAds string. Each part has its own parser that
 * catches errors and returns null, so a bad sub-object leaves a null part while NowPlaying is
 * still built. Only a missing "nowPlaying", "nowSong", "nextSong" or "djInformation" object makes
 * parser return null. Optional strings go through ChartParser.hasValue, MV and Status parsing
 * through ChartParser, and DJ timing through VideoParser.hasIntValue.
 */
package com.draletec.becradio.parser;

import android.util.Log;

import com.draletec.becradio.model.DJInfo;
import com.draletec.becradio.model.MV;
import com.draletec.becradio.model.NextSong;
import com.draletec.becradio.model.NowPlaying;
import com.draletec.becradio.model.NowSong;
import com.draletec.becradio.model.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class NowPlayingParser {
	public static NowPlaying parser(JSONObject jsonObject) {
		NowPlaying nowPlaying = null;
		try {
			String videoAds = ChartParser.hasValue(jsonObject, "videoAds");
			JSONObject nowPlayObject = jsonObject.getJSONObject("nowPlaying");
			NowSong nowSong = parserNowSong(nowPlayObject
					.getJSONObject("nowSong"));
			NextSong nextSong = parserNextSong(nowPlayObject
					.getJSONObject("nextSong"));
			DJInfo djInfo = parserDJInfo(nowPlayObject
					.getJSONObject("djInformation"));

			nowPlaying = new NowPlaying(videoAds, nowSong, nextSong, djInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nowPlaying;
	}

	public static NowSong parserNowSong(JSONObject jsonObject) {
		// Logs the raw song object on every call, before parsing.
		Log.i("NowPlay", jsonObject.toString());
		NowSong nowSong = null;
		try {
			String name = jsonObject.getString("name");
			String artist = jsonObject.getString("artist");
			String ranking = ChartParser.hasValue(jsonObject, "ranking");
			String link = null;
			// An absent or null "link" gives null.
			if (!jsonObject.isNull("link")) {
				// Unlike the fields read with hasValue, an empty link string is kept as it is
				// rather than turned into null.
				link = jsonObject.getString("link");
			}
			String lyric = ChartParser.hasValue(jsonObject, "lyric");
			// coverImage is required: without it the whole NowSong is null.
			String coverImage = jsonObject.getString("coverImage");
			String qikplay = null;
			// The isNull check repeats what hasValue already does, so qikplay is null for an
			// absent, null or empty value.
			if (!jsonObject.isNull("qikplay")) {
				qikplay = ChartParser.hasValue(jsonObject, "qikplay");
			}
			String lyricWeb = ChartParser.hasValue(jsonObject, "lyricWeb");
			String stationWebsite = ChartParser.hasValue(jsonObject,
					"stationWebsite");
			String songTruehitzID = ChartParser.hasValue(jsonObject,
					"songTruehitzId");
			String defaultShareText = ChartParser.hasValue(jsonObject,
					"defaultShareText");
			Status status = null;
			// status and mv are optional: absent or JSON null leaves them null, and a malformed
			// object also gives null because the ChartParser helpers catch their own errors.
			if (!jsonObject.isNull("status")) {
				status = ChartParser.parserStatus(jsonObject
						.getJSONObject("status"));
			}

			MV mv = null;
			if (!jsonObject.isNull("mv")) {
				mv = ChartParser.parserMv(jsonObject.getJSONObject("mv"));
			}

			nowSong = new NowSong(name, artist, link, lyric, lyricWeb,
					coverImage, qikplay, mv, stationWebsite, songTruehitzID,
					defaultShareText, ranking, status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nowSong;
	}

	public static NextSong parserNextSong(JSONObject jsonObject) {
		NextSong nextSong = null;
		try {
			String name = ChartParser.hasValue(jsonObject, "name");
			String artist = ChartParser.hasValue(jsonObject, "artist");
			String link = ChartParser.hasValue(jsonObject, "link");
			String lyric = ChartParser.hasValue(jsonObject, "lyric");
			// In the next song only coverImage is required; name, artist, link and lyric may all
			// be null.
			String coverImage = jsonObject.getString("coverImage");
			MV mv = null;
			if (!jsonObject.isNull("mv")) {
				mv = ChartParser.parserMv(jsonObject.getJSONObject("mv"));
			}

			nextSong = new NextSong(name, artist, link, lyric, coverImage, mv);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nextSong;
	}

	public static DJInfo parserDJInfo(JSONObject jsonObject) {
		DJInfo djInfo = null;
		try {
			String name = ChartParser.hasValue(jsonObject, "name");
			// Of the string fields, only djImage is read with getString, so if it is absent djInfo
			// is null.
			String djImageURL = jsonObject.getString("djImage");
			String scheduleName = ChartParser
					.hasValue(jsonObject, "scheduleName");
			String scheduleDate = ChartParser.hasValue(jsonObject,
					"scheduleDate");
			String scheduleTime = ChartParser.hasValue(jsonObject,
					"scheduleTime");
			// secondTotal and secondPlay go through VideoParser.hasIntValue rather than getInt, so
			// VideoParser decides how a missing key is handled.
			int secondTotal = VideoParser.hasIntValue(jsonObject, "secondTotal");
			int secondPlay = VideoParser.hasIntValue(jsonObject, "secondPlay");
			
			djInfo = new DJInfo(name, djImageURL, scheduleName, scheduleDate,
					scheduleTime, secondTotal, secondPlay);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return djInfo;
	}

}
