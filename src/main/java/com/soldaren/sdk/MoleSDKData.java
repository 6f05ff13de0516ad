package com.soldaren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * String maps exchanged with Unity as flat JSON objects.
 */
public class MoleSDKData {

	public static class BaseData {
		/**
		 * One value per key; a later StringToData or SetData overwrites the value.
		 */
		private final Map<String, String> data = new HashMap<String, String>();

		/**
		 * Adds every key of a JSON object; values are kept as their text.
		 */
		public void StringToData(String json) {
			try {
				// Text that is not a JSON object is logged and adds no key.
				JSONObject object = new JSONObject(json);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Numbers and nested values are kept as their JSON text, for example 5 as "5".
					data.put(key, object.optString(key));
				}
			} catch (JSONException e) {
				MoleLog.e("StringToData: not a JSON object: " + json, e);
			}
		}

		public String DataToString() {
			// Values always come out as JSON strings, so 5 comes back as "5".
			return new JSONObject(data).toString();
		}

		public void SetData(String key, String value) {
			data.put(key, value);
		}

		/**
		 * A missing key gives "".
		 */
		public String GetData(String key) {
			String value = data.get(key);
			return value == null ? "" : value;
		}

		/**
		 * A missing or non-numeric value gives 0.
		 */
		public int GetInt(String key) {
			try {
				// " 12 " gives 12, while "1.5" or "" gives 0.
				return Integer.parseInt(GetData(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public float GetFloat(String key) {
			try {
				// "1.5" gives 1.5f; "" gives 0.
				return Float.parseFloat(GetData(key).trim());
			} catch (NumberFormatException e) {
				return 0f;
			}
		}
	}

	public static class PayInfoData extends BaseData {
	}

	public static class PayResultData extends BaseData {
	}
}
