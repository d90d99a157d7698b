// Stand-in for the closed share/sign-in SDK (cn.sharesdk): share sheet themes.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
