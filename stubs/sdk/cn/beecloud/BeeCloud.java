// Stand-in for the BeeCloud payment SDK setup, which can't be had here: keeps no keys, talks to no one.
package cn.beecloud;

public class BeeCloud {
	public static void setSandbox(boolean sandbox) {
	}

	public static void setAppIdAndSecret(String appId, String appSecret) {
	}
}
