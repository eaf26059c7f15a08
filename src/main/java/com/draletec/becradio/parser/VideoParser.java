/*
 * Parses a paged video listing and also holds small JSON helpers used by other parsers. parser
 * reads the optional videoAds value, then the video object's pageInformation, paging counts and
 * items. parserPageInfo is also used by SoundRequestParser. hasValue and hasIntValue read keys
 * that may be absent or JSON null without throwing.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.PageInfo;
import com.draletec.becradio.model.Video;
import com.draletec.becradio.model.VideoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser {

    public static Video parser(JSONObject videoObj) {
        Video result = null;
        try {


            // videoAds is read through ChartParser.hasValue, outside the video object.
            String videoAd = ChartParser.hasValue(videoObj,"videoAds");


            JSONObject video = videoObj.getJSONObject("video");
            JSONObject pageInfoObj = video.getJSONObject("pageInformation");
            PageInfo pageInfo = parserPageInfo(pageInfoObj);

            int first = video.getInt("first");

            int last = video.getInt("last");

            int totalNumberOfPages = video.getInt("totalNumberOfPages");

            int totalNumberOfEntities = video.getInt("totalNumberOfEntities");

            JSONArray items = video.getJSONArray("items");

            ArrayList<VideoItem> itemsList = parserItems(items);

            // The seventh Video argument is always the empty string here, not a value taken from
            // the JSON.
            result = new Video(videoAd, pageInfo, first, last, totalNumberOfPages, totalNumberOfEntities, "", itemsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * id, title and url are required, and the first item lacking one ends the loop. view and date
     * default to the empty string when absent, and date is passed before view to VideoItem.
     */
    private static ArrayList<VideoItem> parserItems(JSONArray items) {
        ArrayList<VideoItem> result = new ArrayList<VideoItem>();

        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                int id = item.getInt("id");

                String title = item.getString("title");

                String url = item.getString("url");

                String view = item.optString("view", "");

                String date = item.optString("date", "");

                result.add(new VideoItem(id, title, url,date,view));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null if number is missing or size cannot be read as an int. The initial null and -1
     * values are never passed on, because the PageInfo is only built after both reads succeed.
     */
    public static PageInfo parserPageInfo(JSONObject pageInfoObj) {
        PageInfo result = null;
        String number = null;
        int size = -1;

        try {
            number = pageInfoObj.getString("number");

            size = pageInfoObj.getInt("size");
            result = new PageInfo(number, size);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Returns null both for an absent key and for JSON null, since isNull covers both cases.
     * Otherwise the value is read with getString, and a failure there also yields null.
     */
    public static String hasValue(JSONObject obj, String key)
    {
        String result = null;
        if(!obj.isNull(key))
        {
            try{
           result = obj.getString(key);
            }catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
     /**
      * Yields 0 for an absent key, for JSON null, or for a value getInt cannot read, so a caller
      * cannot tell these apart from a real 0. For {"count":null} the result is 0.
      */
     public static int hasIntValue(JSONObject obj, String key)
    {
        int result = 0;
        if(!obj.isNull(key))
        {
            try{
           result = obj.getInt(key);
            }catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        return result;
    }
}
