/*
 * Turns the decrypted config JSON into a set of integer settings that start from built-in
 * defaults. fromJsonString always returns an object. Empty input, a missing "common" object, or
 * common.enable equal to 0 leave every default in place. Otherwise each recognised key under
 * "common" overwrites its field, and unknown keys are only logged. The counters and getVarCount
 * serve only the log line that compares the keys found with the fields known.
 */
package com.qihoo.livecloud.tools;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudControlTrans {
    final static String TAG = "NewCloudControl";

    /**
     * Set from the "use_dns_cache" key.
     */
    public int dns_cache_enable = 1;

    /**
     * Default is 300,000. The "dns_cache_timeout" value is copied as-is, with no unit conversion.
     */
    public int dns_cache_seconds = 300 * 1000;

    public int time_adjust_threshold = 200;

    public int no_stats_upload = 0;

    public int upload_dump = 0;

    public int write_file_log = 0;

    public int enable = 1;

    public static CloudControlTrans fromJsonString(String jsonString) {
        CloudControlTrans config = new CloudControlTrans();
        if (TextUtils.isEmpty(jsonString)) {
            return config;
        }

        try {
            JSONObject obj = new JSONObject(jsonString);

            if (obj != null) {
                JSONObject sdkObj = obj.optJSONObject("common");
                if (sdkObj != null) {
                    // When enable is 0, this returns before any key is applied. The result
                    // therefore still reports enable=1 and all other defaults, so the object alone
                    // cannot show that the switch was off.
                    if (sdkObj.has("enable")) {
                        if (sdkObj.getInt("enable") == 0) {
                            Logger.i(TAG, "CloudControlTrans enable = 0 return " + config.toString());
                            return config;
                        }
                    }
                    int all_cnt = 0;
                    int match_cnt = 0;
                    int not_match_cnt = 0;

                    // getInt throws JSONException for a non-numeric value. The catch below then
                    // returns the config with only the fields assigned before that key, because
                    // key order follows the JSONObject iterator.
                    Iterator<String> it = sdkObj.keys();
                    while (it.hasNext()) {
                        all_cnt++;
                        String key = it.next();
                        if (key.equals("use_dns_cache")) {
                            config.dns_cache_enable = sdkObj.getInt(key);
                            match_cnt++;
                        } else if (key.equals("dns_cache_timeout")) {
                            config.dns_cache_seconds = sdkObj.getInt(key);
                            match_cnt++;
                        } else if (key.equals("time_adjust_threshold")) {
                            config.time_adjust_threshold = sdkObj.getInt(key);
                            match_cnt++;
                        } else if (key.equals("no_stats_upload")) {
                            config.no_stats_upload = sdkObj.getInt(key);
                            match_cnt++;
                        } else if (key.equals("upload_dump")) {
                            config.upload_dump = sdkObj.getInt(key);
                            match_cnt++;
                        } else if (key.equals("write_file_log")) {
                            config.write_file_log = sdkObj.getInt(key);
                            match_cnt++;
                        } else if (key.equals("enable")) {
                            config.enable = sdkObj.getInt(key);
                            match_cnt++;
                        } else {
                            Logger.v(TAG, "not match key =  "+ key);
                            not_match_cnt++;
                        }
                    }

                    Logger.v(TAG, "comm json all obj count " + all_cnt + " var count " + config.getVarCount() + " match count " + match_cnt + " not match count " + not_match_cnt);
                    Logger.v(TAG, config.toString());
                }
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }
        return config;
    }

    @Override
    public String toString() {
        return "CloudControlTrans{" +
                "dns_cache_enable=" + dns_cache_enable +
                ", dns_cache_seconds=" + dns_cache_seconds +
                ", time_adjust_threshold=" + time_adjust_threshold +
                ", no_stats_upload=" + no_stats_upload +
                ", upload_dump=" + upload_dump +
                ", write_file_log=" + write_file_log +
                ", enable=" + enable +
                '}';
    }

    // Counts the fields printed by toString()
    public int getVarCount(){
        // Each field adds exactly one "=" to toString, so with the seven fields the result is 7.
        // Any failure leaves the count at what was reached, and 0 if it failed at once.
        int count = 0;
        try{
            String infos = toString();
            Pattern p = Pattern.compile("=");
            Matcher m = p.matcher(infos);
            while (m.find()) {
                count++;
            }
        }catch (Throwable err){

        }
        return count;
    }
}
