/*
 * Reads the device identifier through the system TelephonyManager.
 */
package com.aldeno.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取设备信息
 */
public class GetPhoneState {

	/** 设备串号（IMEI） */
	public static String readTelephoneSerialNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission, and may return null on devices without telephony.
		return tm.getDeviceId();
	}
}
