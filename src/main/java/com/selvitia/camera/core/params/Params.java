/*
 * Top-level contract for a camera's parameter set; CameraParamModel's getParams chooses the
 * language.
 */
package com.selvitia.camera.core.params;

import java.util.List;

public interface Params {
	List<? extends ParamItem> getParams();

	//默认语言
	List<? extends ParamItem> getDefaultParams();

	//芯片型号
	int getChip();

	//是否启用
	boolean isEnable();

	//机型
	String getCameraModel();

	//支持页地址
	String getSupportUrl();


}
