/*
 * Keeps one PlayerView per Context in a process-wide singleton, stored in a WeakHashMap so each
 * entry is held by a weak key. Callers create a view with createPlayerView, look it up with
 * getPlayerView, and release it with destroy or destroyAll. Both release methods call onDestroy on
 * each view before dropping its entry. Each newly created view gets its own fresh NetMonitor.
 */
package tv.danmaku.ijk.media;

import android.content.Context;

import java.util.Set;
import java.util.WeakHashMap;

import tv.danmaku.ijk.media.support.NetMonitor;

/**
 * 播放器管理类</br>
 * 单例模式{@link #getInstance()} </br>
 * {@link #createPlayerView(Context, String)} 创建一个播放器</br>
 * {@link #getPlayerView(Context)} 取出一个播放器</br>
 * {@link #destroy(Context)} 销毁一个播放器</br>
 * {@link #destroyAll()} 销毁所有播放器</br>
 */
public class PlayerHolder {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static PlayerHolder instance = new PlayerHolder();

    private WeakHashMap<Context, PlayerView> playMap;

    private PlayerHolder() {
        playMap = new WeakHashMap<Context, PlayerView>();
    }

    public static PlayerHolder getInstance() {
        return instance;
    }

    /**
     * 创建一个播放器
     */
    public PlayerView createPlayerView(Context context, String uid) {
       PlayerView playerView = null;
        // Repeated calls with the same Context return the existing view and ignore the new user id.
        if (playMap.containsKey(context)) {
            playerView = playMap.get(context);
        } else {
            NetMonitor netMonitor = new NetMonitor();
            playerView = new PlayerView(context, netMonitor, uid);
            playMap.put(context, playerView);
        }
        return playerView;
    }

    /**
     * 返回指定的播放器
     */
    public PlayerView getPlayerView(Context context) {
        PlayerView playerView = null;
        // A Context with no entry yields null rather than a new view; only createPlayerView
        // creates one.
        if (playMap.containsKey(context)) {
            playerView = playMap.get(context);
        }
        return playerView;
    }

    /**
     * activity 销毁时，调用这个方法，释放PlayerView
     */
    public void destroy(Context context) {
        // Removing first means the holder no longer hands out the view once its teardown starts,
        // and a second call for the same Context finds nothing and does no work.
        PlayerView playerView = playMap.remove(context);
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    /**
     * 如果是在某个容器中，全局销毁播放器才用这个
     */
    public void destroyAll() {
        // keySet is a live view of the map, so the loop only reads entries and the map is emptied
        // afterwards in one clear call.
        Set<Context> contextSet = playMap.keySet();
        for (Context context : contextSet) {
            PlayerView playerView = playMap.get(context);
            if (playerView != null) {
                playerView.onDestroy();
            }
        }
        playMap.clear();
    }

    public void onBackPressed() {
    }
}
