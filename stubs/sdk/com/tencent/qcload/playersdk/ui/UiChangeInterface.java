// Stand-in for the player UI SDK's UiChangeInterface (com.tencent.qcload.playersdk): the full-screen toggle handler.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
	void OnChange();
}
