// Stand-in for the CC live SDK's TemplateInfo: which panes the room's template shows ("1" = shown).
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
	public String getChatView() {
		return "1";
	}

	public String getPdfView() {
		return "1";
	}

	public String getQaView() {
		return "1";
	}
}
