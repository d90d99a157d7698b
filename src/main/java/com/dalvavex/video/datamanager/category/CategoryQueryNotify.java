/*
 * Told when a category query ends: whether it succeeded, and the categories found.
 */
package com.dalvavex.video.datamanager.category;

import com.dalvavex.video.sdk.CategoryInfoBase;

import java.util.List;

public interface CategoryQueryNotify {

	void onCategoryQueryFinish(boolean success, List<CategoryInfoBase> categories);
}
