// Stand-in for the closed share/sign-in SDK (cn.sharesdk): the share sheet. Shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String s) {
	}

	public void setTitleUrl(String s) {
	}

	public void setText(String s) {
	}

	public void setImageUrl(String s) {
	}

	public void setUrl(String s) {
	}

	public void setComment(String s) {
	}

	public void setSite(String s) {
	}

	public void setSiteUrl(String s) {
	}

	public void setVenueName(String s) {
	}

	public void show(Context context) {
	}
}
