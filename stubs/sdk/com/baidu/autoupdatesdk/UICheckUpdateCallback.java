// Stand-in for the Baidu auto-update SDK's UI-check callback (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
