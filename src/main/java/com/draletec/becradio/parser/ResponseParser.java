/*
 * Converts an API reply into a Response. If the object has an error key, the message comes from
 * ErrorParser, the status is the literal error and there is no user. Otherwise status and
 * status_txt are read from response, and data, when present and not JSON null, is turned into a
 * User by parserUser.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.Response;
import com.draletec.becradio.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static Response parser(JSONObject responseObj)
    {
       Response result = null;
       
       try{
           // has is true even when error maps to JSON null, so such a reply still takes the error
           // branch.
           if(responseObj.has("error"))
           {
               com.draletec.becradio.model.Error e = ErrorParser.parser(responseObj);
              result = new Response("error", e.getMessage(), null); 
           }
           else
           {
            JSONObject response = responseObj.getJSONObject("response");
            String status = response.getString("status");
            String statusTxt = response.getString("status_txt");

            User user = null;
            if(!response.isNull("data"))
            {
            JSONObject dataObj = response.getJSONObject("data");
            user = parserUser(dataObj);
            }

            result = new Response(status, statusTxt, user);
           }
       }catch(JSONException e)
       {
           e.printStackTrace();
       }
       
       return result;
    }
    
    /**
     * All five fields are required. If one is missing the user is null, but the Response is still
     * built.
     */
    public static User parserUser(JSONObject dataObj)
    {
        User result = null;
        
        try{
            String memberId = dataObj.getString("member_id");
            String screenName = dataObj.getString("screenname");
            String email = dataObj.getString("email");
            String firstname = dataObj.getString("firstname");
            String lastname = dataObj.getString("lastname");
            
            result = new User(memberId, screenName, email, firstname, lastname);
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
