// Stand-in for the Tongdun device-fingerprint SDK, which can't be had here: no fingerprint is taken;
// the black box is a fixed value that says it is a stand-in.
package cn.fraudmetrix.android;

import android.content.Context;

public class FMAgent {
	public static final String STAND_IN_BLACKBOX = "fmagent-stand-in";

	public static void init(Context context, boolean production) {
	}

	public static String onEvent() {
		return STAND_IN_BLACKBOX;
	}
}
