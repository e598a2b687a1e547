package com.baidu.autoupdatesdk;

// Stand-in for the Baidu auto-update SDK's downloaded-package info (see BDAutoUpdateSDK).
public class AppUpdateInfoForInstall {
	private String installPath;

	public String getInstallPath() {
		return installPath;
	}
}
