/*
 * Mutable wrapper around one raw List; its element type is not checked at compile time.
 */
package com.tcs.stest.vo.backlog;

import java.util.List;

public class BacklogListVO {

	private List backlogVOs;

	public List getBacklogVOs() {
		return backlogVOs;
	}

	public void setBacklogVOs(List backlogVOs) {
		this.backlogVOs = backlogVOs;
	}
}
