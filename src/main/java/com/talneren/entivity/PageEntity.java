/*
 * Holds paging figures as they are set: current page, first and last flags, page size, start row
 * and two totals. Nothing here derives one from another, so a caller must set them in step; for
 * example, page 3 of size 10 pairs with startRow 20 when rows count from 0.
 */
package com.talneren.entivity;

public class PageEntity {
	private int currentPage;
	private boolean first;
	private boolean last;
	private int pageSize;
	private int startRow;
	private int totalPageSize;
	private int totalResultSize;

	public PageEntity() {
	}

	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public boolean isFirst() {
		return first;
	}
	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isLast() {
		return last;
	}
	public void setLast(boolean last) {
		this.last = last;
	}

	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getStartRow() {
		return startRow;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public int getTotalResultSize() {
		return totalResultSize;
	}
	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}
}
