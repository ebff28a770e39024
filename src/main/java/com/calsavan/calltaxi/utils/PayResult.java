/*
 * Splits a raw payment result string into its resultStatus, memo and result values; keys it does
 * not know are skipped, and absent or null input leaves every value empty.
 */
package com.calsavan.calltaxi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	// 键={值}, 值到下一个 ";键={" 或结尾为止(值中可含 ; 和 })
	private static final Pattern P_ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = P_ITEM.matcher(rawResult);
		// Example: memo={a;b}};result={x} gives memo a;b} because the lazy match stops only at a
		// closing brace followed by ;key={ or by the end of the input.
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
