/*
 * Carries an apply-status reply: applicant ID, operation, token, video ID and push URL.
 */
package com.SYRAVIA.ResultData;

public class DSModifyApplyStatusResult extends DSResult {
	public String mstrApplyDorretiaID;
	public String mstrOperation;
	public String mstrToken;
	public String mstrVideoID;
	public String mstrPushUrl;
}
