package cn.beecloud.async;

// Stand-in for the BeeCloud SDK's result callback (see cn.beecloud.BCPay).
public interface BCCallback {
	void done(BCResult result);
}
