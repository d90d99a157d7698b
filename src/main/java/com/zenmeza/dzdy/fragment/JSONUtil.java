/*
 * Turns JSON text from the server into typed lists of app beans, and builds or reads small JSON
 * objects. Each list method follows the same steps: it captures the generic list type in a
 * TypeToken, makes a fresh Gson, and lets Gson map a top-level JSON array onto a list of the named
 * bean, so the bean's field names decide which JSON keys are read. The methods share no state and
 * can be called in any order. toJSONString and resolveJson use org.json instead, either to build
 * one object from a map or to read one string value out of an object.
 */
package com.zenmeza.dzdy.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmeza.dzdy.bean.AttitudeBeanData;
import com.zenmeza.dzdy.bean.Brand;
import com.zenmeza.dzdy.bean.ChannelItem;
import com.zenmeza.dzdy.bean.ClientHome;
import com.zenmeza.dzdy.bean.Comment;
import com.zenmeza.dzdy.bean.DailyHaoBean;
import com.zenmeza.dzdy.bean.Data;
import com.zenmeza.dzdy.bean.DataCollect;
import com.zenmeza.dzdy.bean.DataKey;
import com.zenmeza.dzdy.bean.DataRecommend;
import com.zenmeza.dzdy.bean.GetRedPacketBean;
import com.zenmeza.dzdy.bean.GoodArticle;
import com.zenmeza.dzdy.bean.HeadLineGuest;
import com.zenmeza.dzdy.bean.ImagePath;
import com.zenmeza.dzdy.bean.MsgBean;
import com.zenmeza.dzdy.bean.News;
import com.zenmeza.dzdy.bean.Pics;
import com.zenmeza.dzdy.bean.Rank;
import com.zenmeza.dzdy.bean.RedPacket;
import com.zenmeza.dzdy.bean.RedZhushouBean;
import com.zenmeza.dzdy.bean.RelatedRead;
import com.zenmeza.dzdy.bean.SlidePicBean;
import com.zenmeza.dzdy.bean.Snippet;
import com.zenmeza.dzdy.bean.SpecialBean;
import com.zenmeza.dzdy.bean.SubjectBean;
import com.zenmeza.dzdy.bean.SubjectData;
import com.zenmeza.dzdy.bean.Subscription;
import com.zenmeza.dzdy.bean.SuiShouPaiBean;
import com.zenmeza.dzdy.bean.TopicBean;
import com.zenmeza.dzdy.bean.VoteBean;
import com.zenmeza.dzdy.bean.ZbkBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * Copies every map entry into a new JSONObject and returns its compact text. For example, a
	 * map of "page"→2 and "id"→"7" gives one object with those two keys. With org.json, an entry
	 * whose value is null is left out rather than written as null. A value that JSONObject cannot
	 * hold, such as a non-finite double, makes put throw JSONException, which leaves through the
	 * broad throws clause.
	 */
	public static String toJSONString(Map<String, Object> parameters)
			throws Exception {

		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : parameters.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json.toString();

	}

	/**
	 * The anonymous TypeToken subclass keeps the element type News, which erasure would drop from
	 * a plain class literal; without it, Gson would fill the list with generic maps instead of
	 * News objects. The input must be a JSON array at top level. A JSON object or malformed text
	 * makes fromJson throw an unchecked JsonSyntaxException. Null or empty input makes it return
	 * null, so callers must check for null and not only for an empty list.
	 */
	public static List<News> TransformNews(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<News>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<News> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	// 轮播图json解析
	public static List<SlidePicBean> TransformSlideImage(String jsonStr) {

		// Same steps as TransformNews; the result is a LinkedList, so get(index) walks the list
		// from one end.
		Type typeList = new TypeToken<LinkedList<SlidePicBean>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<SlidePicBean> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 获取红包列表

	public static List<GetRedPacketBean> parseRedPacket(String jsonStr) {

		// A new Gson is built on every call. Gson holds no per-call state, so reusing one instance
		// would give the same result.
		Type typeList = new TypeToken<LinkedList<GetRedPacketBean>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<GetRedPacketBean> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 评论的json解析

	public static List<Comment> TransformComment(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<Comment>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<Comment> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 红包的json解析

	public static List<RedPacket> TransformRedPacket(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<RedPacket>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<RedPacket> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 头条嘉宾的json解析

	public static List<HeadLineGuest> TransformHeadLineGuest(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<HeadLineGuest>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<HeadLineGuest> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 频道的json解析

	public static List<ChannelItem> TransformChannelItem(String jsonStr) {

		// Unlike most methods here, this one asks Gson for an ArrayList, so callers get
		// constant-time get(index); the declared return type is still List.
		Type typeList = new TypeToken<ArrayList<ChannelItem>>() {
		}.getType();

		Gson gson = new Gson();
		ArrayList<ChannelItem> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 相关阅读的json解析

	public static List<RelatedRead> TransformRelatedRead(String jsonStr) {

		// Also builds an ArrayList, like TransformChannelItem, so indexed reads stay cheap.
		Type typeList = new TypeToken<ArrayList<RelatedRead>>() {
		}.getType();

		Gson gson = new Gson();
		ArrayList<RelatedRead> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 达人榜的json解析

	public static List<Rank> TransformRank(String jsonStr) {

		// Keys in each array element that match no field of Rank are skipped by Gson, and fields
		// with no matching key keep their Java default values.
		Type typeList = new TypeToken<LinkedList<Rank>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<Rank> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 总编库的json解析
	public static List<ZbkBean> TransformZbk(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<ZbkBean>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<ZbkBean> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 小编的json解析
	public static List<GoodArticle> TransformGoodArticles(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<GoodArticle>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<GoodArticle> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 订阅的json解析

	public static List<Subscription> TransformSub(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<Subscription>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<Subscription> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	public static List<ClientHome> TransformClientHome(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<ClientHome>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<ClientHome> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 车粹的json解析

	public static List<Snippet> TransformSnippet(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<Snippet>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<Snippet> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 高并栏目的json解析

	public static List<Data> TransformActivity(String jsonStr) {
		// Parses the same Data bean as TransformVideo. The two differ only in the list class
		// returned: LinkedList here, ArrayList there.
		Type typeList = new TypeToken<LinkedList<Data>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<Data> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	public static List<Data> TransformVideo(String jsonStr) {
		Type typeList = new TypeToken<ArrayList<Data>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<Data> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	// 关注的json解析
	public static List<ZbkBean> TransformFollow(String jsonStr) {
		// Same element type and steps as TransformZbk, so both give equal results for the same
		// input.
		Type typeList = new TypeToken<LinkedList<ZbkBean>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<ZbkBean> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	// 专栏的json解析

	public static List<SpecialBean> TransformSpecialBean(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<SpecialBean>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<SpecialBean> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	// 红包助手的json解析
	public static List<RedZhushouBean> TransformRedZhuShou(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<RedZhushouBean>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<RedZhushouBean> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	public static List<DailyHaoBean> TransformDailyHaoBean(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<DailyHaoBean>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<DailyHaoBean> object = gson.fromJson(jsonStr, typeList);

		return object;
	}

	/**
	 * Targets the nested MsgBean.Data type. The text passed in must therefore already be the array
	 * of those entries; a JSON object at top level is rejected with JsonSyntaxException.
	 */
	public static List<MsgBean.Data> TransformMsg(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<MsgBean.Data>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<MsgBean.Data> object = gson.fromJson(jsonStr, typeList);

		return object;
	}

	/**
	 * Like TransformMsg, this expects the array of nested TopicBean.Data entries and not a whole
	 * TopicBean object.
	 */
	public static List<TopicBean.Data> TransformTopic(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<TopicBean.Data>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<TopicBean.Data> object = gson.fromJson(jsonStr, typeList);
		return object;

	}

	public static List<AttitudeBeanData> TransformAttitude(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<AttitudeBeanData>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<AttitudeBeanData> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	// 随手拍

	public static List<SuiShouPaiBean> TransformSuiShouPai(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<SuiShouPaiBean>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<SuiShouPaiBean> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	/**
	 * Expects the array of nested VoteBean.Data entries, in the same way as TransformMsg and
	 * TransformTopic.
	 */
	public static List<VoteBean.Data> TransformVote(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<VoteBean.Data>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<VoteBean.Data> object = gson.fromJson(jsonStr, typeList);

		return object;

	}

	public static List<Pics> TransformPics(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<Pics>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<Pics> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	public static List<ImagePath> TransformImagePath(String jsonStr) {

		Type typeList = new TypeToken<LinkedList<ImagePath>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedList<ImagePath> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	// 读取json中指定键的字符串值，解析失败返回null
	public static String resolveJson(String jsonStr, String key) {

		// Starts as null, so a parse failure and a missing key both end with null returned.
		String value = null;

		try {
			// Text that is not a JSON object, such as a top-level array, fails here with
			// JSONException and also ends with null.
			JSONObject jsonObject = new JSONObject(jsonStr);
			// JSONObject.getString throws JSONException when the key is missing, so a missing key also
			// yields null rather than an empty string.
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			// The failure is only printed, not rethrown, so callers get null and see no exception.
			e.printStackTrace();

		}
		return value;

	}

	public static List<SubjectBean> TransformSubject(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<SubjectBean>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<SubjectBean> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	/**
	 * Each JSON array element becomes one DataKey; null or empty input gives null, as in the other
	 * list methods.
	 */
	public static List<DataKey> TransformObjectkey(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<DataKey>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<DataKey> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	public static List<SubjectData> TransformSubjectData(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<SubjectData>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<SubjectData> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	public static List<Brand> TransformBrand(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<Brand>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<Brand> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	/**
	 * Same steps as the other list methods, with DataRecommend as the element type.
	 */
	public static List<DataRecommend> TransformObjectRecommend(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<DataRecommend>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<DataRecommend> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

	/**
	 * Same steps as the other list methods, with DataCollect as the element type.
	 */
	public static List<DataCollect> TransformObjectCollect(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<DataCollect>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<DataCollect> object = gson.fromJson(jsonStr, typeList);
		return object;
	}

}
