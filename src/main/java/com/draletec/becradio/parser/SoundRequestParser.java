/*
 * Parses a paged sound-request listing from the soundrequest object: paging counts,
 * pageInformation (through VideoParser.parserPageInfo) and an items array turned into
 * SoundRequestItem objects.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.PageInfo;
import com.draletec.becradio.model.SoundRequest;
import com.draletec.becradio.model.SoundRequestItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundRequestParser {
    
    /**
     * A missing paging field, pageInformation object or items array makes the whole result null.
     * Faults inside individual items never do, since parserSoundItem catches errors per item.
     */
    public static SoundRequest parser(JSONObject obj)
    {
        SoundRequest result = null;
        
        try{
            JSONObject soundRequest = obj.getJSONObject("soundrequest");
            JSONObject pageInfomation = soundRequest.getJSONObject("pageInformation");
            PageInfo pageInfo = VideoParser.parserPageInfo(pageInfomation);
            int first = soundRequest.getInt("first");
            int last = soundRequest.getInt("last");
            int totalNumberOfPages = soundRequest.getInt("totalNumberOfPages");
            // totalNumberOfEntities is read as a string here, whereas VideoParser reads the
            // same-named field with getInt.
            String totalNumberOfEntities = soundRequest.getString("totalNumberOfEntities");
            JSONArray items = soundRequest.getJSONArray("items");
            ArrayList<SoundRequestItem> itemList = parserSoundItem(items);
            
            result = new SoundRequest(pageInfo, first, last, totalNumberOfPages, totalNumberOfEntities, itemList);
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Unlike the other list parsers, the try sits inside the loop, so an item missing title, id,
     * url, duration or datetime is skipped and later items are still parsed. With three items
     * where the second lacks url, the result holds the first and the third.
     */
    private static ArrayList<SoundRequestItem> parserSoundItem(JSONArray items)
    {
        ArrayList<SoundRequestItem> result = new ArrayList<SoundRequestItem>();
        String title;
        String id;
        String url;
        String duration;
        String datetime;
        
        for(int i=0;i<items.length();i++)
        {
         try{
             JSONObject item = items.getJSONObject(i);
             
             title = item.getString("title");
             id = item.getString("id");
             url = item.getString("url");
             duration = item.getString("duration");
             datetime = item.getString("datetime");
             
             result.add(new SoundRequestItem(title, id, url, duration, datetime));
         }catch(JSONException e)
        {
            e.printStackTrace();
        }
        }
        
        return result;
    }

}
