// Stand-in for the Baidu auto-update SDK's update info; this SDK never offers one (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
