package com.baidu.autoupdatesdk;

// Stand-in for the Baidu auto-update SDK's UI-check callback (see BDAutoUpdateSDK).
public interface UICheckUpdateCallback {
	void onCheckComplete();
}
