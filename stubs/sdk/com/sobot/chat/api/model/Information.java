// Stand-in for the Sobot chat SDK's user information (see com.sobot.chat.SobotApi): holds what the app sets.
package com.sobot.chat.api.model;

public class Information {
	private String appKey, color, uid, nickName, phone, email;
	private boolean artificialIntelligence;

	public void setAppKey(String appKey) { this.appKey = appKey; }
	public void setColor(String color) { this.color = color; }
	public void setUid(String uid) { this.uid = uid; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setEmail(String email) { this.email = email; }
	public void setArtificialIntelligence(boolean ai) { this.artificialIntelligence = ai; }
}
