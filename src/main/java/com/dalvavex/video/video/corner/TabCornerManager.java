/*
 * Decides whether a tab shows its corner mark, both when tabs are first built and after a tab is
 * clicked, and maps a mark value to a drawable. A null category, or a mark equal to
 * CategoryInfo.defaultCount, never shows. For showType 0, a mark shows at init only while it
 * differs from the value saveCornerMark stored under "tab_corner_mark_" plus the category id, and
 * it is hidden after a click. showType 1 always shows, and showType 2 shows until endAt, which is
 * read as seconds. Other types show nothing. The one shared instance comes from getInstance.
 */
package com.dalvavex.video.video.corner;

import android.content.res.TypedArray;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.PreferenceUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.category.CategoryInfo;

/**
 * tab的红点显示管理类
 *
 */
public class TabCornerManager {


    private static final String TAG = "TabCornerManager";

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is built
         * lazily, and class initialization makes that step thread-safe.
         */
        private static TabCornerManager INSTANCE = new TabCornerManager();
    }

    public static TabCornerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 存储角标数据，已供下次启动时使用
     */
    public void saveCornerMark(CategoryInfo categoryInfo) {
        // The default mark is never stored, so the saved value is always the last real mark for
        // that category.
        if (categoryInfo != null && categoryInfo.cornerMark != CategoryInfo.defaultCount) {
            PreferenceUtil.putInt("tab_corner_mark_" + categoryInfo.mId, categoryInfo.cornerMark);
        }
    }


    /**
     * 点击后如何显示角标
     *
     * @return true:显示角标
     */
    public boolean isShowCornerAfterClick(CategoryInfo categoryInfo) {
        if (categoryInfo != null && categoryInfo.cornerMark != CategoryInfo.defaultCount) {
            // A show-once mark is hidden as soon as its tab is clicked.
            if (categoryInfo.showType == 0) {
                Logger2.d(TAG, "isShowCornerAfterClick : " + false + ":只显示一次");
                return false;
            } else if (categoryInfo.showType == 1) {
                Logger2.d(TAG, "isShowCornerAfterClick : " + true + ": 永久显示");
                return true;
            } else if (categoryInfo.showType == 2) {
                // endAt is in seconds and is scaled to milliseconds. For example, endAt 1700 gives
                // a deadline of 1,700,000 ms, and the mark stays visible while the current time is
                // at or before it.
                boolean isShow = categoryInfo.endAt * 1000L - System.currentTimeMillis() < 0 ? false : true;
                Logger2.d(TAG, "isShowCornerAfterClick : " + isShow + ":指定时间内显示isShow");
                return isShow;
            } else {
                Logger2.d(TAG, "isShowCornerAfterClick : " + false + ": other");
                return false;
            }
        } else {
            Logger2.d(TAG, "isShowCornerAfterClick :" + false + ": categoryInfo == null or  NO_SHOW_CORNER");
            return false;
        }
    }

    /**
     * 初始化时，如何显示角标
     *
     * @return ture:显示角标，false：不显示角标
     */
    public boolean isShowCornerInit(CategoryInfo categoryInfo) {

        if (categoryInfo != null && categoryInfo.cornerMark != CategoryInfo.defaultCount) {
            if (categoryInfo.showType == 0) {
                int next_mark = categoryInfo.cornerMark;
                // When nothing is saved yet, this returns defaultCount. The current mark was
                // checked above to differ from that value, so a first launch shows the mark.
                int last_mark = PreferenceUtil.getInt("tab_corner_mark_" + categoryInfo.mId, CategoryInfo.defaultCount);
                Logger2.d(TAG, "isShowCornerInit : " + false + ":只显示一次" + ".lastMark:" + last_mark + ",currentMark:" + next_mark);
                return !(last_mark == next_mark);
            } else if (categoryInfo.showType == 1) {
                Logger2.d(TAG, "isShowCornerInit : " + true + ": 永久显示");
                return true;
            } else if (categoryInfo.showType == 2) {
                boolean isShow = categoryInfo.endAt * 1000L - System.currentTimeMillis() < 0 ? false : true;
                Logger2.d(TAG, "isShowCornerInit : " + isShow + ":指定时间内显示isShow");
                return isShow;
            } else {
                Logger2.d(TAG, "isShowCornerInit : " + false + ": other");
                return false;
            }
        } else {
            Logger2.d(TAG, "isShowCornerInit :" + false + ": categoryInfo == null or  NO_SHOW_CORNER");
            return false;
        }
    }

    /**
     * 通过角标的值，获取角标图片
     */
    public int getCornerResource(int cornerMark) {
        // cornerMark is used directly as the index into the tab_corner array, and 0 is returned
        // when that entry holds no resource. The id is read before recycle because a recycled
        // TypedArray can't be read again.
        TypedArray tabCorners = AppContext.getContext().getResources().obtainTypedArray(R.array.tab_corner);
        int resourceId = tabCorners.getResourceId(cornerMark, 0);
        tabCorners.recycle();
        return resourceId;
    }


}
