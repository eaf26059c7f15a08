/*
 * Parses the station-file listing JSON: parser unwraps results, parserResult reads lastFilesUpdate
 * and the files array, and parserFile builds one MyFile per entry. parserFile reuses
 * RadioStationMenuParser.parserType for each type object. Each level catches its own
 * JSONException, so a fault in the results fields surfaces as a RadioStationFile holding a null
 * Result, not as a null return.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.MyFile;
import com.draletec.becradio.model.RadioStationFile;
import com.draletec.becradio.model.Result;
import com.draletec.becradio.model.Type;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioStationParser 
{              
    public static RadioStationFile parser(JSONObject stationFileObj)
    {
        RadioStationFile result = null;
        
        try{
            JSONObject resultObj = stationFileObj.getJSONObject("results");
            Result res = parserResult(resultObj);    
            // res may be null when lastFilesUpdate or files is missing, because parserResult
            // swallows that error. The first constructor argument is always passed as null here.
            result = new RadioStationFile(null, res);
        }catch(JSONException ex)
        {
            ex.printStackTrace();
        }
        
        return result;
    }
    
    public static Result parserResult(JSONObject resultObj)
    {
        Result result = null;
        
        try{
            String lastFilesUpdate = resultObj.getString("lastFilesUpdate");
            ArrayList<MyFile> myFile = parserFile(resultObj.getJSONArray("files"));
            
            result = new Result(lastFilesUpdate, myFile);
            
        }catch(JSONException ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * radioId is read with getInt while the other fields are strings, and the date key is spelled
     * fileUpdateDatetime with a lowercase t. The loop stops at the first bad entry and returns the
     * files parsed before it.
     */
    public static ArrayList<MyFile> parserFile(JSONArray fileArray)
    {
        ArrayList<MyFile> result = new ArrayList<MyFile>();
        int radioId ;
        String name;
        String url;
        Type type;
        String fileUpdateDateTime;
 
        
        try{
          for(int i =0;i<fileArray.length();i++)
          {
              JSONObject objFile = fileArray.getJSONObject(i);
              radioId = objFile.getInt("radioId");
              name = objFile.getString("name");
              url = objFile.getString("url");
              
              JSONObject objType = objFile.getJSONObject("type");
              type =RadioStationMenuParser.parserType(objType);
              
              fileUpdateDateTime = objFile.getString("fileUpdateDatetime");
              
              result.add(new MyFile(radioId, name, url, type, fileUpdateDateTime));
              
          }
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
}
