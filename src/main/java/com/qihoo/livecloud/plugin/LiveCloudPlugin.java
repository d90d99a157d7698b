/*
 * Keeps at most one install or update task per plugin name and routes status queries, loading and
 * removal to PluginUpdateHelper. A request for a plugin whose task is still running does not start
 * another; its callback joins that task, and the call returns ERROR_INSTALL_RUNNING. Each task
 * runs as an AsyncTask, retries the helper up to three times, and sends start, progress, cancel
 * and completion to every registered callback. On completion or cancellation the task marks its
 * map entry idle and drops itself, so the next request starts fresh.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.livecloud.plugin.base.utils.ThreadUtils;
import com.qihoo.livecloud.plugin.core.PluginConfig;
import com.qihoo.livecloud.plugin.core.PluginRunningListener;
import com.qihoo.livecloud.plugin.core.PluginUpdateHelper;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveCloudPlugin{
    private static LiveCloudPlugin sLiveCloudPlugin = null;
    /**
     * Keyed by plugin name; an entry is reused across tasks, and only its running flag and task
     * reference change.
     */
    private Map<String, PluginTask> mPluginTasks = new HashMap<String, PluginTask>();

    /**
     * Runs once; plugin configuration is initialised with the statistics context before this
     * object serves any call.
     */
    private LiveCloudPlugin(){
        PluginConfig.init(Stats.getContext());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static LiveCloudPlugin getInstance(){
        if(sLiveCloudPlugin == null) {
            sLiveCloudPlugin = new LiveCloudPlugin();
        }

        return sLiveCloudPlugin;
    }

    public void setDefaultPluginInstalled(String plugin, boolean install){
        Logger.d(LiveCloudPluginConstant.TAG, "(%s) (%s) setDefaultPluginInstalled, install=%b", ThreadUtils.getCurThreadName(), plugin, install);
        PluginUpdateHelper.setDefaultPluginInstalled(plugin, install);
    }

    public boolean isDefaultPluginInstalled(String plugin){
        return PluginUpdateHelper.isDefaultPluginInstalled(plugin);
    }

    public boolean isPluginInstalled(String plugin){
        return PluginUpdateHelper.isPluginInstalled(plugin);
    }

    public boolean isPluginValid(String plugin){
        // A default-installed plugin counts as valid without loading; any other plugin must be
        // both installed and already loaded.
        return isDefaultPluginInstalled(plugin) || (isPluginInstalled(plugin) && isPluginLoaded(plugin));
    }

    public int loadPlugin(String plugin) {
        return PluginUpdateHelper.loadPlugin(plugin);
    }

    public boolean isPluginLoaded(String plugin){
        return PluginUpdateHelper.isPluginLoaded(plugin);
    }

    public String getPluginVersion(String plugin){
        return PluginUpdateHelper.getPluginVersion(plugin);
    }

    public void checkUninstallPlugin(String plugin, String version) {
        String oldVersion = PluginUpdateHelper.getPluginVersion(plugin);
        Logger.d(LiveCloudPluginConstant.TAG, "(%s) (%s) checkUninstallPlugin, newVersion=%s, oldVersion=%s",
                ThreadUtils.getCurThreadName(), plugin, version, oldVersion != null ? oldVersion : "");

        //已安装的插件版本不一致时，先删除旧版本插件
        if(!TextUtils.isEmpty(oldVersion) && !oldVersion.equalsIgnoreCase(version)){
            removePlugin(plugin);
        }
    }

    public int checkInstallOrUpdatePlugin(Context context, String plugin, String version,
                                          ILiveCloudPlugin.PluginDownloadListener listener, final LiveCloudPluginCallback callback){
        Logger.d(LiveCloudPluginConstant.TAG, "(%s) (%s) checkInstallOrUpdatePlugin, version=%s",
                ThreadUtils.getCurThreadName(), plugin, version);

        int errorCode = LiveCloudPluginConstant.ERROR_SUCCESS;
        PluginTask pluginTask = mPluginTasks.get(plugin);
        // running is raised before execute and lowered in clear(), so it marks the span in which a
        // task owns this plugin.
        if(pluginTask != null && pluginTask.running.get()){
            if(pluginTask.task != null){
                // The joining callback is added after onPreExecute has already run, so it receives
                // progress and the final outcome but no onStart.
                pluginTask.task.addCallback(callback);
            }
            errorCode = LiveCloudPluginConstant.ERROR_INSTALL_RUNNING;
        } else {
            if(pluginTask == null) {
                pluginTask = new PluginTask();
                mPluginTasks.put(plugin, pluginTask);
            }

            // The flag is raised and the task stored before execute, so cancel and background
            // requests can reach the task as soon as it starts.
            pluginTask.plugin = plugin;
            pluginTask.running.set(true);
            pluginTask.task = new Task(context, plugin, listener, callback);
            // plugin and version arrive as params[0] and params[1] in doInBackground.
            pluginTask.task.execute(plugin, version);
        }

        return errorCode;
    }

    public void cancelInstallOrUpdatePlugin(String plugin){
        Logger.d(LiveCloudPluginConstant.TAG, "(%s) (%s) cancelInstallOrUpdatePlugin", ThreadUtils.getCurThreadName(), plugin);
        PluginTask pluginTask = mPluginTasks.get(plugin);
        if(pluginTask != null && pluginTask.task != null && pluginTask.running.get()){
            // cancel(true) makes isCancelled true for the helper's polling, and AsyncTask then
            // calls onCancelled rather than onPostExecute.
            pluginTask.task.cancel(true);
        }
    }

    public void backgroundInstallOrUpdatePlugin(String plugin){
        Logger.d(LiveCloudPluginConstant.TAG, "(%s) (%s) backgroundInstallOrUpdatePlugin", ThreadUtils.getCurThreadName(), plugin);
        PluginTask pluginTask = mPluginTasks.get(plugin);
        if(pluginTask != null && pluginTask.task != null && pluginTask.running.get()){
            // Only sets a flag; the work continues, and the flag is handed to callbacks in
            // onComplete.
            pluginTask.task.background(true);
        }
    }

    public int removePlugin(String plugin){
        int result = PluginUpdateHelper.removePlugin(plugin);
        Logger.d(LiveCloudPluginConstant.TAG, "(%s) (%s) removePlugin, result=%d", ThreadUtils.getCurThreadName(), plugin, result);
        return result;
    }

    private class PluginTask{
        public Task task;
        public String plugin;
        public AtomicBoolean running;

        public PluginTask(){
            running = new AtomicBoolean(false);
        }
    }

    private class Task extends AsyncTask<String, Integer, Integer>{
        private static final int RETRY_MAX = 3;
        private ILiveCloudPlugin.PluginDownloadListener listener;
        private String plugin;
        private Context context;
        /**
         * A set, so the same callback registered twice is notified once; it is guarded by its own
         * monitor because additions may arrive while a notification loop runs.
         */
        private Set<LiveCloudPluginCallback> callbacks;
        /**
         * Atomic because background() may set it from another thread while onPostExecute reads it.
         */
        private AtomicBoolean background;

        public Task(Context context, String plugin, ILiveCloudPlugin.PluginDownloadListener listener, LiveCloudPluginCallback callback){
            this.context = context;
            this.plugin = plugin;
            this.background = new AtomicBoolean(false);
            this.listener = listener;
            this.callbacks = new HashSet<LiveCloudPluginCallback>();

            if(callback != null){
                synchronized (callbacks) {
                    callbacks.add(callback);
                }
            }
        }

        public void addCallback(LiveCloudPluginCallback callback){
            if(callback != null){
                synchronized (callbacks) {
                    callbacks.add(callback);
                }
            }
        }

        public void removeCallback(LiveCloudPluginCallback callback){
            if(callback != null){
                synchronized (callbacks) {
                    callbacks.remove(callback);
                }
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            String plugin = params[0];
            String version = params[1];
            int result = LiveCloudPluginConstant.ERROR_SUCCESS;

            for(int i = 0; i < RETRY_MAX; ++ i) {
                // The helper polls isCancelled to stop early, and its progress is republished so
                // that onProgressUpdate reaches the callbacks.
                result = PluginUpdateHelper.checkInstallOrUpdatePlugin(plugin, version, listener, new PluginRunningListener() {
                    @Override
                    public boolean isCancelled() {
                        return Task.this.isCancelled();
                    }

                    @Override
                    public void onProgress(int progress) {
                        Task.this.publishProgress(progress);
                    }
                });
                // Success and cancellation end the loop, and any other code is retried; for
                // example, 6 followed by 0 stops after the second try with 0, while three results
                // of 6 leave 6.
                if(result == LiveCloudPluginConstant.ERROR_SUCCESS || result == LiveCloudPluginConstant.ERROR_CANCEL){
                    break;
                }
            }

            // A failure still counts as success when the plugin is reported installed afterwards.
            if(result != LiveCloudPluginConstant.ERROR_SUCCESS && isPluginInstalled(plugin)){
                result = LiveCloudPluginConstant.ERROR_SUCCESS;
            }

            // Only genuine failures clear the plugin's configuration, and a cancel leaves it in
            // place; with three results of 6 and nothing installed, the configuration is cleared
            // and 6 is returned.
            if(result != LiveCloudPluginConstant.ERROR_SUCCESS && result != LiveCloudPluginConstant.ERROR_CANCEL){
                PluginUpdateHelper.clearPluginConfig(plugin);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            synchronized (callbacks) {
                // Runs inside execute on the calling thread, before any background work begins.
                for(LiveCloudPluginCallback callback : callbacks){
                    if(callback != null) {
                        callback.onStart(context, plugin);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            synchronized (callbacks) {
                for(LiveCloudPluginCallback callback : callbacks){
                    if(callback != null) {
                        callback.onProgress(context, plugin, values[0]);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            synchronized (callbacks) {
                for(LiveCloudPluginCallback callback : callbacks){
                    if(callback != null) {
                        callback.onCancel(context, plugin);
                    }
                }
            }

            // Cancellation also frees the plugin's slot, so a later request can start a new task.
            clear();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            synchronized (callbacks) {
                for(LiveCloudPluginCallback callback : callbacks){
                    if(callback != null) {
                        // The flag is read only now, so a background() call made at any point
                        // before completion is reflected.
                        callback.onComplete(context, plugin, background.get(), result);
                    }
                }
            }

            clear();
        }

        public void background(boolean flag){
            background.set(flag);
        }

        /**
         * Looks up the entry by plugin name and resets it; the entry stays in the map for reuse.
         */
        private void clear(){
            PluginTask pluginTask = mPluginTasks.get(plugin);
            if(pluginTask != null){
                pluginTask.running.set(false);
                pluginTask.task = null;
            }
        }
    }
}
