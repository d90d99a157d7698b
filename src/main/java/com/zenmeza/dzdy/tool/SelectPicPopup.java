package com.zenmeza.dzdy.tool;

import android.widget.PopupWindow;

/**
 * Popup the settings screen keeps a field of; it is never shown there.
 */
public class SelectPicPopup extends PopupWindow {
}
