/*
 * Sent as the operate object in ApiClient.report.
 */
package com.cysavex.sdk.model;

/**
 * 操作报告类型
 */
public class OperateType {
	public int crud;
	public String attach0;
}
