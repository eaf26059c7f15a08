/*
 * Turns a radio-station menu JSON payload into model objects. parser reads results.lastUpdate and
 * the results.radios array, and parserRadio walks each radio, handing its nested color, social,
 * streamingURL, apiURL, menu and feeling parts to the per-type helpers here. Every helper catches
 * JSONException itself, prints the stack trace and returns what it has so far: null for single
 * objects, or a possibly shortened list for arrays. A fault deep inside one radio therefore leaves
 * null or missing parts rather than aborting the whole parse. parserType is also reused by other
 * parsers for their type objects.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.ApiURL;
import com.draletec.becradio.model.Color;
import com.draletec.becradio.model.Feeling;
import com.draletec.becradio.model.Menu;
import com.draletec.becradio.model.Radio;
import com.draletec.becradio.model.RadioStationMenu;
import com.draletec.becradio.model.Social;
import com.draletec.becradio.model.StreamingURL;
import com.draletec.becradio.model.Type;
import com.draletec.becradio.model.VideoAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioStationMenuParser 
{   
      /**
       * Returns null if results, lastUpdate or radios is missing or has the wrong type. Errors
       * inside parserRadio never reach this catch, because parserRadio handles them and still
       * returns a list.
       */
      public static RadioStationMenu parser(JSONObject jasonObj)
      {
          RadioStationMenu result = null;
          try{
              JSONObject resultObj = jasonObj.getJSONObject("results");
              String lastUpdate = resultObj.getString("lastUpdate");
              ArrayList<Radio> radios = parserRadio(resultObj.getJSONArray("radios"));
              
              result = new RadioStationMenu(lastUpdate, radios);

          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
      /**
       * Builds one Radio per array element, in order. The try wraps the whole loop, so the first
       * element that lacks a required key (id, becStationId, name, color, jingle, social,
       * streamingURL or apiURL) ends the loop. For three radios where the second lacks name, the
       * result holds only the first radio.
       */
      public static ArrayList<Radio> parserRadio(JSONArray radioArray)
      {
          ArrayList<Radio> result = new ArrayList<Radio>();
          String id;
          String becStationId;
          String name;
          Color color;
          String jingle;
          String tel;
          ArrayList<Social> social = null;
          StreamingURL streamingURL;
          ApiURL apiURL;
          ArrayList<Menu> menu = null;
          ArrayList<Feeling> feeling = null;
          
          
          try
          {
              for(int i =0;i<radioArray.length();i++)
              {
                  JSONObject objRadio = radioArray.getJSONObject(i);
                 
                  id= objRadio.getString("id");
                  becStationId = objRadio.getString("becStationId");
                  name = objRadio.getString("name");
                  
                  JSONObject objColor = objRadio.getJSONObject("color");
                  color = parserColor(objColor);
                  
                   
                  jingle = objRadio.getString("jingle");
                  
                  // Unlike the required string fields around it, tel is read through
                  // ChartParser.hasValue rather than getString.
                  tel = ChartParser.hasValue(objRadio,"tel") ;
                  
                  // The social array itself is required here; only faults inside its entries are
                  // absorbed by parserSocial.
                  social = parserSocial(objRadio.getJSONArray("social"));
                  
                  JSONObject streaming = objRadio.getJSONObject("streamingURL");
                  streamingURL = parserStreamURL(streaming);
                  
                  JSONObject api = objRadio.getJSONObject("apiURL");
                  apiURL = parserApiURL(api);
                  
                  // isNull is true both when menu is absent and when it holds JSON null. Either
                  // way the radio gets a null menu rather than an empty list.
                  if(!objRadio.isNull("menu"))
                  {
                  menu = parserMenu(objRadio.getJSONArray("menu"));
                  }
                  else
                  {
                  // The reset is needed because menu is declared outside the loop; without it, the
                  // previous radio's menu would be attached to a radio that has none.
                  menu = null;
                  }
                  
                if(!objRadio.isNull("feeling"))
                {
                  feeling = parserFeeling(objRadio.getJSONArray("feeling"));
                }
                else
                {
                  // This is the same reset as for menu, so feelings never carry over from the
                  // previous radio.
                  feeling = null;
                }
                  
                  // Nested helpers such as parserColor, parserStreamURL and parserApiURL return
                  // null on their own failures without throwing, so a Radio can be built here with
                  // null parts.
                  result.add(new Radio(id, becStationId, name, color, jingle,tel,social,streamingURL,null,apiURL,menu,feeling));
                  
                 
              }
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
     /**
      * Both mainTheme and nameAndArtist are required; if either is missing, the caller receives
      * null rather than a Color with one field.
      */
     public static Color parserColor(JSONObject colorObj)
      {
          Color result = null;
          
          try{
           String mainTheme = colorObj.getString("mainTheme");
           String nameAndArtist = colorObj.getString("nameAndArtist");
           
           result = new Color(mainTheme,nameAndArtist);
           
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
     /**
      * Stops at the first entry lacking name, url or icon and returns the entries parsed before
      * it; an empty array yields an empty list.
      */
     public static ArrayList<Social> parserSocial(JSONArray socialArray)
      {
          ArrayList<Social> result = new ArrayList<Social>();
          
          try{
            for(int i=0;i<socialArray.length();i++)
            {
                JSONObject soc = socialArray.getJSONObject(i);
                String name = soc.getString("name");
                String url = soc.getString("url");
                String icon = soc.getString("icon");
                
                result.add(new Social(name,url,icon));
            }
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
     /**
      * Requires both the low and high keys and returns null when either is missing.
      */
     public static StreamingURL parserStreamURL(JSONObject streamObj)
      {
          StreamingURL result = null;
          
          try{
            String low = streamObj.getString("low");
            String high = streamObj.getString("high");

            result = new StreamingURL(low, high);
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
     /**
      * Reads url and the lowercase key skiptime, and returns null when either key is missing.
      */
     public static VideoAds parserVideoAds(JSONObject videoAdsObj)
      {
          VideoAds result = null;
          
          try{
            String url = videoAdsObj.getString("url");
            String skipTime = videoAdsObj.getString("skiptime");

            result = new VideoAds(url,skipTime);
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
      /**
       * All twelve keys are required, so a single absent key such as tritonStationName makes the
       * whole ApiURL null for that radio.
       */
      public static ApiURL parserApiURL(JSONObject apiUrlObj)
      {
          ApiURL result = null;
          
          try{
            String webcamURL = apiUrlObj.getString("webcamURL");
            String chartURL =  apiUrlObj.getString("chartURL");
            String nowPlayingURL = apiUrlObj.getString("nowPlayingURL");
            String videosURL = apiUrlObj.getString("videosURL");
            String promotionURL = apiUrlObj.getString("promotionURL");
            String chatLogURL = apiUrlObj.getString("chatLogURL");
            String bottomBannerURL = apiUrlObj.getString("bottomBannerURL");
            String highlightPromotionURL = apiUrlObj.getString("highlightPromotionURL");
            String postChatURL = apiUrlObj.getString("postChatURL");
            String truehitzURL = apiUrlObj.getString("truehitzURL");
            String googleAdsUnit = apiUrlObj.getString("googleAdsUnit");
            String tritonStationName = apiUrlObj.getString("tritonStationName");

            result = new ApiURL(webcamURL, chartURL, nowPlayingURL, videosURL, promotionURL, chatLogURL, bottomBannerURL, highlightPromotionURL, postChatURL, truehitzURL, googleAdsUnit, tritonStationName);
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
      /**
       * As in parserRadio, the loop stops at the first entry missing id, thumbnail, name or the
       * type object, and keeps the entries before it. link is the only field read through
       * ChartParser.hasValue.
       */
      public static ArrayList<Menu> parserMenu(JSONArray menuArray)
      {
          ArrayList<Menu> result = new ArrayList<Menu>();
          
          String id;
          String thumbnail;
          String name;
          Type type;
          String link;
          
          try{
             for(int i = 0;i<menuArray.length();i++)
             {
               JSONObject obj =  menuArray.getJSONObject(i);
               
               id = obj.getString("id");
               thumbnail = obj.getString("thumbnail");
               name = obj.getString("name");
               
               JSONObject objType = obj.getJSONObject("type");
               // parserType returns null rather than throwing when type lacks id or name, so such
               // a menu entry is still added, with a null type.
               type = parserType(objType);
               
               link = ChartParser.hasValue(obj, "link");
               
               result.add(new Menu(id,thumbnail,name,type,link));
             }
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
      /**
       * Shared with RadioStationParser and UpdateInfoParser; returns null when id or name is
       * missing.
       */
      public static Type parserType(JSONObject typeObj)
      {
          Type result = null;
          
          try {
              String id = typeObj.getString("id");
              String name = typeObj.getString("name");
              
              result = new Type(id, name);
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
      
      /**
       * Each feeling needs id, name, message and image. The first entry missing one of them ends
       * the loop, leaving the earlier feelings in the list.
       */
      public static ArrayList<Feeling> parserFeeling(JSONArray feelingArray)
      {
          ArrayList<Feeling> result = new ArrayList<Feeling>();
          
          String id;
          String name;
          String message;
          String image;
          
          try{
              
          for(int i =0;i<feelingArray.length();i++)
          {
              JSONObject feeling = feelingArray.getJSONObject(i);
              id = feeling.getString("id");
              name = feeling.getString("name");
              message = feeling.getString("message");
              image = feeling.getString("image");
              
              result.add(new Feeling(id, name,message,image));
              
          }
          }catch(JSONException e)
          {
              e.printStackTrace();
          }
          
          return result;
      }
}
