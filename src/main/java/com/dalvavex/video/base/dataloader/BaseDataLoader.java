/*
 * Base of the data loaders: holds a load state in an AtomicInteger and declares the load, reload,
 * cancel, emptiness and URL operations that subclasses implement. The state takes the four
 * LOAD_STATE constants in the shown code.
 */
package com.dalvavex.video.base.dataloader;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDataLoader {

    public static final int LOAD_STATE_NORMAL = 1;
    public static final int LOAD_STATE_FAILED = 2;
    public static final int LOAD_STATE_LOADING = 3;
    public static final int LOAD_STATE_FINISHED = 4;

    private final AtomicInteger loadFlag = new AtomicInteger(LOAD_STATE_NORMAL);

    public BaseDataLoader() {
        setLoadState(LOAD_STATE_NORMAL);
    }

    // 原子地更新加载状态
    public final void setLoadState(int loadState) {
        // The write is unconditional and the last caller wins, so code that must not start twice
        // checks getLoadState first.
        loadFlag.getAndSet(loadState);
    }

    // 获取当前加载状态
    public int getLoadState() {
        return loadFlag.get();
    }

    // 加载数据
    public abstract void loadData();

    // 刷新
    public abstract void reload();

    // 停止未完成的请求
    public abstract void cancel();

    // 数据是否为空
    public abstract boolean isEmpty();

    // 获取url，仅供参考
    public abstract String getUrl();

    // 更新加载参数
    public void resetQuery(ApiUrlBuilder urlBuidler) {}

}
