// Stand-in for the player UI SDK's TitleMenu (com.tencent.qcload.playersdk): an icon in the player's title bar.
package com.tencent.qcload.playersdk.ui;

public class TitleMenu {
	public int iconId;
	public PlayerActionInterface action;
}
