package com.tcs.mc.bs.vo;

/**
 * Base of the key holders of requirement-like entities.
 */
public abstract class RequirementAttributeBase {

}
