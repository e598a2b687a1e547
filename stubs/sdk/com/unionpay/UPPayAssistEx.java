// Stand-in for the UnionPay plugin helper, which can't be had here: installs nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	public static void installUPPayPlugin(Context context) {
	}
}
