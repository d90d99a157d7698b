/*
 * Loads the category list for the tabs through CategoryManager and keeps the last non-empty
 * result. Init stores the listener and registers this loader with CategoryManager. loadData and
 * reload set the loading state and request categories; they differ only in the flag they pass. The
 * answer arrives in onCategoryQueryFinish, which posts to the main thread before it updates state
 * and forwards the raw result.
 */
package com.dalvavex.video.sdk;

import android.os.Handler;
import android.os.Looper;

import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.datamanager.category.CategoryManager;
import com.dalvavex.video.datamanager.category.CategoryQueryNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the category tabs through {@link CategoryManager} and hands the result to its listener on
 * the main thread.
 */
public class VideoTypesLoader extends BaseDataLoader implements CategoryQueryNotify {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CategoryQueryNotify listener;
	private List<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();

	public void Init(CategoryQueryNotify listener) {
		this.listener = listener;
		CategoryManager.getInstance().addListener(this);
	}

	public boolean HasData() {
		return !categoryInfos.isEmpty();
	}

	public List<CategoryInfo> getCategoryInfos() {
		// A copy, so callers can't alter the loader's own list.
		return new ArrayList<CategoryInfo>(categoryInfos);
	}

	@Override
	public void onCategoryQueryFinish(final boolean success, final List<CategoryInfoBase> categories) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<CategoryInfo> infos = new ArrayList<CategoryInfo>();
				for (CategoryInfoBase base : categories) {
					infos.add((CategoryInfo) base);
				}
				// An empty result keeps the categories from an earlier load. The state is FINISHED
				// whenever any are held, even if this query failed.
				if (!infos.isEmpty()) {
					categoryInfos = infos;
				}
				setLoadState(HasData() ? LOAD_STATE_FINISHED : LOAD_STATE_FAILED);
				if (listener != null) {
					listener.onCategoryQueryFinish(success, categories);
				}
			}
		});
	}

	@Override
	public void loadData() {
		setLoadState(LOAD_STATE_LOADING);
		CategoryManager.getInstance().requestCategories(false);
	}

	@Override
	public void reload() {
		setLoadState(LOAD_STATE_LOADING);
		CategoryManager.getInstance().requestCategories(true);
	}

	@Override
	public void cancel() {
	}

	@Override
	public boolean isEmpty() {
		return !HasData();
	}

	@Override
	public String getUrl() {
		return null;
	}
}
