/*
 * Reads response.data from a profile reply into a UserProfile of eight string fields.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileParser {
    /**
     * Every field, including tel, birthday and gender, is required. One missing key, or a missing
     * response or data object, makes the result null rather than a partly filled profile.
     */
    public static UserProfile parser(JSONObject userProfileObj)
    {
        UserProfile result = null;
        
        try{
            JSONObject response = userProfileObj.getJSONObject("response");
            
            JSONObject user_data = response.getJSONObject("data");
            
            String memberID = user_data.getString("member_id");
            String screename = user_data.getString("screenname");
            String email = user_data.getString("email");
            String firstname = user_data.getString("firstname");
            String lastname = user_data.getString("lastname");
            String tel = user_data.getString("tel");
            String birthday = user_data.getString("birthday");
            String gender = user_data.getString("gender");
            
            result = new UserProfile(memberID, screename, email, firstname, lastname, tel, birthday, gender);
            
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
}
