/*
 * Builds a WebcamObject from an optional videoAds value and a webcams array of name, streamingURL
 * and thumbnail entries.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.Webcam;
import com.draletec.becradio.model.WebcamObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebcamParser 
{            
    /**
     * Always returns a non-null WebcamObject. A missing webcams array gives an empty list, and the
     * first entry missing a field ends the loop while keeping the earlier webcams.
     */
    public static WebcamObject parser(JSONObject obj)
    {
        String videoAd = ChartParser.hasValue(obj,"videoAds");
        
        ArrayList<Webcam> webcamList = new ArrayList<Webcam>();
        
        
      try{
        JSONArray web = obj.getJSONArray("webcams");
        for(int i=0;i<web.length();i++)
        {
           JSONObject webcam = web.getJSONObject(i); 
           String name = webcam.getString("name");
           String streamingURL = webcam.getString("streamingURL");
           String thumbnail = webcam.getString("thumbnail");
           
           webcamList.add(new Webcam(name,streamingURL,thumbnail));
        }
        
      }catch(JSONException e)
      {
          e.printStackTrace();
      }
      
      return new WebcamObject(videoAd, webcamList);
    }
}
