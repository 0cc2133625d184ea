/*
 * Read view of one setting row, which the presenter copies into setting items.
 */
package com.selvitia.camera.core.params;

import java.util.List;

public interface ParamSubItem {
	String getCmd();

	String getTitle();

	int getType();

	List<String> getParams();

	int getQuickSettingsId();

	String getDefaultValue();

	int getOrderOn();
}
