/*
 * Callback an ad view's loader invokes when its ads have loaded.
 */
package com.dalvavex.video.sdk.listener;

public interface IncomeAdLoadListener {
    void OnAdLoadSucess(int count, int index);
}
