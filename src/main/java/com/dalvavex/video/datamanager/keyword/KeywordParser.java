/*
 * Pulls the keyword list out of a response's data.detection.keywords array, keeping each entry in
 * the public keywords list and returning the keywords joined by commas.
 */
package com.dalvavex.video.datamanager.keyword;

import java.util.ArrayList;
import java.util.List;

import com.dalvavex.video.base.dataloader.JsonItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordParser extends JsonItem {
	public List<KeywordInfo> keywords = new ArrayList<KeywordInfo>();
	
	public String parseKeywords(JSONObject jobj) {
		if (jobj == null)
			return "";
		
		JSONObject data = jobj.optJSONObject("data");
		if (data == null)
			return "";
		
		JSONObject detection = data.optJSONObject("detection");
		if (detection == null)
			return "";
		
		JSONArray karray = detection.optJSONArray("keywords");
		if (karray == null)
			return "";
		
		StringBuilder sb = new StringBuilder();
		
		// Cleared only once the whole path exists, so a response missing any level returns an
		// empty string and leaves the previous keywords in place.
		keywords.clear();
		KeywordInfo keywordInfo = null;
		int len = karray.length();
		for (int i=0; i<len; i++) {
			JSONObject josnObj = karray.optJSONObject(i);
			if (josnObj == null)
				continue;
			keywordInfo = new KeywordInfo();
			// Non-object entries and entries that KeywordInfo rejects are skipped without adding a
			// separator; for kept entries a and b the result is "a,b".
			if (!keywordInfo.parse(josnObj))
				continue;
			keywords.add(keywordInfo);
			
			if (sb.length() > 0)
				sb.append(",");
			sb.append(keywordInfo.keyword);
		}
		
		return sb.toString();
	}
	
	@Override
	public boolean parse(JSONObject jobj) {
		
		return false;
	}
	
	
	public static class KeywordInfo extends JsonItem {
		public static final int TYPE_NONE = -1;
		public static final int TYPE_TEXT = 0;
		public static final int TYPE_LINK = 1;
		public static final int TYPE_TAG = 2;
		public static final int TYPE_HOT = 3;
		
		public String keyword;
		public boolean enabled;
		public String highlightColor = "#4292ff";
		public String normalColor = "#cccccc";
		public String backgroundColor = "#f8f8f8";
		public String selectedBackgroundColor = "#e8f2ff";
		public int position = -1;
		
		@Override
		public boolean parse(JSONObject jobj) {
			// Accepts any non-null object, so an entry without a keyword field is still kept.
			if (jobj == null)
				return false;
			
			this.keyword = jobj.optString("keyword");
			
			
			return true;
		}
	}
	
}
