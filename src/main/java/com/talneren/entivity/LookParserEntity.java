/*
 * Pairs a PaperEntity with a PaperRecordEntity. Both are null until set, and nothing here ties one
 * to the other, so their ids need not match.
 */
package com.talneren.entivity;

public class LookParserEntity {
	private PaperEntity paper;
	private PaperRecordEntity paperRecord;

	public LookParserEntity() {
	}

	public PaperEntity getPaper() {
		return paper;
	}
	public void setPaper(PaperEntity paper) {
		this.paper = paper;
	}

	public PaperRecordEntity getPaperRecord() {
		return paperRecord;
	}
	public void setPaperRecord(PaperRecordEntity paperRecord) {
		this.paperRecord = paperRecord;
	}
}
