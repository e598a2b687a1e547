package com.baidu.autoupdatesdk;

// Stand-in for the Baidu auto-update SDK's update info; this SDK never offers one (see BDAutoUpdateSDK).
public class AppUpdateInfo {
}
