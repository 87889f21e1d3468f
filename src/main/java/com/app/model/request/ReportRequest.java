/*
 * Plain request bean naming the reported user, a report category as an int, and free text; nothing
 * checks any of them.
 */
package com.app.model.request;

/**
 * Reports a user.
 */
public class ReportRequest {
	private String uid;
	private int reportType;
	/**
	 * May be null or empty; the class does not require a description alongside reportType.
	 */
	private String reportDesc;

	public ReportRequest() {
		super();
	}

	public ReportRequest(String uid, int reportType, String reportDesc) {
		super();
		this.uid = uid;
		this.reportType = reportType;
		this.reportDesc = reportDesc;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public String getReportDesc() {
		return reportDesc;
	}

	public void setReportDesc(String reportDesc) {
		this.reportDesc = reportDesc;
	}
}
