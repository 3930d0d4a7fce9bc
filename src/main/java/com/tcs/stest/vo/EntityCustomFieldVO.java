/*
 * Mutable bean holding two maps of CustomFieldDataVO keyed by string, one for current custom
 * fields and one for deleted ones.
 */
package com.tcs.stest.vo;

import java.util.Map;

public class EntityCustomFieldVO {

	private Map<String, CustomFieldDataVO> customFieldDataVOMap;
	/**
	 * Entries are not moved between the maps here, and no entry's deleted flag is matched against
	 * the map that holds it.
	 */
	private Map<String, CustomFieldDataVO> deletedCustomFieldDataVOMap;

	public Map<String, CustomFieldDataVO> getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map<String, CustomFieldDataVO> customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public Map<String, CustomFieldDataVO> getDeletedCustomFieldDataVOMap() {
		return deletedCustomFieldDataVOMap;
	}

	public void setDeletedCustomFieldDataVOMap(Map<String, CustomFieldDataVO> deletedCustomFieldDataVOMap) {
		this.deletedCustomFieldDataVOMap = deletedCustomFieldDataVOMap;
	}
}
