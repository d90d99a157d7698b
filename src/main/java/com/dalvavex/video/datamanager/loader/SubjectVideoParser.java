/*
 * Turns a response's data.specialList array into SubjectVideoResInfo items, returning null when
 * the response is null, has a non-zero errno, or lacks data or the array.
 */
package com.dalvavex.video.datamanager.loader;

import com.dalvavex.video.datamanager.SubjectVideoResInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectVideoParser {

	/**
	 * Stamps -1 for both values.
	 */
	public static List<SubjectVideoResInfo> parseSubjectList(JSONObject jobj) {
		return parseSubjectList(jobj, -1, -1);
	}
	
	public static List<SubjectVideoResInfo> parseSubjectList(JSONObject jobj, int tabType, int rankIndex) {
		if (jobj == null)
			return null;
		if (jobj.optInt("errno") != 0)
			return null;

		JSONObject data = jobj.optJSONObject("data");
		if (data == null)
			return null;

		JSONArray array = data.optJSONArray("specialList");
		if (array == null)
			return null;

		List<SubjectVideoResInfo> list = new ArrayList<SubjectVideoResInfo>();
		SubjectVideoResInfo subjectInfo = null;
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject josnObj = array.optJSONObject(i);
			if (josnObj == null)
				continue;
			subjectInfo = new SubjectVideoResInfo();
			if (!subjectInfo.parse(josnObj))
				continue;
			// Each accepted item gets tabType in rankIndex and the caller's rankIndex in
			// listPosition; non-object or rejected entries are skipped, so an all-invalid array
			// gives an empty list, not null.
			subjectInfo.rankIndex = tabType;
			subjectInfo.listPosition = rankIndex;
			list.add(subjectInfo);
		}

		return list;
	}
}
