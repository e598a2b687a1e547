// Stand-in for the Sobot customer-service chat SDK, which can't be had here: no chat, only a toast saying so.
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {
	public static void startSobotChat(Context context, Information info) {
		Toast.makeText(context, "在线客服在此不可用", Toast.LENGTH_SHORT).show();
	}
}
