/*
 * Gathers diagnostics when a native library fails to load and sends them as a
 * "debug"/"soload"/"405" event through Stats.notifyWithoutJni, with the caller's result code. The
 * KEY_ constants are passed as fkey to name the stage that failed. A report carries the install
 * state of the tools plugin, the supported ABIs, the native version, the permission column of the
 * app data directory, and the MD5 of libtranscore.so in the tools plugin directory when that file
 * exists.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.plugin.core.PluginAbiHelper;
import com.qihoo.livecloud.plugin.core.PluginConfig;
import com.qihoo.livecloud.plugin.core.PluginDownloadHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SoErrorReport {
	static String TAG = "SoErrorReport";
	public static final String KEY_STATS_LOADLIBARAY = "StatsloadLibrary";

	public static final String KEY_PLUGIN_LAOD_INSTALLED_SO = "pluinLoadInstalledSo";
	public static final String KEY_PLUGIN_DOWNLOAD_AND_LOAD_SO = "pluinDownloadAndLoadSo";
	public static final String KEY_PLUGIN_DOWNLOAD_FAILED = "pluinDownloadFailed";
	public static final String KEY_PLUGIN_TOOLS_LOAD_SO = "pluginToolsLoadSo";

	public static final String KEY_CORE_ON_APP_START = "coreOnAppStart";

	public static final String KEY_LOG_SET_LOGPATH = "logsetlogpath";
	public static final String KEY_LOG_SET_LOG_DISPLAY = "logsetlogdisplay";

	public static final String KEY_LOGENTRY_LOADLIBARAY = "LogEntryLoadLibrary";
	public static final String KEY_GPWEBRTCSETTING_LOADLIBARAY = "GPWebrtcSettingsLoadLibrary";
	
	/**
	 * With isQuery true and no bundled library, the method returns without sending anything. Every
	 * exception is caught, so reporting never throws into the caller's load path.
	 */
	public static void report(String fkey, int result, boolean relink, boolean isQuery){
		try{
			Map<String, String> statsData = new HashMap<String, String>();
			QHVCToolsPlugin plugin = QHVCToolsPlugin.getInstance();
			if(plugin.isDefaultPluginInstalled()){
				statsData.put("soinapk", "1");
			}
			else{
				if(isQuery){
					return;
				}
				boolean isPluginInstalle = plugin.isPluginInstalled();
				statsData.put("isInstall", isPluginInstalle ? "1" : "0");
				// The plugin version is added only when an installed plugin exists.
				if (isPluginInstalle) {
					statsData.put("pluginver", plugin.getPluginVersion());
				}
			}
			
			// The ABI string joins the entries with a trailing dot: {"arm64-v8a", "armeabi-v7a"}
			// gives "arm64-v8a.armeabi-v7a.". When the list is null it stays "".
			String abi  = "";
			String[] supportAbis = PluginAbiHelper.getSystemSupportAbis();
			if(supportAbis != null){
				for(int i = 0 ; i < supportAbis.length; i++){
					abi += supportAbis[i];
					abi += ".";
				}
			}
			
			String sover = Stats.getNativeVersion();
			statsData.put("sover", sover);
			statsData.put("fkey", fkey);
			statsData.put("relink", relink ? "1" : "0");
			statsData.put("abi", abi);
			
			String filesAttri = SoErrorReport.getFilesAttri();
			statsData.put("filesAttri", filesAttri);
			
			// The MD5 step has its own try, so an unreadable plugin directory or file drops only
			// "libmd5" and the report is still sent.
			try{
				String path = PluginDownloadHelper.getPluginDir("tools");
				path += "/";
				String libPath = path + "libtranscore.so";
				File f = new File(libPath);
				if(f.exists()){
					String soLibMD5 = MD5.encryptMD5(f);
					statsData.put("libmd5", soLibMD5);
				}
			}catch(Throwable e){
			}

			Stats.notifyWithoutJni("debug", "soload", "405", result, statsData);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	// Returns the permission column of the "files" entry in the app data directory listing
	private static String getFilesAttri(){
		// Runs "ls -l" on the parent of getFilesDir, the app data directory, and keeps the first
		// 10 characters of the first line that contains "files" anywhere, e.g. "drwxrwx--x". It
		// returns "" when nothing matches, when the command fails, or when the matched line is
		// shorter than 10 characters, because substring then throws into the catch.
		String attri = "";
		BufferedReader reader = null;
		InputStreamReader rd = null;
		try {
			Context context = PluginConfig.getAppContext();

			File file = context.getFilesDir();
			file = file.getParentFile();
			String filePath = file.getAbsolutePath();

			Process p = Runtime.getRuntime().exec("ls  -l " + filePath);
			rd = new InputStreamReader(p.getInputStream());
			reader = new BufferedReader(rd);
			String line = "";
			while ((line = reader.readLine()) != null) {
				if(!TextUtils.isEmpty(line)){
					if(line.contains("files")){
						attri = line.substring(0, 10);
						break;
					}
				}
			}
		} catch (Throwable err) {
		}finally{
			if(rd != null){
				try {
					rd.close();
				} catch (Throwable err) {
					err.printStackTrace();
				}
			}
			if(reader != null){
				try {
					reader.close();
				} catch (Throwable err) {
					err.printStackTrace();
				}
			}
		}

		return attri;
	}

}
