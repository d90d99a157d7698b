/*
 * Wraps each command of one JSON server API as a static method that fills a HashMap with request
 * fields, puts the command name under "cmd", serializes the map with JSONUtil and posts it through
 * Http.httpPost to one shared endpoint. The reply comes back to the caller as an unparsed String,
 * so callers decode it themselves. No method keeps state between calls, and the log tag is the
 * only shared member. Any exception thrown while posting or building the string is caught and
 * printed, and the method then returns null, so callers must treat null as failure. Several
 * methods send the same command and differ only in fixed fields such as typeid or type.
 */
package com.zenmeza.dzdy.model;

import android.util.Log;

import com.zenmeza.dzdy.fragment.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and a log tag, so it is used without an instance. Each method follows
 * the same order: build the map, post it, log, return. The endpoint literal is repeated in every
 * method, so changing it means editing each one.
 */
public class HttpData {

	/** 添加快照 **/
	public static String addsnap(String infoid, String userid) {
		// Builds the "addsnap" request from infoid and userid plus a fixed typeid. Because this is
		// a HashMap, the order of keys in the JSON text does not follow the order of the put
		// calls. Null arguments are stored as null values, and how they appear in the JSON is up
		// to JSONUtil.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addsnap");
		map.put("infoid", infoid);
		map.put("userid", userid);
		map.put("typeid", "2");
		String resultStr = null;
		try {
			// The map is serialized here for the request body and again below for logging. This
			// call returns the reply directly, so the method waits for Http.httpPost to finish. If
			// the post throws, both log lines are skipped and control jumps to the catch.
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			// The request JSON is logged first and the reply second, both under the shared tag, so
			// the two lines can be matched in the log.
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			// The exception is only printed and never rethrown. Control falls through to the final
			// return, so every kind of failure reaches the caller as the same null.
			e.printStackTrace();
		}
		// Reached after any caught exception, which gives callers null as their one failure
		// signal.
		return null;
	}
	
	/** 收藏列表 **/
	public static String getsnap(String infoid, String userid) {
		// Sends the same infoid, userid and fixed typeid as addsnap, with only the command changed
		// to "getsnap". Both calls therefore address the same infoid and userid pair.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getsnap");
		map.put("infoid", infoid);
		map.put("userid", userid);
		map.put("typeid", "2");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 分享统计 **/
	public static String addShare(String infoid) {
		// Sends only the command and infoid, so this request identifies no user.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "AddShare");
		map.put("infoid", infoid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This field is declared after methods that already use it. That works because a static final
	 * String set from a literal is a compile-time constant, so every Log.i call above sees its
	 * value.
	 */
	private static final String TAG = "HttpData";

	/** 播放记录 **/
	public static String ddhistory(String infoid, String userid) {
		// Sends "addhistory" with infoid, userid and typeid fixed at "0". The addhistory method
		// further down sends the same command with page and delete in place of infoid, and with
		// typeid "1". The server can tell the two requests apart only by these fields.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addhistory");
		map.put("infoid", infoid);
		map.put("userid", userid);
		map.put("typeid", "0");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 用于专题和频道详情介绍 **/
	public static String getdetail(String infoid, String type) {
		// The caller's type string is passed through unchanged as "type". This method adds no
		// fixed fields of its own.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getdetail");
		map.put("infoid", infoid);
		map.put("type", type);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 支付信息 **/
	public static String getSign(String userid, String orderno) {
		// Sends userid and orderno under "orderalipaysign". The reply is returned without parsing
		// or checking, so any use of it is left to the caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "orderalipaysign");
		map.put("userid", userid);
		map.put("orderno", orderno);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 删除 **/
	public static String delete(String infoid, String userid) {
		// Sends "delete" with infoid and userid and, unlike the snap and history requests, no
		// typeid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "delete");
		map.put("infoid", infoid);
		map.put("userid", userid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 关注 **/
	public static String follow(String userid, String dyuserid) {
		// Pairs userid with dyuserid under "follow". isFollow below sends the identical fields
		// under "isfollow", and addRead sends them under "dingyueadd".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "follow");
		map.put("userid", userid);
		map.put("dyuserid", dyuserid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 是否关注 **/
	public static String isFollow(String userid, String dyuserid) {
		// Same two fields as follow, with only the command name changed. Both methods must keep
		// the keys userid and dyuserid for their requests to stay alike.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "isfollow");
		map.put("userid", userid);
		map.put("dyuserid", dyuserid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 数据统计（频道） **/
	public static String analyData(String infoid) {
		// Sends "statistics" with infoid alone. The missing type field is the only thing that
		// separates this request from analyDataSubject's.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "statistics");
		map.put("infoid", infoid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 数据统计（专题） **/
	public static String analyDataSubject(String infoid) {
		// Identical to analyData except for the added fixed type "special".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "statistics");
		map.put("type", "special");
		map.put("infoid", infoid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 用户反馈 **/
	public static String opinion(String text, String typeid, String contact) {
		// Adds a fixed system field of "android" next to the caller's text, typeid and contact.
		// sukiadd further down sends feedback under a different command and different field names.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "userfeedback");
		map.put("system", "android");
		map.put("text", text);
		map.put("typeid", typeid);
		map.put("contact", contact);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 我的订阅列表 **/
	public static String mySubs(String userid, String page) {
		// Sends "mysub" with userid and page, and returngzlist sends exactly the same request.
		// page is a String, so callers convert page numbers to text before calling.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "mysub");
		map.put("userid", userid);
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 登录的时候后台查看用户信息是否存在 **/
	public static String getUserInfo(String userid, String systype,
			String svctype) {
		// Sends userid, systype and svctype under "getuserinfo". Unlike most methods here, its two
		// log lines carry text prefixes.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getuserinfo");
		map.put("userid", userid);
		map.put("systype", systype);
		map.put("svctype", svctype);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, "Json_map:" + JSONUtil.toJSONString(map));
			Log.i(TAG, "Json：" + resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 上传用户的详细信息 **/
	public static String upLoadDeviceInfo(String svcid,
			String systype, String svctype) {
		// Sends svcid, systype and svctype under the "refusestatus" command. The parameters match
		// getUserInfo's except that svcid takes the place of userid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "refusestatus");
		map.put("svcid", svcid);
		map.put("systype", systype);
		map.put("svctype", svctype);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 频道的版块详情 **/
	public static String getColumn() {
		// Takes no arguments, so the request holds only the command and the reply depends on the
		// server alone.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getcolumn");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 开机广告 **/
	public static String requestAdPage(String pic_size) {
		// Adds a fixed platform of "android" and passes pic_size through exactly as the caller
		// formatted it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getadver");
		map.put("platform", "android");
		map.put("pic_size", pic_size);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取验证码/短信发送 **/
	public static String requestSmsSend(String nameuser) {
		// Sends only nameuser under "smssend". findPwd and requestRegister later send a code field
		// along with the same nameuser key.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "smssend");
		map.put("nameuser", nameuser);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/** 用户密码找回 **/
	public static String findPwd(String nameuser, String password,
			String code) {
		// Carries nameuser, password and code under "retrieve". Unlike most methods, it logs only
		// the reply and not the request JSON.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "retrieve");
		map.put("nameuser", nameuser);
		map.put("password", password);
		map.put("code", code);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/** 手机号码是否可用 **/
	public static String isAvailable(String nameuser) {
		// Sends nameuser under "validate_username" and returns the raw reply. The caller decides
		// availability from its contents.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "validate_username");
		map.put("nameuser", nameuser);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/** 用户注册 **/
	public static String requestRegister(String nameuser, String password,
			String code) {
		// Sends the same three fields as findPwd, under the command "register". Here too only the
		// reply is logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "register");
		map.put("nameuser", nameuser);
		map.put("password", password);
		map.put("code", code);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/** 用户登陆 **/
	public static String requestLogin(String nameuser, String password) {
		// Sends nameuser and password under "applogin". Only the reply is logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "applogin");
		map.put("nameuser", nameuser);
		map.put("password", password);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 上传图片或者视频 **/
	public static String uploadImgOrVideo(String infoid, String userid,
			String text, String videourl, String urlimg) {
		// Sends infoid, userid, text and the two URL strings under "addcompere". Only these
		// strings are posted; the method sends no file content itself.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addcompere");
		map.put("infoid", infoid);
		map.put("userid", userid);
		map.put("text", text);
		map.put("videourl", videourl);
		map.put("urlimg", urlimg);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 随手拍上传 **/
	public static String uploadSuiShouPai(String userid, String title,
			String location, String latitude, String longitude, String pic_url,
			String video_url, String duration, String typeid) {
		// Forwards nine caller values under "addmoments". Latitude, longitude and duration travel
		// as Strings, so their number format is whatever the caller produced.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addmoments");
		map.put("userid", userid);
		map.put("title", title);
		map.put("location", location);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("pic_url", pic_url);
		map.put("video_url", video_url);
		map.put("duration", duration);
		map.put("typeid", typeid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 我说 **/
	public static String uploadISay(String userid, String title, String text,
			String pic) {
		// Sends userid, title, text and pic under "addwoshuoarticle". videourl is fixed here
		// rather than taken from a parameter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addwoshuoarticle");
		map.put("userid", userid);
		map.put("title", title);
		map.put("text", text);
		map.put("pic", pic);
		map.put("videourl", "");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 添加视频 **/
	public static String uploadVideo(String userid, String title,
			String content, String videourl, String category_id) {
		// Sends "addvideo" with userid, title, content, videourl and category_id. The body field
		// is called content here, while the other upload methods call it text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addvideo");
		map.put("userid", userid);
		map.put("title", title);
		map.put("content", content);
		map.put("videourl", videourl);
		map.put("category_id", category_id);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 订阅 **/ 
	public static String addRead(String userid, String dyuserid) {
		// Sends the same userid and dyuserid pair as follow, under "dingyueadd".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "dingyueadd");
		map.put("userid", userid);
		map.put("dyuserid", dyuserid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 添加点赞点踩 **/
	public static String snippetDingOrCai(String infoid, String type) {
		// Sends infoid and the caller's type under "setpraiseorstomp". This method logs nothing,
		// neither the request nor the reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "setpraiseorstomp");
		map.put("infoid", infoid);
		map.put("type", type);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取新版本 **/
	public static String version() {
		// Sends only the command and returns the raw reply, so any version comparison happens in
		// the caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "version");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 其他频道list **/
	public static String getOtherColumnlist(String userid, String columnid,
			String page) {
		// Uses the same "getmjspvideoList" command as getRecommendlist and getmjspvideoList,
		// adding columnid, typeid "0" and islike "1".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideoList");
		map.put("userid", userid);
		map.put("columnid", columnid);
		map.put("page", page);
		map.put("typeid", "0"); 
		map.put("islike", "1");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 推荐list **/
	public static String getRecommendlist(String userid, String page) {
		// Same command, with typeid "1", islike "1" and no columnid. getmjspvideoList instead lets
		// the caller choose typeid and sends no islike.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideoList");
		map.put("userid", userid);
		map.put("page", page);
		map.put("typeid", "1");
		map.put("islike", "1");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 按类型获得频道视频列表 **/
	public static String getmjspvideoList(String userid, String page,
			String typeid) {
		// The caller picks typeid. For example, passing userid "5", page "1" and typeid "1" gives
		// a request that differs from getRecommendlist("5", "1") only by the missing islike field.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideoList");
		map.put("userid", userid);
		map.put("page", page);
		map.put("typeid", typeid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 添加历史记录、删除 **/
	public static String addhistory(String userid, String page,
			String delete) {
		// Sends "addhistory" with userid, page, delete and typeid "1". delete is forwarded as
		// given, with no check on its value.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addhistory");
		map.put("userid", userid);
		map.put("page", page);
		map.put("delete", delete);
		map.put("typeid", "1");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获得评论List **/ 
	public static String getcommentlist(String page, String infoid) {
		// Takes page first and infoid second, the reverse of most methods here. Both are Strings,
		// so swapped arguments still compile and only the server's reply shows the mistake.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getcommentlist");
		map.put("page", page);
		map.put("infoid", infoid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 问答数据获取 **/
	public static String getinquirelist(String infoid) {
		// Sends only infoid under "getinquirelist".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getinquirelist");
		map.put("infoid", infoid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 答案提交 **/
	public static String getAddanswer(String infoid, String inquire_ids, String user_id,
			String user_name) {
		// Uses the keys user_id and user_name rather than userid as elsewhere. inquire_ids is a
		// single String, so any list of ids must already be joined by the caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addanswer");
		map.put("infoid", infoid);
		map.put("inquire_ids", inquire_ids);
		map.put("user_id", user_id);
		map.put("user_name", user_name);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取片段列表 点赞 点踩 **/
	public static String snippetList2(String page, String userid) {
		// Sends "gethumorpiclist" with a fixed type "1", userid and page. Nothing is logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "gethumorpiclist");
		map.put("type", "1");
		map.put("userid", userid);
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 随手拍列表 **/
	public static String getSuishouPai(String page, String userid) {
		// Sends "getmjspvideolist_userid" with typeid "1". page comes before userid in the
		// parameter list, as it does in the next few methods.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideolist_userid");
		map.put("page", page);
		map.put("userid", userid);
		map.put("typeid", "1");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 我的喜欢 **/ 
	public static String getMyLike(String page, String userid, String typeid) {
		// Passes the caller's typeid with "GetMJSPVideoList_Snap". The command names in this class
		// differ in letter case, and each is sent exactly as written.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "GetMJSPVideoList_Snap");
		map.put("page", page);
		map.put("userid", userid);
		map.put("typeid", typeid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 用户视频列表 **/
	public static String getUserVedio(String page, String userid) {
		// Sends "getmjspvideoList_useridmy" with typeid "1". getVideoList(page, userid) sends the
		// same command with typeid "2".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideoList_useridmy");
		map.put("page", page);
		map.put("userid", userid);
		map.put("typeid", "1");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 红包列表 **/ 
	public static String getRedpacketList(String page, String articleid,
			String userid) {
		// Sends page, articleid and userid under "redpacketdetail". The item key here is
		// articleid, not infoid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "redpacketdetail");
		map.put("page", page);
		map.put("articleid", articleid);
		map.put("userid", userid); 
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 视频直播列表 **/
	public static String getVideoList(String page, String userid) {
		// This overload is chosen when a userid is passed. It sends the same command as
		// getUserVedio but with typeid "2".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideoList_useridmy");
		map.put("page", page);
		map.put("userid", userid);
		map.put("typeid", "2");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 请求视频URL列表 **/
	public static String getVideoList(String page) {
		// This overload takes only page and sends a different command, "getmjspvideolist_m", with
		// no user field.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getmjspvideolist_m");
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 电视匹配 **/
	public static String quitKey(String userid, String guidkey) {
		// Sends userid and guidkey under "mpkeydel".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "mpkeydel");
		map.put("userid", userid);
		map.put("guidkey", guidkey);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 登陆 **/
	public static String login(String oname, String oauth_access_token, String headpic,
			String nickname, String sex, String sbid) {
		// Sends six caller fields under "login". Its log line writes a fixed message rather than
		// the reply, and login2 sends an identical request.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "login");
		map.put("oname", oname);
		map.put("oauth_access_token", oauth_access_token);
		map.put("headpic", headpic);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("sbid", sbid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, "我是微博");
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 
	 *  第三方登陆
	 *  @param   deviceid  设备序列号
	 *  @param   nickname  昵称
	 *  @param   headpic   图像地址
	 *  @return  返回Json数据格式字符串，失败时为 null
	 */
	public static String oauthLogin(String deviceid, String oauth_uid, String open_name,
			String nickname, String headpic,String sex,String unionid,String openid) {
		// Sends eight caller values under "oauthlogin", including both unionid and openid
		// alongside oauth_uid and open_name. The println writes a fixed word rather than the
		// reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "oauthlogin");
		map.put("deviceid", deviceid);
		map.put("oauth_uid", oauth_uid);
		map.put("open_name", open_name);
		map.put("nickname", nickname);
		map.put("headpic", headpic);
		map.put("sex", sex);
		map.put("unionid", unionid);
		map.put("openid", openid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			System.out.println("resultStr");
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/** 用户信息修改  **/
	public static String modifyInfo(String headpic, String nickname,
			String tag, String userid) {
		// Sends "myedit" with headpic, nickname, tag and userid. modifyUserInfo uses a different
		// command and sends sign and video_aut in place of tag.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "myedit");
		map.put("headpic", headpic);
		map.put("nickname", nickname);
		map.put("tag", tag);
		map.put("userid", userid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 修改手机密码 **/
	public static String changpass(String nameuser, String oldpassword, String newpassword) {
		// Sends nameuser with the old and new passwords under "editpass". Nothing is logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "editpass");
		map.put("nameuser", nameuser);
		map.put("oldpassword", oldpassword);
		map.put("newpassword", newpassword);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 修改用户信息  **/
	public static String modifyUserInfo(String userid, String nickname,
			String headpic, String sign,String video_aut) {
		// Sends "modifyuser" with userid, nickname, headpic, sign and video_aut. Nothing is
		// logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "modifyuser");
		map.put("userid", userid);
		map.put("nickname", nickname);
		map.put("headpic", headpic);
		map.put("sign", sign);
		map.put("video_aut", video_aut);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 与 login 发送相同的请求 **/
	public static String login2(String oname, String oauth_access_token, String headpic,
			String nickname, String sex, String sbid) {
		// Builds the same map as login; the only difference is that this method logs the reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "login");
		map.put("oname", oname);
		map.put("oauth_access_token", oauth_access_token);
		map.put("headpic", headpic);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("sbid", sbid);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 订阅用户详细信息 **/
	public static String userInfo(String id) {
		// The id argument is sent under the key "id" with the "getfanno" command, not under
		// userid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getfanno");
		map.put("id", id);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 意见反馈接口 **/
	public static String sukiadd(String sbid, String suki) {
		// The value passed as sbid reaches the server under the key "deviceid", together with
		// suki, under "sukiadd".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "sukiadd");
		map.put("deviceid", sbid);
		map.put("suki", suki);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 热搜关键字接口 **/
	public static String returnkey() {
		// Sends only "getsearchkey" and returns the raw reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getsearchkey");
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 关注列表 **/ 
	public static String returngzlist(String userid, String page) {
		// Sends the same command, fields and values as mySubs, so the two methods produce the same
		// request.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "mysub");
		map.put("userid", userid);
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 关注此频道 **/ 
	public static String getMediaUserList(String userid, String page, String type) {
		// Sends "getMediaUserList" with userid, page and the caller's type, all passed through
		// unchanged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getMediaUserList");
		map.put("userid", userid);
		map.put("page", page);
		map.put("type", type);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 获取系统消息 **/
	public static String sysMsglist(String userid, String page) {
		// Sends userid and page under "sysmsglist".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "sysmsglist");
		map.put("userid", userid);
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 我的粉丝列表 **/
	public static String returnmyfan(String userid, String page) {
		// Sends userid and page under "fanslist".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "fanslist");
		map.put("userid", userid);
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取关键字 **/
	public static String searchKey(String page, String key,String deviceid) {
		// Sends page, key and deviceid under "getsearchlist". Both of its log lines carry text
		// prefixes.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "getsearchlist");
		map.put("page", page);
		map.put("key", key);
		map.put("deviceid", deviceid);
		
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, "chuan------" + JSONUtil.toJSONString(map));
			Log.i(TAG, "返回值-------" + resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 我的文档列表 **/
	public static String getMyArticlelist(String userid, String page) {
		// Sends userid and page under "get_user_article_list50".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "get_user_article_list50");
		map.put("userid", userid);
		map.put("page", page);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 评论接口 **/
	public static String publishComment(String infoid, String userid, String text) {
		// Sends infoid, userid and text under "addcomment". getcommentlist reads comments back
		// using the same infoid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addcomment");
		map.put("infoid", infoid);
		map.put("userid", userid);
		map.put("text", text);
		String resultStr = null;
		try {
			resultStr = new String(Http.httpPost("http://video-api.example/api/Default.aspx",
					JSONUtil.toJSONString(map)));
			Log.i(TAG, JSONUtil.toJSONString(map));
			Log.i(TAG, resultStr);
			if (resultStr != null) {
				return resultStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
