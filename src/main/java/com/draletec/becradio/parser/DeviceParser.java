/*
 * Reads the "deviceModel" object into a Device holding its id and push status. Any missing key is
 * caught and printed, which leaves a null result that callers must check.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParser {
	public static Device parser(JSONObject jsonObject)
	{
		Device device = null;
		try {
			JSONObject jsonDevice = jsonObject.getJSONObject("deviceModel");
			String deviceId = jsonDevice.getString("deviceId");
			String pushStatus = jsonDevice.getString("pushStatus");
			device = new Device(deviceId, pushStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return device;
	}
}
