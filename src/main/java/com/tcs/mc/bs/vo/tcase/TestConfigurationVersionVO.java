/*
 * Mutable bean carrying a name and a revision number, both kept as strings, with plain get and set
 * pairs.
 */
package com.tcs.mc.bs.vo.tcase;

public class TestConfigurationVersionVO {

	private String name;
	private String revisionNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(String revisionNo) {
		this.revisionNo = revisionNo;
	}
}
