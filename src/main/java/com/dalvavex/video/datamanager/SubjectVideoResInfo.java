package com.dalvavex.video.datamanager;

import org.json.JSONObject;

/** A subject (special) block: a titled set of videos, shown as one card in a feed. */
public class SubjectVideoResInfo extends VideoResInfo {

	public String subjectId;
	public String subjectTag;
	public String subjectCover;
	/** What the subject page is opened with. */
	public String subjectData;
	public String subjectSubtitle;
	public String updateDesc;
	public String updateTime;
	/** Row of the feed the card goes to. */
	public int insertPosition;

	@Override
	public boolean parse(JSONObject obj) {
		if (obj == null) {
			return false;
		}
		subjectId = obj.optString("id");
		// optString gives an empty string for a missing key, so a block without an id is rejected.
		if (subjectId.length() == 0) {
			return false;
		}
		title = obj.optString("title");
		subjectSubtitle = obj.optString("subtitle");
		description = obj.optString("description");
		subjectCover = obj.optString("cover");
		cover = subjectCover;
		subjectTag = obj.optString("tag");
		// The subject page is opened with the subject id itself.
		subjectData = subjectId;
		updateDesc = obj.optString("updateDesc");
		updateTime = obj.optString("updateTime");
		// A missing position reads as 0.
		insertPosition = obj.optInt("position");
		shareUrl = obj.optString("shareUrl");
		return true;
	}
}
