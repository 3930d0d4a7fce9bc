/*
 * Mutable bean holding only an adapter name, as a string.
 */
package com.tcs.stest.vo;

public class TestAdapterVO {

	private String adapterName;

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}
}
