/*
 * Gson-mapped bean carrying a single recovery_time number; the setter returns this so calls can be
 * chained.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsRecovery extends BaseBean {
	@SerializedName("recovery_time")
	private long recovery_time;

	public long getRecoveryTime() {
		return recovery_time;
	}

	public GoodsRecovery setRecoveryTime(long recovery_time) {
		this.recovery_time = recovery_time;
		return this;
	}
}
