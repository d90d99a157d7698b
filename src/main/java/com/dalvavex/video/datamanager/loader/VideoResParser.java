/*
 * Parses a response's video array into VideoResInfo items. The public overloads differ only in
 * which tagging values they pass to one private parser, and getListNum reads the total count from
 * data.listNum.
 */
package com.dalvavex.video.datamanager.loader;

import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoResParser {
	
	public static List<VideoResInfo> parseVideoList(JSONObject jobj) {
		return parseVideoList(jobj, null, -1, -1, "", -1);
	}
	
	public static List<VideoResInfo> parseVideoList(JSONObject jobj, String sourceTag) {
		return parseVideoList(jobj, sourceTag, -1, -1, "", -1);
	}
	
	public static List<VideoResInfo> parseVideoList(JSONObject jobj, int tabType, int rankIndex) {
		return parseVideoList(jobj, null, tabType, rankIndex, "", -1);
	}
	
	public static List<VideoResInfo> parseVideoList2(JSONObject jobj, String extraTag) {
		return parseVideoList(jobj, null, -1, -1, extraTag, -1);
	}
	
	public static List<VideoResInfo> parseVideoList(JSONObject jobj, String extraTag, int recommendType) {
		return parseVideoList(jobj, null, -1, -1, extraTag, recommendType);
	}
	
	/**
	 * Two shapes are accepted: data as an object holding videoList, or data itself as the array. A
	 * non-zero errno, a data object without videoList, or neither shape gives null; entries that
	 * are not objects or fail VideoResInfo.parse are skipped.
	 */
	private static List<VideoResInfo> parseVideoList(JSONObject jobj, String sourceTag, int rankIndex, int listPosition, 
			String extraTag, int recommendType) {
		if (jobj == null)
			return null;
		if (jobj.optInt("errno") != 0)
			return null;

		JSONObject data = jobj.optJSONObject("data");
		JSONArray dataArray = null;
		if (data == null) {
			dataArray = jobj.optJSONArray("data");
			if (dataArray == null)
				return null;
		}

		JSONArray array = dataArray;
		if (array == null)
			array = data.optJSONArray("videoList");
		if (array == null)
			return null;

		List<VideoResInfo> list = new ArrayList<VideoResInfo>();
		VideoResInfo resInfo = null;
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject josnObj = array.optJSONObject(i);
			if (josnObj == null)
				continue;
			resInfo = new VideoResInfo();
			if (!resInfo.parse(josnObj))
				continue;
			// Every kept item is stamped with all five caller values, which are -1, null or ""
			// when an overload omits them.
			resInfo.sourceTag = sourceTag;
			resInfo.rankIndex = rankIndex;
			resInfo.listPosition = listPosition;
			resInfo.extraTag = extraTag;
			resInfo.recommendType = recommendType;
			list.add(resInfo);
		}

		return list;
	}
	
	/**
	 * 解析请求返回的总列表数
	 * 
	 * @return 总列表数
	 */
	public static int getListNum(JSONObject jobj) {
		// Yields 0 when the response or data is missing, and optInt also gives 0 when listNum is
		// absent.
		int listNum = 0;
		if (jobj != null) {
			JSONObject data = jobj.optJSONObject("data");
			if (data != null) {
				listNum = data.optInt("listNum");
			}
		}
		
		return listNum;
	}
	
}
