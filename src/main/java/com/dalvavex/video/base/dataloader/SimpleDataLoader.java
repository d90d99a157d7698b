/*
 * Loader with no paging: reload resets the state to NORMAL and calls loadData, cancel does
 * nothing, and getUrl returns null.
 */
package com.dalvavex.video.base.dataloader;

// 单页加载，无分页
public abstract class SimpleDataLoader extends BaseDataLoader {

    @Override
    public void reload() {
        setLoadState(LOAD_STATE_NORMAL);
        loadData();
    }

    @Override
    public void cancel() {

    }

    public void setFinished(boolean isFinished) {
        // false maps to FAILED, not to NORMAL.
        setLoadState(isFinished ? LOAD_STATE_FINISHED : LOAD_STATE_FAILED);
    }

    @Override
    public String getUrl() {
        return null;
    }
}
