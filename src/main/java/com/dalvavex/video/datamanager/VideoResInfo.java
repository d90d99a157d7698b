/*
 * Holds one video item parsed from a server JSON object, together with its author info, two
 * network-specific playback resources, counters and dislike reasons, and passes it between Android
 * components as a Parcelable. parse fills the fields and the nested Resource, Cnts, MediaResInfo
 * and DislikeReasonArray objects. The network-dependent getters then read res4g on a mobile data
 * network and resWifi otherwise, and they hide a CDN link once its Resource has outlived its
 * expire window. getHashKey and getHashedUrl derive a cache key from those links and memoise local
 * hashes per URL. writeToParcel and the Parcel constructor must keep the same field order, and
 * clone copies the nested objects so that a copy can be reparsed separately.
 */
package com.dalvavex.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.net.NetUtils;
import com.dalvavex.utils.HashUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.url.ProfileUrlBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equality and hashing use only videoId, so two instances of the same video match in collections
 * even when their other fields differ.
 */
public class VideoResInfo extends JsonItem implements Parcelable, Cloneable {
    private static final String TAG = "VideoResInfo";

    // media fields
    public String videoId;
    public String title;
    public String description;
    public String cover;
    public String coverBak;
    public long playCount;
    public String subtitle;
    public String extraInfo;
    public String extraText;
    public String auditRemark = ""; // 审核反馈原因

    public String playUrl;
    public String shareUrl;
    public String downloadUrl;
    public String durationStr;

    public MediaResInfo authorInfo;
    public long publicTime;
    public long favTime;
    public long showTime;
    public long videoTime;
    public String tagType;
    public String videoFrom;


    public String extraTag;
    public Resource res4g;
    public Resource resWifi;

    public Cnts cnts;
    public String ext;
    public String postfix;

    public boolean isVertical;
    public boolean isSeries;
    public boolean isDownloaded = false;

    public int commentCount;
    public double widthHeightRatio;

    public String wapUrl;

    // 播放状态
    public int playState = 0;
    public int playProgress = 0;


    public boolean isFollowed = false;
    public boolean isLiked = false;

    /**
     * These start at -1 and are set only from a Parcel or by outside code; parse leaves rankIndex
     * and listPosition alone and overwrites status with 0 when the key is missing.
     */
    public int rankIndex = -1;
    public int listPosition = -1;
    public int status = -1;

    public int sourceType;
    public String sourceTag;

    public int tsRpPlay;

    public boolean isHidden;
    public boolean isValid;
    public boolean isAdFree;
    public boolean isPlayable;

    /**
     * Stays -1 unless a Parcel or outside code sets it, because parse does not read it.
     */
    public int recommendType = -1;

    /**
     * Free-form per-item attachments that are neither parsed nor parceled, so an item rebuilt from
     * a Parcel starts with an empty map.
     */
    public final Map<String, Object> extras = new ConcurrentHashMap<String, Object>();

    /**
     * Maps a CDN URL to its locally computed hash and is guarded by synchronizing on the map
     * itself; entries are per URL, so a refreshed link gets its own entry instead of replacing the
     * old one.
     */
    private final HashMap<String, String> hashedUrlCache = new HashMap<String, String>();

    public DislikeReasonArray dislikeReasons = new DislikeReasonArray();

    public static final int MAX_RETRY_COUNT = 3;
    public static final int MAX_CACHE_AGE_MS = 200000;

    /**
     * Pre-creates every nested object so that parse and the network getters can dereference them
     * directly; the Parcel constructor takes them from the Parcel instead.
     */
    public VideoResInfo() {
        authorInfo = new MediaResInfo();
        res4g = new Resource();
        resWifi = new Resource();
        cnts = new Cnts();
    }

    /**
     * Delegates to getCdnUrl, so it returns "" both when no link was parsed and when the link for
     * the current network has expired.
     */
    public String getUrl() {
        return getCdnUrl();
    }

    /**
     * An empty URL returns "" without touching the cache; otherwise the lookup, hash and store run
     * inside one synchronized block, so two threads cannot both miss and store, and a null lookup
     * result triggers the computation.
     */
    public String getHashedUrl() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String hashedUrl;
        synchronized (hashedUrlCache) {
            hashedUrl = hashedUrlCache.get(url);
            if (TextUtils.isEmpty(hashedUrl)) {
                hashedUrl = HashUtils.hash(url);
                hashedUrlCache.put(url, hashedUrl);
            }
        }
        return hashedUrl;
    }

    /**
     * Prefers the server-supplied cdn_url_hash and falls back to hashing the URL locally. Both
     * come from the current network's resource, so the key can change when the device switches
     * between data and Wi-Fi, and it is "" once that link has expired.
     */
    public String getHashKey() {
        String key = getCdnUrlHash();
        if(TextUtils.isEmpty(key)) {
            key = getHashedUrl();
        }
        return key;
    }

    /**
     * The nested objects are cloned so that the copy and the original can be reparsed
     * independently. Any exception is only logged, and null is returned, so callers must handle a
     * null result. extras and hashedUrlCache are still shared with the original.
     */
    @Override
    public Object clone(){
        VideoResInfo resInfo = null;
        try{
            // super.clone gives a field-by-field copy; the following lines swap the five nested
            // references for copies of their own.
            resInfo = (VideoResInfo)super.clone();
            resInfo.authorInfo = (MediaResInfo)authorInfo.clone();
            resInfo.resWifi = (Resource)resWifi.clone();
            resInfo.res4g = (Resource)res4g.clone();
            resInfo.cnts = (Cnts)cnts.clone();
            resInfo.dislikeReasons = (DislikeReasonArray)dislikeReasons.clone();

        }catch(Exception e){
            Logger2.e(TAG, "VideoResInfo clone error", e);
        }

        return resInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // The null and type checks run first, so an item without a videoId is unequal to any
        // object.
        if(null == obj || !(obj instanceof VideoResInfo) || null == videoId){
            return false;
        }
        if (obj == this) {
            return true;
        }
        // The comparison ignores case, so ids "Ab12" and "aB12" count as the same video.
        return videoId.equalsIgnoreCase(((VideoResInfo) obj).videoId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return videoId == null ? 0 : videoId.hashCode();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later read. cnts is created here because it is not in the Parcel.
     * Fields not read here, such as isDownloaded, isHidden and sourceType, keep their declared
     * defaults.
     */
    protected VideoResInfo(Parcel source) {
        cnts = new Cnts();
        videoId = source.readString();
        title = source.readString();
        extraInfo = source.readString();
        description = source.readString();
        cover = source.readString();
        coverBak = source.readString();
        commentCount = source.readInt();
        playState = source.readInt();
        playProgress = source.readInt();
        // Each boolean is read at the width it was written with: isVertical and isSeries as ints,
        // the later flags as bytes.
        isVertical = source.readInt() == 1;
        isSeries = source.readInt() == 1;
        playUrl = source.readString();
        shareUrl = source.readString();
        subtitle = source.readString();
        durationStr = source.readString();
        downloadUrl = source.readString();
        playCount = source.readLong();
        widthHeightRatio = source.readDouble();
        wapUrl = source.readString();
        favTime = source.readLong();
        // Each nested object is read with its own class's loader so the Parcel can find that
        // class's CREATOR; an object written as null comes back as null.
        authorInfo = source.readParcelable(MediaResInfo.class.getClassLoader());
        res4g = source.readParcelable(Resource.class.getClassLoader());
        resWifi = source.readParcelable(Resource.class.getClassLoader());
        publicTime = source.readLong();
        ext = source.readString();
        rankIndex = source.readInt();
        listPosition = source.readInt();
        postfix = source.readString();
        showTime = source.readLong();
        videoTime = source.readLong();
        tagType = source.readString();
        isLiked = source.readByte() != 0;
        status = source.readInt();
        auditRemark = source.readString();
        tsRpPlay = source.readInt();
        extraTag = source.readString();
        videoFrom = source.readString();
        isFollowed = source.readByte() != 0;
        recommendType = source.readInt();
        dislikeReasons = source.readParcelable(DislikeReasonArray.class.getClassLoader());
        isValid = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format that the Parcel constructor reads back.
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(extraInfo);
        dest.writeString(description);
        dest.writeString(cover);
        dest.writeString(coverBak);
        dest.writeInt(commentCount);
        dest.writeInt(playState);
        dest.writeInt(playProgress);
        dest.writeInt(isVertical ? 1 : 0);
        dest.writeInt(isSeries ? 1 : 0);
        dest.writeString(playUrl);
        dest.writeString(shareUrl);
        dest.writeString(subtitle);
        dest.writeString(durationStr);
        dest.writeString(downloadUrl);
        dest.writeLong(playCount);
        dest.writeDouble(widthHeightRatio);
        dest.writeString(wapUrl);
        dest.writeLong(favTime);
        dest.writeParcelable(authorInfo, flags);
        dest.writeParcelable(res4g, flags);
        dest.writeParcelable(resWifi, flags);
        dest.writeLong(publicTime);
        dest.writeString(ext);
        dest.writeInt(rankIndex);
        dest.writeInt(listPosition);
        dest.writeString(postfix);
        dest.writeLong(showTime);
        dest.writeLong(videoTime);
        dest.writeString(tagType);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(auditRemark);
        dest.writeInt(tsRpPlay);
        dest.writeString(extraTag);
        dest.writeString(videoFrom);
        dest.writeByte((byte) (isFollowed ? 1 : 0));
        dest.writeInt(recommendType);
        dest.writeParcelable(dislikeReasons, flags);
        dest.writeByte((byte) (isValid ? 1 : 0));
    }

    /**
     * Android rebuilds items through this field, so it must stay public static final and named
     * CREATOR.
     */
    public static final Creator<VideoResInfo> CREATOR = new Creator<VideoResInfo>() {
        @Override
        public VideoResInfo createFromParcel(Parcel source) {
            return new VideoResInfo(source);
        }

        @Override
        public VideoResInfo[] newArray(int size) {
            return new VideoResInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads res4g on a mobile data network and resWifi otherwise; when parse saw only a single
     * "resource" object, res4g keeps its defaults and this returns 0 on data.
     */
    public long getSize() {
      return (NetUtils.isDataNetwork()) ? res4g.size : resWifi.size;
    }

    /**
     * Uses the same network choice as getSize; the Resource ratio comes from optDouble without a
     * fallback, so a missing key gives NaN, unlike the item-level widthHeightRatio, which defaults
     * to 0.
     */
    public double getAspectRatio() {
      return (NetUtils.isDataNetwork()) ? res4g.widthHeightRatio : resWifi.widthHeightRatio;
    }

    /**
     * Width and height stay as the strings the server sent, and a missing key gives "".
     */
    public String getWidth() {
      return (NetUtils.isDataNetwork()) ? res4g.width : resWifi.width;
    }

    public String getHeight() {
      return (NetUtils.isDataNetwork()) ? res4g.height : resWifi.height;
    }

    // cdn url of the current network's resource, empty once the link has expired
    public String getCdnUrl() {

      // expire counts seconds and cacheTime milliseconds. With expire = 600 and cacheTime set 120
      // s ago, 120000 < 600000, so the URL is returned; at 600 s or later the result is "".
      // Math.abs measures distance in either direction, so a cacheTime ahead of the clock is
      // treated the same way. An unparsed Resource has expire 0 and never returns a URL.
      return (NetUtils.isDataNetwork()) ?
          ((Math.abs(System.currentTimeMillis() - res4g.cacheTime) < res4g.expire * 1000) ? res4g.cdnUrl : "") :
          ((Math.abs(System.currentTimeMillis() - resWifi.cacheTime) < resWifi.expire * 1000) ? resWifi.cdnUrl : "") ;
    }

    /**
     * Applies the same network choice and expiry test as getCdnUrl to the server-supplied hash, so
     * the hash and the URL expire together.
     */
    public String getCdnUrlHash() {
        return (NetUtils.isDataNetwork()) ?
                ((Math.abs(System.currentTimeMillis() - res4g.cacheTime) < res4g.expire * 1000) ? res4g.cdnUrlHash : "") :
                ((Math.abs(System.currentTimeMillis() - resWifi.cacheTime) < resWifi.expire * 1000) ? resWifi.cdnUrlHash : "") ;
    }

    /**
     * The Wi-Fi variants skip the network check and always test resWifi, whatever the current
     * connection is.
     */
    public String getWifiCdnUrlHash() {
        return (Math.abs(System.currentTimeMillis() - resWifi.cacheTime) < resWifi.expire * 1000) ? resWifi.cdnUrlHash : "";
    }

    public String getWifiCdnUrl() {
        return (Math.abs(System.currentTimeMillis() - resWifi.cacheTime) < resWifi.expire * 1000) ? resWifi.cdnUrl : "";
    }

    public String getWifiExtension() {
        return (Math.abs(System.currentTimeMillis() - resWifi.cacheTime) < resWifi.expire * 1000) ? resWifi.extension : "";
    }

    /**
     * These return the raw values with no expiry test, so callers can run their own freshness
     * check; expire is in seconds and cacheTime in milliseconds.
     */
    public long getWifiExpire() {
        return resWifi.expire;
    }

    public long getWifiCacheTime() {
        return resWifi.cacheTime;
    }
    /**
     * 解析json结果
     *
     * @param itemObj
     * @return 解析是否成功
     * @see org.json.JSONObject
     */
    @Override
    public boolean parse(JSONObject itemObj) {

        // A null object returns false before any field changes; otherwise parse overwrites fields
        // in place and returns true.
        if (itemObj == null) {
            return false;
        }

        // optString returns "" for missing keys, so string fields become empty rather than null
        // after a parse.
        this.videoId = itemObj.optString("id");
        this.title = itemObj.optString("title");
        this.cover = itemObj.optString("cover");
        this.coverBak = itemObj.optString("cover_bak");
        this.durationStr = itemObj.optString("durationStr");
        this.shareUrl = itemObj.optString("shareUrl");
        this.ext = itemObj.optString("ext");
        this.postfix = itemObj.optString("postfix");
        // The play and download URLs are built from videoId, postfix and ext rather than read from
        // the JSON, which is why they come after those fields are assigned.
        this.playUrl = ProfileUrlBuilder.buildPlayUrl(videoId, postfix, null);
        this.downloadUrl = ProfileUrlBuilder.buildDownloadUrl(videoId, ext, postfix, "1", null);
        this.playCount = itemObj.optLong("playCnt");
        this.description = itemObj.optString("descriptionStr");


        // This local ext shadows the string field ext. widthHeightRatio changes only when
        // coverInfoExt is present, so a reparse without that key keeps the old ratio.
        JSONObject ext = itemObj.optJSONObject("coverInfoExt");
        if (ext != null) {
            this.widthHeightRatio = ext.optDouble("widthHeightRatio", 0);
        }

        this.wapUrl = itemObj.optString("wapurl");

        // Falls back to a detail URL built from videoId when the JSON has no wapurl.
        if(TextUtils.isEmpty(this.wapUrl)) {
            this.wapUrl = buildDetailUrl(videoId);
        }

        JSONObject authorJSON = itemObj.optJSONObject("authorInfo");
        // authorInfo can be null when the item came from a Parcel holding none, so it is recreated
        // before parsing.
        if (this.authorInfo == null) {
            this.authorInfo = new MediaResInfo();
        }
        this.authorInfo.parse(authorJSON);

        // Two layouts are accepted: a "resources" object with "wifi" and "4g" children, or a
        // single "resource" object that fills only resWifi. A Resource whose object is missing
        // keeps its previous values, because Resource.parse returns false on null without touching
        // any field.
        JSONObject resources = itemObj.optJSONObject("resources");
        if (resources == null) {
            JSONObject resJsonObj = itemObj.optJSONObject("resource");
            resWifi.parse(resJsonObj);

        } else {
            resWifi.parse(resources.optJSONObject("wifi"));
            res4g.parse(resources.optJSONObject("4g"));
        }


        // commentCount mirrors cnts.commentCnt; when "cnts" is absent, Cnts.parse returns early
        // and both keep their previous values.
        cnts.parse(itemObj.optJSONObject("cnts"));
        this.commentCount = cnts.commentCnt;

        this.favTime = itemObj.optLong("favTime");
        this.publicTime = itemObj.optLong("publicTime");
        // showtime and vtime default to 0 when missing.
        this.showTime = itemObj.optLong("showtime", 0);
        this.videoTime = itemObj.optLong("vtime", 0);

        this.tagType = itemObj.optString("tagType");
        this.status = itemObj.optInt("status");
        this.auditRemark = itemObj.optString("auditRemark");
        this.tsRpPlay = itemObj.optInt("ts_rp_play");
        this.videoFrom = itemObj.optString("videoFrom");

        // When the response has no dislike_reasons and the debug setting is on, a fixed sample
        // list parsed from the literal below is used instead; a JSONException while parsing it is
        // printed and reasons stays null.
        JSONArray reasons = itemObj.optJSONArray("dislike_reasons");
        if(null == reasons && VideoHelper.get().getSetting().Debugmodel) {
          final String str = "[\n" +
              "    {\n" +
              "        \"caption\": \"看过了\",\n" +
              "        \"postfix\": \"{\\\"vid\\\":\\\"5542634\\\",\\\"type\\\":6,\\\"dislike\\\":[\\\"\\\\u770b\\\\u8fc7\\\\u4e86\\\"]}\"\n" +
              "    },\n" +
              "    {\n" +
              "        \"caption\": \"内容差\",\n" +
              "        \"postfix\": \"{\\\"vid\\\":\\\"5542634\\\",\\\"type\\\":6,\\\"dislike\\\":[\\\"\\\\u5185\\\\u5bb9\\\\u5dee\\\"]}\"\n" +
              "    },\n" +
              "    {\n" +
              "        \"caption\": \"画质差\",\n" +
              "        \"postfix\": \"{\\\"vid\\\":\\\"5542634\\\",\\\"type\\\":6,\\\"dislike\\\":[\\\"\\\\u753b\\\\u8d28\\\\u5dee\\\"]}\"\n" +
              "    },\n" +
              "    {\n" +
              "        \"caption\": \"不喜欢作者\",\n" +
              "        \"postfix\": \"{\\\"vid\\\":\\\"5542634\\\",\\\"type\\\":11,\\\"author\\\":[\\\"2907615537\\\"]}\"\n" +
              "    }\n" +
              "]";

          try {
            reasons = new JSONArray(str );
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        // If reasons is still null, dislikeReasons keeps whatever it held before.
        if(null != reasons) {
            dislikeReasons.parseReasons(reasons);
        }

        return true;
    }

    /**
     * One encoding of the video for one network class, with a CDN link that stays valid for expire
     * seconds counted from cacheTime.
     */
    public static class Resource extends JsonItem implements Parcelable, Cloneable {

        public String extension; //视频的实际格式
        public long size; 		 // 视频大小
        public long expire; 	 // 链接过期时间
        public double widthHeightRatio;// 视频显示宽/高比例
        public String width; // 视频显示宽
        public String height; 	// 视频显示高
        public String cdnUrl; 		// cdn地址
        public String cdnUrlHash;
        /**
         * Milliseconds at which this Resource was created or last parsed; expiry is measured from
         * it.
         */
        public long cacheTime;

        public Resource() {
            // A Resource that is never parsed still gets a start time, but with expire 0 its links
            // count as expired at once.
            cacheTime = System.currentTimeMillis();
        }

        @Override
        public boolean parse(JSONObject itemObj) {
            if (itemObj == null) {
                return false;
            }

            this.extension = itemObj.optString("extension");
            this.width = itemObj.optString("width");
            this.height = itemObj.optString("height");
            this.size = itemObj.optLong("size");
            this.widthHeightRatio = itemObj.optDouble("widthHeightRatio");
            this.expire = itemObj.optLong("expire");
            this.cdnUrl = itemObj.optString("cdn_url");
            this.cdnUrlHash = itemObj.optString("cdn_url_hash");
            // Restarting the clock on each parse gives a freshly fetched link a full expire window
            // even when the object is reused.
            this.cacheTime = System.currentTimeMillis();
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(extension);
            dest.writeLong(size);
            dest.writeString(width);
            dest.writeString(height);
            dest.writeDouble(widthHeightRatio);
            dest.writeLong(expire);
            dest.writeString(cdnUrl);
            dest.writeLong(cacheTime);
            dest.writeString(cdnUrlHash);
        }

        protected Resource(Parcel src) {
            extension = src.readString();
            size = src.readLong();
            width = src.readString();
            height = src.readString();
            widthHeightRatio = src.readDouble();
            expire = src.readLong();
            cdnUrl = src.readString();
            cacheTime = src.readLong();
            cdnUrlHash = src.readString();
        }

        @Override
        public Object clone() {
            Resource resource = null;
            try {
                // Every field is a primitive or a string, so the shallow copy can be reparsed
                // without affecting the original.
                resource = (Resource)super.clone();
            } catch (Exception e) {
                Logger2.e(TAG, "Resource clone error", e);
            }
            return resource;
        }

        public static final Creator<Resource> CREATOR = new Creator<Resource>() {
            @Override
            public Resource createFromParcel(Parcel source) {
                return new Resource(source);
            }

            @Override
            public Resource[] newArray(int size) {
                return new Resource[size];
            }
        };

    }

    /**
     * Interaction counters for the item and its author; zanCnt and caiCnt come from a nested
     * zcData object and the rest from top-level keys.
     */
    public static class Cnts extends JsonItem implements Parcelable, Cloneable {

        public boolean isReported;
        public boolean isMuted;
        public boolean isBlocked;
        public int zanCnt;            //点赞次数
        public int caiCnt;            //踩的次数
        public int shareCnt;         //分享次数
        public int fansCnt;         //作者粉丝数
        public int favorCnt;        //收藏数
        public int commentCnt;        //评论数
        public boolean authorIsWatched;//是否关注作者
        public int isFavored;        //是否被收藏

        public Cnts() {

        }

        @Override
        public boolean parse(JSONObject itemObj) {
            if (itemObj == null) {
                return false;
            }

            JSONObject zcObj = itemObj.optJSONObject("zcData");
            // zan and cai change only when zcData is present; the other counters are always reset
            // from their keys, which gives 0 when a key is missing.
            if(zcObj != null){
                this.zanCnt = zcObj.optInt("zan");
                this.caiCnt = zcObj.optInt("cai");
            }
            this.shareCnt = itemObj.optInt("shareCnt");
            this.fansCnt = itemObj.optInt("fansCnt");
            this.favorCnt = itemObj.optInt("favorCnt");
            this.commentCnt = itemObj.optInt("commentCnt");
            this.authorIsWatched = itemObj.optBoolean("authorsIsWatched");
            this.isFavored = itemObj.optInt("isFavored");

            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel form carries the five counters, authorIsWatched and isFavored in this
            // order, matching the constructor below; commentCnt and the three is- flags are not
            // included and come back at their defaults.
            dest.writeInt(zanCnt);
            dest.writeInt(caiCnt);
            dest.writeInt(shareCnt);
            dest.writeInt(fansCnt);
            dest.writeInt(favorCnt);
            dest.writeByte((byte) (authorIsWatched ? 1 : 0));
            dest.writeInt(isFavored);
        }

        protected Cnts(Parcel src) {
            this.zanCnt = src.readInt();
            this.caiCnt = src.readInt();
            this.shareCnt = src.readInt();
            this.fansCnt = src.readInt();
            this.favorCnt = src.readInt();
            this.authorIsWatched = src.readByte() != 0;
            this.isFavored = src.readInt();
        }

        @Override
        public Object clone() {
            Cnts cnts = null;
            try {
                // All fields are primitives, so the shallow copy is fully independent.
                cnts = (Cnts)super.clone();
            } catch (Exception e) {
                Logger2.log(TAG, "cnts clone error", e);
            }
            return cnts;
        }

        public static final Creator<Cnts> CREATOR = new Creator<Cnts>() {
            @Override
            public Cnts createFromParcel(Parcel source) {
                return new Cnts(source);
            }

            @Override
            public Cnts[] newArray(int size) {
                return new Cnts[size];
            }
        };
    }

    /**
     * Appends vid to a fixed detail path with no encoding; parse uses the result as the wapUrl
     * fallback.
     */
    public static String buildDetailUrl(String vid) {
        return "http://api.videoapp.example/video/detail/" + vid;
    }
}
