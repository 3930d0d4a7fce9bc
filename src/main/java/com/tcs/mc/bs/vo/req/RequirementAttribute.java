/*
 * Abstract holder that adds a requirement name key to RequirementAttributeBase.
 */
package com.tcs.mc.bs.vo.req;

import com.tcs.mc.bs.vo.RequirementAttributeBase;

public abstract class RequirementAttribute extends RequirementAttributeBase {

	public static final String NAME = "name";
	
}
