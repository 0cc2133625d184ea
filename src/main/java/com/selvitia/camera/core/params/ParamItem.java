/*
 * Read view of one settings section, implemented by SectionArrayBean.
 */
package com.selvitia.camera.core.params;

import java.util.List;

public interface ParamItem {

	List<? extends ParamSubItem> getParamSubItem();

	String getTitle();

	int getOrderOn();

	int getModel();

	int getModelType();
}
