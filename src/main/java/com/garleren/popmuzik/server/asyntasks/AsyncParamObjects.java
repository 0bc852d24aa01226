/*
 * Pairs a request parameter key with its value as two public strings.
 */
package com.garleren.popmuzik.server.asyntasks;

public class AsyncParamObjects {
	public String paramKey = "";
	public String paramValue = "";

	public AsyncParamObjects(String key, String value) {
		this.paramKey = key;
		this.paramValue = value;
	}
}
