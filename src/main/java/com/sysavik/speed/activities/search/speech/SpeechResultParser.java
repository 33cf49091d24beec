/*
 * Extracts the text from one JSON recognition chunk by concatenating the first candidate word of
 * each entry. For {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} it returns "ab"; on any parse
 * error it returns what was built so far.
 */
package com.sysavik.speed.activities.search.speech;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechResultParser {

	public static String parseResult(String results) {
		StringBuffer ret = new StringBuffer();
		try {
		JSONTokener tokener = new JSONTokener(results);
		JSONObject joResult = new JSONObject(tokener);
		JSONArray words = joResult.getJSONArray("ws");
		for (int i = 0; i < words.length(); i++) {
		   JSONObject word = words.getJSONObject(i);
		   JSONArray items = word.getJSONArray("cw");
		   JSONObject candidate = items.getJSONObject(0);
		   ret.append(candidate.getString("w"));//获取转换后的数据
		 }
		} catch (Exception e) {
		   e.printStackTrace();
		}
		
		return ret.toString();
	}
}
