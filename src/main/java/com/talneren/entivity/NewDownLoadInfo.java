/*
 * Holds a title and a ccAccount string, both null on a new instance and changed only through their
 * setters.
 */
package com.talneren.entivity;

public class NewDownLoadInfo {
	private String title;
	private String ccAccount;

	public NewDownLoadInfo() {
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCcAccount() {
		return ccAccount;
	}
	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}
}
