// Stand-in for the BeeCloud request parameters: the one channel the app uses.
package cn.beecloud.entity;

public class BCReqParams {
	public enum BCChannelTypes {
		UN_APP;

		public static String getTranslatedChannelName(String channel) {
			return channel;
		}
	}
}
