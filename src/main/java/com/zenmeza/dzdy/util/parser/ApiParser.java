/*
 * Turns JSON response strings from the server into the app's bean objects, with one static method
 * per response shape. Each method creates its result bean before parsing and reads scalar fields
 * with optString. For nested lists it reads the value back as a string and parses it again with a
 * new JSONArray or JSONObject before looping over the elements. Every method catches all
 * exceptions itself, so callers get back the bean holding whatever was set before the failure
 * point; parseItembBean is the exception and returns null. The order of setters inside each method
 * therefore decides what survives a malformed response, and the only static field written is
 * FinalConstant.WIDTH, in parseWaterfall.
 */
package com.zenmeza.dzdy.util.parser;

import android.util.Log;

import com.zenmeza.dzdy.bean.Ad;
import com.zenmeza.dzdy.bean.Channel;
import com.zenmeza.dzdy.bean.ChannelItem;
import com.zenmeza.dzdy.bean.Childlist;
import com.zenmeza.dzdy.bean.ClientHome;
import com.zenmeza.dzdy.bean.ClientHomeInfo;
import com.zenmeza.dzdy.bean.ClientHomePic;
import com.zenmeza.dzdy.bean.CollectBean;
import com.zenmeza.dzdy.bean.CollectBean_Data;
import com.zenmeza.dzdy.bean.Comments;
import com.zenmeza.dzdy.bean.CommentsList;
import com.zenmeza.dzdy.bean.DetailBean;
import com.zenmeza.dzdy.bean.DetailBean_Data;
import com.zenmeza.dzdy.bean.Image;
import com.zenmeza.dzdy.bean.ImageList;
import com.zenmeza.dzdy.bean.InnerImage;
import com.zenmeza.dzdy.bean.InnerImages;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.bean.ItemChildBean;
import com.zenmeza.dzdy.bean.NewsHome;
import com.zenmeza.dzdy.bean.NewsMenu;
import com.zenmeza.dzdy.bean.NewsPic;
import com.zenmeza.dzdy.bean.RedPacket;
import com.zenmeza.dzdy.bean.RedPacketBean;
import com.zenmeza.dzdy.bean.RedPacketData;
import com.zenmeza.dzdy.bean.ScrollImage;
import com.zenmeza.dzdy.bean.SubjectData;
import com.zenmeza.dzdy.bean.SubjectList;
import com.zenmeza.dzdy.bean.SubjectPoint;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.bean.ZbkBeanList;
import com.zenmeza.dzdy.model.FinalConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so the methods can be called from any thread
 * without setup, apart from the shared FinalConstant.WIDTH write in parseWaterfall.
 */
public class ApiParser {

    /**
     * Log tag, used only by the item-count log line in parseClientHome.
     */
    private static final String TAG = "ApiParser";

    /**
     * 解析瀑布流名称
     */
    public static ImageList parseWaterfall(String response) {
        // Created outside the try so that even a response that is not JSON still returns a
        // non-null ImageList, with result and data simply unset.
        ImageList imagelist = new ImageList();
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Set before the array is parsed, so the result flag survives a failure further down.
            imagelist.setResult(jsonObject.optString("result"));

            String data = jsonObject.optString("data");
            // The data value is re-parsed from its string form; if the key is missing or does not
            // hold an array, this constructor throws and the method returns with data unset.
            JSONArray array = new JSONArray(data);
            LinkedList<Image> imageList = new LinkedList<Image>();

            for (int i = 0; i < array.length(); i++) {
                Image image = new Image();
                // A non-object element makes this cast throw ClassCastException, and a null
                // element makes the next line throw NullPointerException; either one ends the
                // whole loop.
                JSONObject jsonObj = (JSONObject) array.opt(i);

                image.setInfoid(jsonObj.optString("infoid"));
                image.setLogo(jsonObj.optString("logo"));
                image.setTitle(jsonObj.optString("title"));
                image.setTime(jsonObj.optString("time"));
                image.setPingno(jsonObj.optString("pingno"));
                image.setLabel(jsonObj.optString("label"));
                image.setTypeid(jsonObj.optString("typeid"));
                image.setFrom(jsonObj.optString("from"));
                image.setTypeid2(jsonObj.optString("typeid2"));
                image.setWidth(jsonObj.optString("width"));
                image.setHeight(jsonObj.optString("height"));
                System.out.println("imageimageimageimage"
                        + image.getHeight() + i);
                // Overwrites the shared static on every pass, so after the loop it holds the
                // height string of the last element. For example, heights "300" then "450" leave
                // "450", and an empty array leaves the previous value untouched.
                FinalConstant.WIDTH = image.getHeight();
                imageList.add(image);
            }

            // Images are attached only after the whole loop, so one bad element discards every
            // image rather than just the ones after it.
            imagelist.setData(imageList);
        } catch (Exception e) {
        }
        return imagelist;
    }

    public static CommentsList parseComments(String response) {
        // Same pattern as parseWaterfall: a bean is always returned, and a failure leaves only the
        // top-level fields already set.
        CommentsList commentsList = new CommentsList();
        try {
            JSONObject jsonObject = new JSONObject(response);

            // result, total and pingno come from the top level and are kept as the raw strings the
            // server sent; they are set before the data array so they survive its failure.
            commentsList.setResult(jsonObject.optString("result"));
            commentsList.setTotal(jsonObject.optString("total"));
            commentsList.setPingno(jsonObject.optString("pingno"));

            String data = jsonObject.optString("data");
            // Each element becomes one Comments entry with username, text, time and avatar URL, in
            // array order.
            JSONArray array = new JSONArray(data);
            ArrayList<Comments> mComments = new ArrayList<Comments>();

            for (int i = 0; i < array.length(); i++) {
                Comments comments = new Comments();
                JSONObject jsonObj = (JSONObject) array.opt(i);

                comments.setUsername(jsonObj.optString("username"));
                comments.setPltext(jsonObj.optString("pltext"));
                comments.setPltime(jsonObj.optString("pltime"));
                comments.setHeadurl(jsonObj.optString("headurl"));

                mComments.add(comments);
            }

            // Attached only after every element parsed, so one malformed comment drops the whole
            // list.
            commentsList.setData(mComments);
        } catch (Exception e) {
        }
        return commentsList;
    }

    public static SubjectData parseSubject3(String response) {
        // Reads only the point string of each data element; any nested list under those elements
        // is ignored here, unlike parseSubject.
        SubjectData subject = new SubjectData();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");
            // A missing or non-array data value throws here, and the returned SubjectData then has
            // no points set.
            JSONArray dataArray = new JSONArray(data);

            ArrayList<SubjectPoint> mPoints = new ArrayList<SubjectPoint>();
            for (int i = 0; i < dataArray.length(); i++) {
                SubjectPoint point = new SubjectPoint();
                JSONObject jsonObj = (JSONObject) dataArray.opt(i);
                point.setPoint(jsonObj.optString("point"));

                mPoints.add(point);
            }

            subject.setSubjectPoint(mPoints);

        } catch (Exception e) {
        }
        return subject;
    }

    public static SubjectData parseSubject(String response) {
        // Walks the same data array twice: once for the point strings and once for the nested news
        // lists, producing two parallel lists indexed alike.
        SubjectData subject = new SubjectData();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");
            JSONArray dataArray = new JSONArray(data);

            ArrayList<SubjectPoint> mPoints = new ArrayList<SubjectPoint>();
            // First pass: one SubjectPoint per element, in array order.
            for (int i = 0; i < dataArray.length(); i++) {
                SubjectPoint point = new SubjectPoint();
                JSONObject jsonObj = (JSONObject) dataArray.opt(i);
                point.setPoint(jsonObj.optString("point"));

                mPoints.add(point);
            }

            // Points are attached before the second pass, so a failure while parsing the nested
            // lists still leaves the points available.
            subject.setSubjectPoint(mPoints);

            ArrayList<SubjectList> mSubjects = new ArrayList<SubjectList>();
            // Second pass over the same elements; when it completes, entry j of the subject list
            // belongs to point j. If it fails midway, the subject list is never attached at all.
            for (int j = 0; j < dataArray.length(); j++) {
                SubjectList subjectList = new SubjectList();
                JSONObject jsonObj = (JSONObject) dataArray.opt(j);
                String list = jsonObj.optString("list");
                // Every element must carry a list array; one element without it aborts the rest of
                // the parse.
                JSONArray listArray = new JSONArray(list);

                ArrayList<ClientHomeInfo> mList = new ArrayList<ClientHomeInfo>();
                for (int k = 0; k < listArray.length(); k++) {
                    ClientHomeInfo clientHomeInfo = new ClientHomeInfo();
                    JSONObject object = (JSONObject) listArray.opt(k);

                    clientHomeInfo.setInfoid(object.optString("infoid"));
                    clientHomeInfo.setCornermark(object
                            .optString("cornermark"));
                    clientHomeInfo.setTitle(object.optString("title"));
                    clientHomeInfo.setCreate_time(object
                            .optString("create_time"));
                    clientHomeInfo.setComments_count(object
                            .optString("comments_count"));
                    clientHomeInfo.setLabel(object.optString("label"));
                    clientHomeInfo.setComments_count(object
                            .optString("comments_count"));

                    String title_pic = object.optString("title_pic");
                    // Each news item must also carry a title_pic array; a missing one aborts the
                    // whole second pass, not just that item.
                    JSONArray pic_url = new JSONArray(title_pic);

                    ArrayList<ClientHomePic> mPic = new ArrayList<ClientHomePic>();
                    for (int l = 0; l < pic_url.length(); l++) {
                        ClientHomePic homePic = new ClientHomePic();
                        JSONObject jo = (JSONObject) pic_url.opt(l);

                        homePic.setPic_url(jo.optString("pic_url"));

                        mPic.add(homePic);
                    }

                    // The item's pictures are attached before the item is added, so mList only
                    // ever holds fully parsed items.
                    clientHomeInfo.setTitle_pic(mPic);

                    mList.add(clientHomeInfo);
                }
                subjectList.setNewsList(mList);
                mSubjects.add(subjectList);
            }

            subject.setSubjectList(mSubjects);

        } catch (Exception e) {
        }
        return subject;
    }

    public static InnerImages parseInnerWaterfall(String response) {
        // Parses url and weburl pairs into an InnerImages bean, with the same swallow-everything
        // failure handling as the other list parsers.
        InnerImages imagelist = new InnerImages();
        try {
            JSONObject jsonObject = new JSONObject(response);

            imagelist.setResult(jsonObject.optString("result"));

            String data = jsonObject.optString("data");
            JSONArray array = new JSONArray(data);
            ArrayList<InnerImage> images = new ArrayList<InnerImage>();

            for (int i = 0; i < array.length(); i++) {
                InnerImage innerImage = new InnerImage();
                JSONObject jsonObj = (JSONObject) array.opt(i);

                innerImage.setUrl(jsonObj.optString("url"));
                innerImage.setWeburl(jsonObj.optString("weburl"));

                images.add(innerImage);
            }

            // Data is attached before the debug print on purpose of order: the print reads index
            // 1, which throws IndexOutOfBoundsException when fewer than two images arrived. The
            // catch swallows that after the list is already stored, so a one-image response still
            // returns its image.
            imagelist.setData(images);
            System.out.println("=========imageList.getData().get(1)"
                    + imagelist.getData().get(1));
        } catch (Exception e) {
        }
        return imagelist;
    }

    public static DetailBean parseDetailBean(String response) {
        // Fills a detail bean from top-level scalars first and then from the data array of related
        // entries.
        DetailBean bean = new DetailBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // All scalar fields are read before the data array, so they survive when data is
            // missing or malformed.
            bean.setStatuses_code(jsonObject.optString("statuses_code"));
            bean.setInfoid(jsonObject.optString("infoid"));
            bean.setTitle(jsonObject.optString("title"));
            bean.setPic_url(jsonObject.optString("pic_url"));
            bean.setPlaytime(jsonObject.optString("playtime"));
            bean.setContent(jsonObject.optString("content"));
            bean.setVideourl(jsonObject.optString("videourl"));
            bean.setMediaid(jsonObject.optString("mediaid"));
            bean.setRedpacket(jsonObject.optString("redpacket"));
            bean.setRtmpurl(jsonObject.optString("rtmpurl"));
            bean.setCategory_name(jsonObject.optString("category_name"));
            bean.setAvatar(jsonObject.optString("avatar"));
            bean.setKey(jsonObject.optString("key"));
            bean.setFxurl(jsonObject.optString("fxurl"));
            bean.setComments_count(jsonObject.optString("comments_count"));
            bean.setCreatetime(jsonObject.optString("createtime"));
            bean.setLocation(jsonObject.optString("location"));
            bean.setUsername(jsonObject.optString("username"));
            bean.setStatus(jsonObject.optString("status"));
            bean.setLivevideo(jsonObject.optString("livevideo"));
            // The JSON key is snap_click while the setter is setsnapclick; keep both as they are
            // when renaming either side.
            bean.setsnapclick(jsonObject.optString("snap_click"));
            bean.setShares(jsonObject.optString("shares"));

            String data = jsonObject.optString("data");
            // The related entries come from the data array; a missing array leaves the bean's data
            // unset but every scalar above filled.
            JSONArray dataArray = new JSONArray(data);

            ArrayList<DetailBean_Data> dataList = new ArrayList<DetailBean_Data>();
            for (int i = 0; i < dataArray.length(); i++) {
                DetailBean_Data bean_data = new DetailBean_Data();
                // Each related entry carries only infoid, title, pic_url and playtime, fewer
                // fields than the top level.
                JSONObject dataObject = (JSONObject) dataArray.opt(i);
                bean_data.setInfoid(dataObject.optString("infoid"));
                bean_data.setTitle(dataObject.optString("title"));
                bean_data.setPic_url(dataObject.optString("pic_url"));
                bean_data.setPlaytime(dataObject.optString("playtime"));

                dataList.add(bean_data);
            }
            bean.setData(dataList);

        } catch (Exception e) {
        }
        return bean;
    }

    public static Ad parseAd(String response) {
        // Flat response with three strings; on failure the stack trace is printed and the Ad is
        // returned with whatever fields were set.
        Ad ad = new Ad();
        try {
            JSONObject jsonObject = new JSONObject(response);
            ad.setStatuses_code(jsonObject.optString("statuses_code"));
            ad.setAd_pic_url(jsonObject.optString("ad_pic_url"));
            ad.setWeburl(jsonObject.optString("weburl"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    public static RedPacketBean parseRedPacket(String response) {
        // Three levels deep: result at the top, a data object holding description and amount, and
        // inside it a details array of per-user entries.
        RedPacketBean bean = new RedPacketBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            bean.setResult(jsonObject.optString("result"));
            // data must be a JSON object here, not an array; otherwise this throws and the bean
            // keeps only result.
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            RedPacketData dataObject = new RedPacketData();
            // The key is read with a capital D, unlike every other key in this class, so the
            // server spelling must match exactly.
            dataObject.setDescription(data.optString("Description"));
            dataObject.setAmount(data.optString("amount"));
            // The details array is required; without it the method stops before the data object is
            // attached.
            JSONArray details = new JSONArray(data.optString("details"));
            List<RedPacket> mDetails = new ArrayList<RedPacket>();
            for (int i = 0; i < details.length(); i++) {
                RedPacket details_bean = new RedPacket();
                JSONObject object = (JSONObject) details.opt(i);
                details_bean.setAmount(object.optString("amount"));
                details_bean.setHeadpic(object.optString("headpic"));
                details_bean.setTime(object.optString("time"));
                details_bean.setUserid(object.optString("userid"));
                details_bean.setUsername(object.optString("username"));

                mDetails.add(details_bean);

            }
            dataObject.setDetails(mDetails);

            // dataObject is attached only at the end, so a failure in details loses description
            // and amount too, even though they were already read.
            bean.setData(dataObject);

        } catch (Exception e) {
        }
        return bean;
    }

    public static ClientHome parseClientHome(String response) {
        // Parses a channel home page: header fields about the brand and user, then a list of
        // items. Items whose cornermark is "3" also carry a nested child list with its own
        // pictures.
        ClientHome clientHome = new ClientHome();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Header fields are all set before the data array is touched, so they survive any
            // failure in the item list.
            clientHome.setBrandname(jsonObject.optString("brandname"));
            clientHome.setBrandlogo(jsonObject.optString("brandlogo"));
            clientHome.setText(jsonObject.optString("text"));
            clientHome.setBrand_weburl(jsonObject.optString("brand_weburl"));
            clientHome.setStatuses_code(jsonObject.optString("statuses_code"));
            clientHome.setHeadpic(jsonObject.optString("headpic"));
            clientHome.setNickname(jsonObject.optString("nickname"));
            clientHome.setSubcount(jsonObject.optString("subcount"));
            clientHome.setSign(jsonObject.optString("sign"));
            clientHome.setSub_status(jsonObject.optString("sub_status"));

            String data = jsonObject.optString("data");
            // The data array must be present; otherwise the header fields are returned with the
            // item list unset.
            JSONArray array = new JSONArray(data);

            ArrayList<ClientHomeInfo> mlist = new ArrayList<ClientHomeInfo>();

            for (int i = 0; i < array.length(); i++) {
                ClientHomeInfo info = new ClientHomeInfo();
                JSONObject object = (JSONObject) array.opt(i);

                info.setInfoid(object.optString("infoid"));
                info.setCategory_name(object.optString("category_name"));
                info.setCornermark(object.optString("cornermark"));
                info.setTitle(object.optString("title"));
                info.setCreate_time(object.optString("create_time"));
                info.setComments_count(object.optString("comments_count"));
                info.setLabel(object.optString("label"));
                info.setComments_count(object.optString("comments_count"));
                info.setWeburl(object.optString("weburl"));
                info.setAdimgurl(object.optString("adimgurl"));
                info.setFxurl(object.optString("fxurl"));
                info.setZhaiyao(object.optString("zhaiyao"));
                info.setRedpacket(object.optString("redpacket"));
                info.setIconimg(object.optString("iconimg"));
                info.setType(object.optString("type"));
                info.setCategory_id(object.optString("category_id"));
                info.setImg(object.optString("img"));
                info.setContent(object.optString("content"));
                info.setTag(object.optString("tag"));
                info.setStatus(object.optString("status"));
                info.setVideourl(object.optString("videourl"));
                info.setLivevideo(object.optString("livevideo"));
                info.setAddtime(object.optString("addtime"));
                info.setPlaytime(object.optString("playtime"));
                info.setZbkfxurl(object.optString("zbkfxurl"));
                info.setCommentcount(object.optString("commentcount"));
                info.setUsername(object.optString("username"));
                info.setAvatar(object.optString("avatar"));
                info.setJieshao(object.optString("jieshao"));
                info.setClick(object.optString("click"));
                info.setIsmedia(object.optString("ismedia"));
                info.setMediaid(object.optString("mediaid"));
                info.setIconwidth(object.optString("iconwidth"));
                info.setState(object.optString("state"));
                info.setRtmpurl(object.optString("rtmpurl"));
                info.setImg_url(object.optString("img_url"));
                info.setAttitudecount(object.optString("attitudecount"));

                String title_pic = object.optString("title_pic");
                // Every item, whatever its cornermark, must carry a title_pic array; one item
                // without it aborts the whole list.
                JSONArray pic_url = new JSONArray(title_pic);

                ArrayList<ClientHomePic> mPic = new ArrayList<ClientHomePic>();
                for (int j = 0; j < pic_url.length(); j++) {
                    ClientHomePic homePic = new ClientHomePic();
                    JSONObject jo = (JSONObject) pic_url.opt(j);

                    homePic.setPic_url(jo.optString("pic_url"));

                    mPic.add(homePic);
                }

                info.setTitle_pic(mPic);

                // Only cornermark "3" items read a childlist; every other value, including a
                // missing cornermark, leaves the item's childlist unset. The value comes from
                // optString, so the comparison does not see null from a missing key.
                if (info.getCornermark().equals("3")) {
                    String childlist = object.optString("childlist");
                    // For cornermark "3" items the childlist must be an array, or the whole parse
                    // aborts.
                    JSONArray array2 = new JSONArray(childlist);

                    ArrayList<Childlist> mlist2 = new ArrayList<Childlist>();

                    for (int j = 0; j < array2.length(); j++) {
                        Childlist list = new Childlist();
                        JSONObject object2 = (JSONObject) array2.opt(j);

                        list.setInfoid(object2.optString("infoid"));
                        list.setCategory_name(object2
                                .optString("category_name"));
                        list.setCornermark(object2.optString("cornermark"));
                        list.setTitle(object2.optString("title"));
                        list.setZhaiyao(object2.optString("zhaiyao"));
                        list.setCreate_time(object2.optString("create_time"));
                        list.setComments_count(object2
                                .optString("comments_count"));
                        list.setLabel(object2.optString("label"));
                        list.setComments_count(object2
                                .optString("comments_count"));
                        list.setWeburl(object2.optString("weburl"));
                        list.setAdimgurl(object2.optString("adimgurl"));
                        list.setFxurl(object2.optString("fxurl"));
                        list.setRedpacket(object2.optString("redpacket"));

                        String title_pic2 = object2.optString("title_pic");
                        // Child entries also require their own title_pic array, so a child without
                        // one discards the entire item list.
                        JSONArray pic_url2 = new JSONArray(title_pic2);

                        ArrayList<ClientHomePic> mPic2 = new ArrayList<ClientHomePic>();
                        for (int j2 = 0; j2 < pic_url2.length(); j2++) {
                            ClientHomePic homePic2 = new ClientHomePic();
                            JSONObject jo2 = (JSONObject) pic_url2.opt(j2);

                            homePic2.setPic_url(jo2.optString("pic_url"));

                            mPic2.add(homePic2);
                        }

                        list.setTitle_pic(mPic2);

                        mlist2.add(list);

                    }

                    // Children are attached before the parent item is added, so a finished item is
                    // complete when it enters mlist.
                    info.setChildlist(mlist2);

                }

                mlist.add(info);
            }

            // The item list is attached only after every item and child has parsed.
            clientHome.setData(mlist);
            // Logs the item count; this line runs only on a fully successful parse, so its absence
            // in the log signals a failed one.
            Log.i(TAG, clientHome.getData().size() + "---------changdu");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return clientHome;
    }

    public static List<ItemBean> parseItembBean(String response) {
        // Starts as null so the failure path has nothing to return; unlike the other parsers, this
        // one signals failure to its caller with null.
        List<ItemBean> list = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");
            JSONArray array = new JSONArray(data);
            // The list is created only after the data array parses, so a response without a data
            // array returns null rather than an empty list.
            list = new ArrayList<ItemBean>();
            for (int i = 0; i < array.length(); i++) {
                ItemBean bean = new ItemBean();
                // Each element is read field by field into an ItemBean; a non-object element
                // throws and sends control to the catch.
                JSONObject object = (JSONObject) array.opt(i);

                bean.setInfoid(object.optString("infoid"));
                bean.setRedpacket(object.optString("redpacket"));
                bean.setTitle(object.optString("title"));
                bean.setWeburl(object.optString("weburl"));
                bean.setAvatar(object.optString("avatar"));
                bean.setUsername(object.optString("username"));
                bean.setViews(object.optString("views"));
                bean.setFxurl(object.optString("fxurl"));
                bean.setPic_url(object.optString("pic_url"));
                bean.setLabel(object.optString("label"));
                bean.setStatus(object.optString("status"));
                bean.setComments_count(object.optString("comments_count"));
                bean.setPlaytime(object.optString("playtime"));
                bean.setTime(object.optString("time"));
                bean.setType(object.optString("type"));
                bean.setComment(object.optString("comment"));
                bean.setSnap_click(object.optString("snap_click"));
                bean.setCategory_name(object.optString("category_name"));
                bean.setAttitudecount(object.optString("attitudecount"));
                bean.setContent(object.optString("content"));
                bean.setIconimg(object.optString("iconimg"));
                bean.setIconwidth(object.optString("iconwidth"));
                bean.setImg(object.optString("img"));
                bean.setClick(object.optString("click"));
                bean.setIssnap(object.optString("issnap"));
                bean.setMediaid(object.optString("mediaid"));

                // Only type "3" items read a childlist of ItemChildBean entries; other types leave
                // it unset. The type was read with optString, so a missing key does not match.
                if (bean.getType().equals("3")) {
                    String childlist = object.optString("childlist");
                    // For type "3" the childlist must be an array, or the whole method returns
                    // null.
                    JSONArray array2 = new JSONArray(childlist);

                    ArrayList<ItemChildBean> mlist2 = new ArrayList<ItemChildBean>();

                    for (int j = 0; j < array2.length(); j++) {
                        ItemChildBean child = new ItemChildBean();
                        JSONObject object2 = (JSONObject) array2.opt(j);
                        child.setInfoid(object2.optString("infoid"));
                        child.setTitle(object2.optString("title"));
                        child.setPic_url(object2.optString("pic_url"));
                        child.setLabel(object2.optString("label"));
                        child.setComments_count(object2
                                .optString("comments_count"));
                        child.setTime(object2.optString("time"));
                        child.setWeburl(object2.optString("weburl"));
                        child.setFxurl(object2.optString("fxurl"));

                        mlist2.add(child);
                    }

                    bean.setChildlist(mlist2);
                }

                list.add(bean);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Discards any items already parsed, so callers see either a complete list or null and
            // must check for null.
            list = null;
        }
        return list;
    }

    public static Channel parseChannelItem(String response) {
        // Builds the channel list from columnid and columnname pairs, plus statuses_code and
        // version from the top level.
        Channel channel = new Channel();
        try {
            JSONObject jsonObject = new JSONObject(response);
            channel.setStatuses_code(jsonObject.optString("statuses_code"));
            channel.setVersion(jsonObject.optString("version"));

            String data = jsonObject.optString("data");
            JSONArray array = new JSONArray(data);

            ArrayList<ChannelItem> mlist = new ArrayList<ChannelItem>();

            for (int i = 0; i < array.length(); i++) {
                ChannelItem info = new ChannelItem();
                JSONObject object = (JSONObject) array.opt(i);
                // columnid arrives as a string and is converted to int; for example "12" becomes
                // 12. A non-numeric or missing id throws NumberFormatException, which ends the
                // loop and leaves the channel list unset, while statuses_code and version stay
                // set.
                info.setId(Integer.parseInt(object.optString("columnid")));
                info.setName(object.optString("columnname"));

                mlist.add(info);
            }
            // Attached only after every channel parsed, so one bad id drops every channel.
            channel.setChannelList(mlist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    public static NewsHome parseNewsList(String response) {
        // Reads two independent arrays from one response: header_pic_list for the scrolling header
        // images and center_menu_list for the menu entries.
        NewsHome newsHome = new NewsHome();
        try {
            JSONObject jsonObject = new JSONObject(response);
            newsHome.setStatuses_code(jsonObject.optString("statuses_code"));

            String header_pic_list = jsonObject.optString("header_pic_list");
            // A missing or non-array header_pic_list throws here, and then the menu list is never
            // read either, because it is parsed after this one.
            JSONArray array = new JSONArray(header_pic_list);

            ArrayList<ScrollImage> mlist = new ArrayList<ScrollImage>();

            for (int i = 0; i < array.length(); i++) {
                ScrollImage info = new ScrollImage();
                JSONObject object = (JSONObject) array.opt(i);
                info.setInfoid(object.optString("infoid"));
                info.setPic_url(object.optString("pic_url"));
                info.setTitle(object.optString("title"));
                info.setLabel(object.optString("label"));
                info.setWeburl(object.optString("weburl"));
                info.setFxurl(object.optString("fxurl"));
                info.setZhaiyao(object.optString("zhaiyao"));
                info.setRedpacket(object.optString("redpacket"));
                info.setComments_count(object.optString("comments_count"));

                mlist.add(info);
            }
            // Header images are attached before the menu is parsed, so they survive a malformed
            // center_menu_list.
            newsHome.setHeader_pic_list(mlist);

            // Guards the debug print, which reads index 0 and would throw on an empty header list.
            if (!mlist.isEmpty()) {
                System.out.println("---------------ahahah"
                        + newsHome.getHeader_pic_list().get(0).getTitle());
            }

            String center_menu_list = jsonObject
                    .optString("center_menu_list");
            // The menu entries carry only a link and a picture URL each.
            JSONArray array2 = new JSONArray(center_menu_list);

            ArrayList<NewsMenu> mlist2 = new ArrayList<NewsMenu>();

            for (int j = 0; j < array2.length(); j++) {
                NewsMenu menu = new NewsMenu();
                JSONObject object2 = (JSONObject) array2.opt(j);
                menu.setMenu_weburl(object2.optString("menu_weburl"));
                menu.setPic_url(object2.optString("pic_url"));

                mlist2.add(menu);
            }

            // Attached only after every menu entry parsed.
            newsHome.setCenter_menu_list(mlist2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsHome;
    }

    public static ZbkBeanList parseZbkList(String response) {
        // Reads the array under the key zbk into ZbkBean entries, each holding user profile and
        // follow counts as strings.
        ZbkBeanList newsHome = new ZbkBeanList();
        try {
            JSONObject jsonObject = new JSONObject(response);

            newsHome.setStatuses_code(jsonObject.optString("statuses_code"));

            String header_pic_list = jsonObject.optString("zbk");
            // A missing or non-array zbk value throws here, leaving only statuses_code set.
            JSONArray array = new JSONArray(header_pic_list);

            ArrayList<ZbkBean> mlist = new ArrayList<ZbkBean>();

            for (int i = 0; i < array.length(); i++) {
                ZbkBean info = new ZbkBean();
                JSONObject object = (JSONObject) array.opt(i);
                info.setUserid(object.optString("userid"));
                info.setNick_name(object.optString("nick_name"));
                info.setHeadpic(object.optString("headpic"));
                info.setSign(object.optString("sign"));
                info.setIsdy(object.optString("isdy"));
                info.setFxurl(object.optString("fxurl"));
                info.setFollow_num(object.optString("follow_num"));
                info.setIsfollow_num(object.optString("isfollow_num"));
                info.setArticle_num(object.optString("article_num"));

                mlist.add(info);
            }
            // Attached only after the loop, so one malformed entry drops the whole list.
            newsHome.setZbkList(mlist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsHome;
    }

    /**
     * 解析收藏bean
     */
    public static CollectBean parseCollectBean(String response) {
        // Parses favourites into CollectBean_Data entries, each with its own nested title_pic
        // list.
        CollectBean collectBean = new CollectBean();

        try {
            JSONObject jsonObject = new JSONObject(response);
            // statuses_code is set first, so it survives any failure in the data array.
            collectBean.setStatuses_code(jsonObject.optString("statuses_code"));
            String data = jsonObject.optString("data");
            JSONArray array = new JSONArray(data);
            List<CollectBean_Data> mData = new ArrayList<CollectBean_Data>();

            for (int i = 0; i < array.length(); i++) {
                CollectBean_Data bean_Data = new CollectBean_Data();
                JSONObject object = (JSONObject) array.opt(i);
                bean_Data.setInfoid(object.optString("infoid"));
                bean_Data.setCornermark(object.optString("cornermark"));
                bean_Data.setTitle(object.optString("title"));
                bean_Data.setCreate_time(object.optString("create_time"));
                bean_Data.setComments_count(object.optString("comments_count"));
                bean_Data.setLabel(object.optString("label"));
                bean_Data.setCategory_id(object.optString("category_id"));
                bean_Data.setWeburl(object.optString("weburl"));
                bean_Data.setFxurl(object.optString("fxurl"));
                bean_Data.setZhaiyao(object.optString("zhaiyao"));
                // The entry is added before its title_pic list is parsed; this still works because
                // the list holds a reference to the same object that setTitle_pic fills a few
                // lines later.
                mData.add(bean_Data);

                String title_pic = object.optString("title_pic");
                // Each entry must carry a title_pic array; a missing one throws, ends the loop and
                // skips setData, so no favourites are returned even though earlier entries parsed.
                JSONArray array2 = new JSONArray(title_pic);
                List<NewsPic> mTitle_pic = new ArrayList<NewsPic>();
                for (int j = 0; j < array2.length(); j++) {
                    NewsPic newsPic = new NewsPic();
                    JSONObject object2 = (JSONObject) array2.opt(j);
                    newsPic.setPic_url(object2.optString("pic_url"));
                    mTitle_pic.add(newsPic);
                }
                bean_Data.setTitle_pic(mTitle_pic);

            }
            // Reached only when every entry and its pictures parsed without error.
            collectBean.setData(mData);
        } catch (Exception e) {
        }
        return collectBean;
    }

}
