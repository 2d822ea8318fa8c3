/*
 * Holds one status code for a data load, drawn from the constants below. A new instance reads as
 * FAIL until setResultCode is called.
 */
package com.gt.musicholic.pojo;

public class LoadDataResult {
	
	/** 获取数据成功，有结果 */
	public static final int SUCCESS = 100;
	/** 获取数据失败 */
	public static final int FAIL = 102;
	/** 获取数据成功，无结果*/
	public static final int NO_RESULT_NUMBER= 200;
	/** 网络问题 */
	public static final int NETWORK_ERROR = 400;
	/** 参数问题 */
	public static final int PARAMETER_WRONG = 500;
	

	private int resultCode = FAIL;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
