/*
 * Carries only totalPageSize, an int that reads 0 until setTotalPageSize runs.
 */
package com.talneren.entivity;

public class PlayRecordEntity {
	private int totalPageSize;

	public PlayRecordEntity() {
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
}
