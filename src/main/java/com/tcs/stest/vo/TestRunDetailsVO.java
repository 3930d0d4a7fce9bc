package com.tcs.stest.vo;

import java.io.Serializable;

/**
 * What an adapter needs to run commands; no member is used yet.
 */
public class TestRunDetailsVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
