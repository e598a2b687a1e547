// Stand-in for the BeeCloud bill query, which can't be had here: every bill is reported unpaid.
package cn.beecloud;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery {
	public static BCQuery getInstance() {
		return new BCQuery();
	}

	public void queryBillByIDAsync(String id, BCCallback callback) {
		callback.done(new BCQueryBillResult(0, "OK", "", new BCBillOrder(id)));
	}
}
