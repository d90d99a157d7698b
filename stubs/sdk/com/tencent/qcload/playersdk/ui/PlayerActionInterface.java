// Stand-in for the player UI SDK's PlayerActionInterface (com.tencent.qcload.playersdk): a title menu action.
package com.tencent.qcload.playersdk.ui;

public interface PlayerActionInterface {
	void action();
}
