/*
 * Reads the checkUpdate object into an UpdateInfo made of two required flags and an optional
 * ForceUpdate. parserForceUpdate builds the ForceUpdate from a type (via
 * RadioStationMenuParser.parserType), a message and a link.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.ForceUpdate;
import com.draletec.becradio.model.Type;
import com.draletec.becradio.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser {
     public static UpdateInfo parser(JSONObject obj)
     {
         UpdateInfo result = null;
         
         try{
             JSONObject updateObj = obj.getJSONObject("checkUpdate");
             // getBoolean fails on a missing key, and either missing flag makes the whole
             // UpdateInfo null.
             boolean isUpdate = updateObj.getBoolean("isUpdate");
             boolean isFilesUpdate = updateObj.getBoolean("isFilesUpdate");

             ForceUpdate forceUpdate = null;
             // forceUpdate is optional; if it is absent or JSON null, forceUpdate stays null.
             if(!updateObj.isNull("forceUpdate"))
             {
            forceUpdate = parserForceUpdate(updateObj.getJSONObject("forceUpdate"));
             }

             result = new UpdateInfo(isUpdate, isFilesUpdate, forceUpdate);
         }catch(JSONException e)
         {
             e.printStackTrace();
         }
         
         return result;
     }
     
     /**
      * Returns null when type, message or link is missing. UpdateInfo is then built with a null
      * ForceUpdate even though forceUpdate was present.
      */
     public static ForceUpdate parserForceUpdate(JSONObject obj)
     {
         ForceUpdate result = null;
         
         try{
             JSONObject typeObj = obj.getJSONObject("type");
             Type type =RadioStationMenuParser.parserType(typeObj);
             String message = obj.getString("message");
             String link = obj.getString("link");
         result = new ForceUpdate(type, message,link);
         }catch(JSONException e)
         {
             e.printStackTrace();
         }
         
         return result;
             
     }

}
