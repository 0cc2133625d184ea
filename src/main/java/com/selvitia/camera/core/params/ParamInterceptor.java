/*
 * Per-row callback for parseParams, which calls onParams on each row in section order and stops at
 * the first true; it carries an optional model and firmware version for subclasses.
 */
package com.selvitia.camera.core.params;

/**
 * 用户根据固件版本，相机型号灵活的控制参数取舍
 */
public abstract class ParamInterceptor {
	private String cameraModel;
	private String firVersion;

	public ParamInterceptor(String cameraModel, String firVersion) {
		this.cameraModel = cameraModel;
		this.firVersion = firVersion;
	}

	public String getCameraModel() {
		return cameraModel;
	}

	public String getFirVersion() {
		return firVersion;
	}

	public ParamInterceptor() {
	}

	/**
	 * 返回true终止遍历
	 */
	public abstract boolean onParams(ParamSubItem paramSubItem);


}
