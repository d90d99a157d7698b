/*
 * Static helpers for search history, suggestion requests and a debug dialog. History lives in one
 * shared-prefs string of colon-joined keywords, newest first and capped at five, with a sentinel
 * value meaning no entries. Every reader and writer goes through the same prefs file and key and
 * reparses the whole string on each call. Suggestion replies are passed on with the query they
 * were made for, so callers can match them to their current text.
 */
package com.dalvavex.video.search.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavex.config.CloudConfig;
import com.dalvavex.log.ErrorLogger;
import com.dalvavex.utils.AppConfig;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ClipboardUtils;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.SharedPrefUtils;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.search.remind.RemindDataListener;
import com.qihoo.livecloud.tools.Stats;
import com.uibase.ui.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 搜索辅助类
 */
public class SearchHelper {
    private static final String TAG = "SearchHelper";

    private static final String HISTORY_PREFS = "search_history";
    private static final String HISTORY_KEY = "historyKey";
    /**
     * Sentinel stored in place of history when there is none; readers treat it as no entries, and
     * writers replace it.
     */
    private static final String DEFAULT_VALUE = "default";// 默认值
    /**
     * Joins the stored keywords into one string, e.g. "c:a:b".
     */
    private static final String SEPARATOR = ":";// 搜索关键字分隔符
    /**
     * Cap on stored keywords; older entries beyond this count are dropped.
     */
    private static final int MAX_HISTORY = 5;

    /**
     * Returns null when the sentinel is stored, which is also the read default when the key is
     * missing; otherwise it returns the split string, newest first. The list comes from
     * Arrays.asList, so it is fixed-size and callers cannot add to it or remove from it.
     */
    public static List<String> getSearchHistory() {
        String data = (String) SharedPrefUtils.getValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, DEFAULT_VALUE);

        Logger2.debug(TAG, "getSearchHistory: data:" + data);
        if (!DEFAULT_VALUE.equals(data)) {
            List<String> list = null;
            if (data != null) {
                String[] dataArray = data.split(SEPARATOR);
                list = Arrays.asList(dataArray);
            }
            return list;
        }
        return null;
    }

    /**
     * Counts by parsing the whole stored string; a null history counts as zero.
     */
    public static int getSearchHistoryCount() {
        List<String> data = getSearchHistory();
        return data == null ? 0 : data.size();
    }

    /**
     * 添加搜索历史
     */
    public static void addSearchHistory(final String keyword) {
        // Moves or inserts the keyword at the front, keeps each keyword once, trims to MAX_HISTORY
        // and writes the joined string back. Example: with "a:b:c:d:e" stored, adding "c" gives
        // "c:a:b:d:e", and adding "f" gives "f:a:b:c:d", dropping "e".
        Logger2.debug(TAG, "addSearchHistory input:" + keyword);
        // Blank keywords are never stored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String data = (String) SharedPrefUtils.getValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, DEFAULT_VALUE);
        Logger2.debug(TAG, "addSearchHistory: data:" + data);
        // With no history yet, the keyword alone becomes the stored string.
        if (TextUtils.isEmpty(data) || DEFAULT_VALUE.equals(data)) {
            Logger2.debug(TAG, "addSearchHistory: data is null or default value");
            SharedPrefUtils.putString(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, keyword);
            return;
        }

        List<String> list = new ArrayList<String>(Arrays.asList(data.split(SEPARATOR)));
        if (list == null) {
            list = new ArrayList<String>();
        }

        // Removing an existing copy before inserting keeps each keyword once, so a repeated search
        // only moves it to the front.
        if (list.contains(keyword)) {
            list.remove(keyword);
        }

        list.add(0, keyword);

        if (list.size() > MAX_HISTORY) {
            // subList is a view backed by list, so it is copied before removeAll; otherwise
            // removeAll would read a view of the very list it is changing.
            List<String> removeList = list.subList(MAX_HISTORY, list.size());
            if (removeList != null && removeList.size() > 0) {
                List<String> removeSubList = new ArrayList<String>();
                removeSubList.addAll(removeList);
                list.removeAll(removeSubList);
            }
        }

        if (list.size() == 0) {
            Logger2.debug(TAG, "addSearchHistory: after op size is 0");
            SharedPrefUtils.putValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, DEFAULT_VALUE);
        } else {
            // Rebuilds the stored string with the separator only between entries, e.g. [f, a, b]
            // becomes "f:a:b".
            StringBuilder sb = new StringBuilder();
            for (String str : list) {
                if (sb.length() > 0) {
                    sb.append(SEPARATOR);
                }

                sb.append(str);
            }
            Logger2.debug(TAG, "addSearchHistory: new data:" + sb.toString());

            SharedPrefUtils.putValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, sb.toString());
        }
    }

    /**
     * 删除一条搜索历史
     */
    public static void deleteOneSearchHistory(final String str) {

        // Removes one keyword and writes the rest back in the same order; removing the last entry
        // stores the sentinel. Example: "a:b" minus "a" gives "b", and "b" minus "b" stores
        // "default".
        Logger2.debug(TAG, "deleteOneSearchHistory data:" + str);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String data = (String) SharedPrefUtils.getValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, DEFAULT_VALUE);
        Logger2.debug(TAG, "deleteOneSearchHistory: data:" + data);
        // With nothing stored there is nothing to delete, and nothing is written.
        if (TextUtils.isEmpty(data) || DEFAULT_VALUE.equals(data)) {
            Logger2.debug(TAG, "deleteOneSearchHistory: data is null or default value");
            return;
        }

        List<String> list = new ArrayList<String>(Arrays.asList(data.split(SEPARATOR)));
        if (list == null) {
            list = new ArrayList<String>();
        }

        // An absent keyword leaves the list as it is, and the list is still written back.
        if (list.contains(str)) {
            list.remove(str);
        }

        // Trims to MAX_HISTORY as addSearchHistory does; only a stored list already longer than
        // the cap reaches this step.
        if (list.size() > MAX_HISTORY) {
            List<String> removeList = list.subList(MAX_HISTORY, list.size());
            if (removeList != null && removeList.size() > 0) {
                List<String> removeSubList = new ArrayList<String>();
                removeSubList.addAll(removeList);
                list.removeAll(removeSubList);
            }
        }

        if (list.size() == 0) {
            Logger2.debug(TAG, "deleteOneSearchHistory: after op size is 0");
            SharedPrefUtils.putValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, DEFAULT_VALUE);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String string : list) {
                if (sb.length() > 0) {
                    sb.append(SEPARATOR);
                }

                sb.append(string);
            }
            Logger2.debug(TAG, "deleteOneSearchHistory: new data:" + sb.toString());

            SharedPrefUtils.putValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, sb.toString());
        }
    }

    /**
     * 清除搜索历史
     */
    public static void clearSearchHistory() {
        // Writes the sentinel rather than removing the key, so readers see no history either way.
        SharedPrefUtils.putValue(HISTORY_PREFS, AppContext.getContext(), HISTORY_KEY, DEFAULT_VALUE);
    }

    /**
     * 获取联想
     */
    public static void requestRemindWords(Context context, final String previousQuery, final String query,
                                          final RemindDataListener remindListener) {
        // Fetches suggestions asynchronously through HttpClient, with a URL built from both the
        // previous search word and the current text. Every listener call carries query, the text
        // this request was made for, so the caller can drop replies that no longer match its
        // field.
        final String url = UrlUtils.buildSuggestUrl(previousQuery, query);

        Logger2.debug(TAG, "startReminid, url:" + url);

        HttpClient.enqueue(new JsonRequest(url,
                context, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        int errNo = jsonObject.optInt("errno");
                        // Only a zero errno forwards the "data" array; optJSONArray gives null
                        // when the array is absent, and the activity handles that like an empty
                        // list.
                        if (errNo == 0) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            remindListener.onRemindSuccess(query, array);
                        }
                    } else {
                        // A null body is reported as an error with no HttpError.
                        remindListener.onRemindError(query, null);
                    }
                } catch (Exception e) {
                    // A throw from parsing or from onRemindSuccess itself is also reported as an
                    // error.
                    Logger2.error(TAG, e.toString());
                    remindListener.onRemindError(query, null);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                Logger2.debug(TAG, error.getMessage());
                remindListener.onRemindError(query, error);
            }
        }));
    }

    /**
     * Builds a multi-line text of build, logging, device, player, cloud config and channel values
     * plus recorded error lines, then shows it in a dialog with close and copy buttons. A null
     * context shows nothing.
     */
    public static void showDebugInfo(final Context context) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("BuildId: ").append(AppConfig.getBuildId(AppContext.getContext()));
        sb.append("\n").append("LogEnable: ").append(Logger2.isLogEnabled());
        sb.append("\n").append("m: ").append(DeviceUtils.getImeiHash(AppContext.getContext()));
        sb.append("\n").append("m2: ").append(DeviceUtils.getImei2(AppContext.getContext()));
        sb.append("\n").append("Cloudplayer version: ").append(Stats.getVersion());
        // Both cloud config values read as 0 when they are not set.
        long entryMainTime = CloudConfig.getLong("app_globel_config_file",
                "entry_activity_time", 0L);
        sb.append("\n").append("pull_first_entry_main_time: ").append(entryMainTime);
        int entryMainCount = CloudConfig.getInt("app_globel_config_file",
                "entry_activity_count", 0);
        sb.append("\n").append("pull_start_main_count: ").append(entryMainCount);
        String channel = DeviceUtils.getChannel(context);
        sb.append("\n").append("CHANNEL: ").append(channel);
        appendLogLines(sb);
        final String info = sb.toString();
        TextView tv = createDebugTextView(context, info);
        // No dialog is shown when the text view is null, which createDebugTextView returns for
        // empty text.
        if (tv != null) {
            new DialogUtils.DialogBuilder(context).setView(tv, createDialogPadding())
                    .setNegativeButton(AppContext.getContext().getString(R.string.close))
                    .setButtonListener(
                            new DialogUtils.DialogActionListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }

                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    // Copies the whole debug text through the application context
                                    // and shows a long toast on success.
                                    ClipboardUtils.copy(AppContext.getContext(), info, new ClipboardUtils.CopyCallback() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.show(AppContext.getContext(),
                                                    AppContext.getContext().getString(R.string.share_copy_success),
                                                    Toast.LENGTH_LONG);
                                        }
                                    });
                                }
                            }
                    ).setPositiveButton(AppContext.getContext().getString(R.string.copy)).create().show();
        }
    }

    /**
     * Caps the height at 200 dp and makes the text scroll, so a long error log stays inside the
     * dialog.
     */
    private static TextView createDebugTextView(Context context, String content) {
        TextView tv = null;
        if (!TextUtils.isEmpty(content)) {
            tv = new TextView(context);
            tv.setText(content);
            tv.setMaxHeight(DensityUtil.dpToPx(200.0F));
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv.setTextColor(Color.parseColor("#8d8d8d"));
        }
        return tv;
    }

    /**
     * Padding converted from dp to pixels: 25 left and right, 21 on top, none below.
     */
    private static DialogUtils.DialogPadding createDialogPadding() {
        int top = DensityUtil.dpToPx(21.0F);
        int left = DensityUtil.dpToPx(25.0F);
        return new DialogUtils.DialogPadding(left, top, left, 0);
    }

    /**
     * Numbers only non-null lines, so lines [x, null, y] become log1:x and log2:y.
     */
    private static void appendLogLines(StringBuilder sb) {
        int count = 0;
        for (String line : ErrorLogger.getLines()) {
            if (line != null) {
                count++;
                sb.append("\n").append("log").append(count).append(":").append(line);
            }
        }
    }
}
