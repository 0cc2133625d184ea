/*
 * Gson-mapped parameter set for one camera model: a list of per-language entries, each holding
 * sections of setting rows. getParams picks the entry for the system language and falls back to
 * English. Each section sorts its rows by orderNo whenever they are read. Sections and rows are
 * exposed through ParamItem and ParamSubItem, so the presenter can convert them without knowing
 * the JSON layout.
 */
package com.selvitia.camera.core.params;

import android.text.TextUtils;

import com.selvitia.camera.utils.SJCamTools;

import java.util.Collections;
import java.util.List;

public class CameraParamModel implements Params {

	public String logo;
	public String download;
	public String company;
	public String support;
	public String version;
	public String devicename;
	public int chip;
	public int panoramictype;
	public String modify_on;
	public boolean is_enabled;
	/**
	 * One entry per language code; Gson matches these field names as written, so renaming any
	 * field here stops stored and asset JSON from filling it.
	 */
	public List<InternationalBean> International;

	public String firmware;


	public static class InternationalBean {

		public String Language;
		public List<SectionArrayBean> section_array;

		public static class SectionArrayBean implements ParamItem, Comparable<SectionArrayBean> {

			private String title;
			private int orderNo;
			private int model;
			private int model_type;
			private List<RowArrayBean> row_array;

			@Override
			public int compareTo(SectionArrayBean o) {
				return orderNo - o.orderNo;
			}

			@Override
			public List<? extends ParamSubItem> getParamSubItem() {
				try {
					// Sorts row_array in place by ascending orderNo on every read, so callers get
					// rows in display order; if sorting throws, the trace is printed and the list
					// is returned as it stands.
					Collections.sort(row_array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return row_array;
			}

			@Override
			public String getTitle() {
				return title;
			}

			@Override
			public int getOrderOn() {
				return orderNo;
			}

			@Override
			public int getModel() {
				return model;
			}

			@Override
			public int getModelType() {
				return model_type;
			}

			public static class RowArrayBean implements ParamSubItem, Comparable<RowArrayBean> {

				public String title;
				public int orderNo;
				public int type;
				public String cmd;
				public int isQuickSettings;
				public String paramValue;
				public List<String> list;

				@Override
				public String getCmd() {
					return cmd;
				}

				@Override
				public String getTitle() {
					return title;
				}

				@Override
				public int getType() {
					return type;
				}

				@Override
				public List<String> getParams() {
					return list;
				}

				@Override
				public int getQuickSettingsId() {
					return isQuickSettings;
				}

				@Override
				public String getDefaultValue() {
					return paramValue;
				}

				@Override
				public int getOrderOn() {
					return orderNo;
				}

				@Override
				public int compareTo(RowArrayBean o) {
					return orderNo - o.orderNo;
				}
			}
		}
	}

	/**
	 * 按系统语言取参数，找不到时用en
	 */
	@Override
	public List<? extends ParamItem> getParams() {
		// Returns null rather than an empty list when no languages are present.
		if (International == null || International.size() == 0) {
			return null;
		}
		//获取系统语言
		String systemLanguage = SJCamTools.getLanguage();

		//默认en
		InternationalBean defaultBean = null;
		for (InternationalBean internationalBean : International) {
			if (TextUtils.isEmpty(internationalBean.Language)) {
				continue;
			}
			// An 'en' entry is remembered while scanning, but the first entry matching the system
			// language returns at once, so an exact match wins over English.
			if (internationalBean.Language.equalsIgnoreCase("en")) {
				defaultBean = internationalBean;
			}
			if (internationalBean.Language.equalsIgnoreCase(systemLanguage)) {
				return internationalBean.section_array;
			}
		}
		// With no language match, fall back to the last 'en' entry seen, or null if there was
		// none.
		if (defaultBean != null) {
			return defaultBean.section_array;
		}
		return null;
	}

	@Override
	public List<? extends ParamItem> getDefaultParams() {
		if (International == null || International.size() == 0) {
			return null;
		}

		//默认en
		for (InternationalBean internationalBean : International) {
			// Putting the constant first keeps a null Language from throwing.
			if ("en".equalsIgnoreCase(internationalBean.Language)) {
				return internationalBean.section_array;
			}

		}
		return null;
	}

	@Override
	public int getChip() {
		return chip;
	}

	@Override
	public boolean isEnable() {
		return is_enabled;
	}

	@Override
	public String getCameraModel() {
		// The version field serves as the model key under which saveParams stores this set.
		return version;
	}

	@Override
	public String getSupportUrl() {
		return support;
	}
}
