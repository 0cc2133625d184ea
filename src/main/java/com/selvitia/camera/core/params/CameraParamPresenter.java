/*
 * Loads and refreshes camera parameter JSON. checkParam asks the server for sets changed since the
 * last stored timestamp, at most once per ten minutes. saveParams writes each returned set under
 * its model name in private preferences, optionally also copying it to the external cache.
 * getParams reads a model's set from those preferences, then from bundled assets under caparams.
 * The two parse methods flatten the language-chosen sections into SJCameraSettingItem lists.
 */
package com.selvitia.camera.core.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvitia.camera.amba.add.CameraModelCategory;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.SJCamTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CameraParamPresenter {
	// The system property camera.params.host points the update elsewhere, e.g. at a stand-in on this machine.
	private static final String HOST = System.getProperty("camera.params.host", "http://params.example");

	//更新最后一次检查时间
	private static final String KEY_LAST_CHECK_TIME = "check_time";

	//上次获取数据的时间=服务器规定时间戳
	private static final String KEY_CHECK_TIME = "cm_param_time";

	/**
	 * Preferences file holding one JSON string per camera model, plus the two check timestamps.
	 */
	private static final String PARAM_NAME = "camera_params";
	private final SharedPreferences mPreferences;

	/**
	 * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
	 */
	private static final int CHECK_TIME = 1000 * 60 * 10;

	//2016-5-6  1462464000
	private static final long DEFAULT_TIME = 1462464000;

	/**
	 * Asset folder that getParamsSource reads from and getAllParamsFile lists.
	 */
	private static final String LOCAL_DIR = "caparams";

	/**
	 * When true, saveParams also writes each model's JSON to the external cache directory.
	 */
	private static boolean sSaveToLocal = true;

	private Context mContext;

	public CameraParamPresenter(Context context) {
		this.mContext = context;
		this.mPreferences = context.getSharedPreferences(PARAM_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 检查参数更新
	 */
	public void checkParam() {
		// With no network, return without touching either timestamp.
		if (!SJCamTools.isNetworkAvailable(mContext)) {
			return;
		}

		long lasttime = mPreferences.getLong(KEY_LAST_CHECK_TIME, 0);
		long nowtime = System.currentTimeMillis();
		// If the last check was 5 minutes ago, 300000 < 600000 and the request is skipped; the
		// last-check time only advances in saveParams, so a failed or empty response lets the next
		// call try again.
		if (nowtime - lasttime < CHECK_TIME) {
			Console.log("距离上次更新时间<" + CHECK_TIME + " --->不用更新");
			return;
		}
		// Server timestamp in seconds sent with the request; DEFAULT_TIME is used until the first
		// successful save.
		long syncTime = mPreferences.getLong(KEY_CHECK_TIME, DEFAULT_TIME);


		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(HOST)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build();
		CameraParamApi api = retrofit.create(CameraParamApi.class);
		Call<String> call = api.getParams(syncTime);
		// Runs asynchronously; the body is parsed as a JSON array of models in the callback, and
		// both network and parse failures are dropped.
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					Type listType = new TypeToken<List<CameraParamModel>>() {
					}.getType();
					List<CameraParamModel> cameraParamModelList = new Gson().fromJson(response.body(), listType);
					saveParams(cameraParamModelList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

			}
		});
	}

	public CameraParamModel getParams(String model) {
		return getParams(model, null);
	}

	/**
	 * 按机型取参数：先取缓存，再取assets
	 */
	public CameraParamModel getParams(String model, ParamInterceptor paramInterceptor) {
		// Lookup order: cached server JSON under the model key, then asset caparams/<model>, then
		// the asset whose name starts with '<model>$'.
		String params = mPreferences.getString(model, null);
		CameraParamModel cameraParamModel = null;
		if (TextUtils.isEmpty(params)) {
			//取出assets的原始Model
			String orginParams = getParamsSource(mContext, model);
			if (!TextUtils.isEmpty(orginParams)) {
				cameraParamModel = parseParams(orginParams, paramInterceptor);
			} else {
				//没有这个 key.取出assets 参数集合
				String[] paramFiles = getAllParamsFile();
				String recentName = getRecent(paramFiles, model, "");
				//取出assets json对象
				orginParams = getParamsSource(mContext, recentName);
				if (!TextUtils.isEmpty(orginParams)) {
					cameraParamModel = parseParams(orginParams, paramInterceptor);
				}
			}
		} else {
			// If the cached JSON fails to parse, only the exact-name asset is tried, not the
			// prefix search.
			cameraParamModel = parseParams(params, paramInterceptor);
			//尝试获取原始参数
			if (cameraParamModel == null) {
				String orginParams = getParamsSource(mContext, model);
				if (!TextUtils.isEmpty(orginParams)) {
					cameraParamModel = parseParams(orginParams, paramInterceptor);
				}
			}
		}
		return cameraParamModel;

	}

	//取出assets参数文件列表
	private String[] getAllParamsFile() {
		String[] paramFiles = null;
		try {
			// Returns null if listing throws, which getRecent treats as no files.
			paramFiles = mContext.getResources().getAssets().list(LOCAL_DIR);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return paramFiles;
	}

	private CameraParamModel parseParams(String params, ParamInterceptor paramInterceptor) {
		CameraParamModel cameraParamModel = null;
		try {
			cameraParamModel = new Gson().fromJson(params, CameraParamModel.class);

			// The interceptor sees the rows of the language-chosen sections in order; returning
			// true stops the walk, and the parsed model is returned either way.
			if (paramInterceptor != null && cameraParamModel != null) {
				List<? extends ParamItem> sections = cameraParamModel.getParams();
				for (ParamItem paramItem : sections) {
					for (ParamSubItem paramSubItem : paramItem.getParamSubItem()) {

						if (paramInterceptor.onParams(paramSubItem)) {
							return cameraParamModel;
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cameraParamModel;
	}

	public List<CameraModelCategory> parseCameraParamsv2(CameraParamModel cameraParamModel) {
		List<CameraModelCategory> list = new ArrayList<>();
		try {
			List<? extends ParamItem> params = cameraParamModel == null ? null : cameraParamModel.getParams();

			// A null model or no usable language entry yields null, whereas an exception returns
			// whatever categories were built so far.
			if (cameraParamModel == null || params == null) {
				return null;
			}
			//大类
			for (int i = 0; i < params.size(); i++) {
				ParamItem section = params.get(i);
				CameraModelCategory category = new CameraModelCategory();
				category.setTitle(section.getTitle());
				category.setModel(section.getModel());
				category.setModel_type(section.getModelType());

				category.setType(SJCameraSettingItem.Type.CATEGORY);
				List<? extends ParamSubItem> rows = section.getParamSubItem();

				List<SJCameraSettingItem> items = new ArrayList<>();
				for (int j = 0; j < rows.size(); j++) {
					ParamSubItem row = rows.get(j);
					SJCameraSettingItem item = new SJCameraSettingItem();
					item.type = row.getType();
					item.title = row.getTitle();
					item.cmd = row.getCmd();
					item.index = row.getOrderOn();
					item.isQuickSettings = row.getQuickSettingsId();
					item.paramValue = row.getDefaultValue();
					item.setListValue(row.getParams());
					items.add(item);
				}
				category.setSettingItem(items);
				list.add(category);
			}

		} catch (Exception e) {
		}
		return list;
	}


	private String getRecent(String[] paramFiles, String key, String defaultValue) {
		String recentName = defaultValue;
		if (paramFiles == null || paramFiles.length == 0) {
			return recentName;
		}

		// Matches names that start with the key plus '$', ignoring case. With key 'Ab', files
		// 'ab$1' and 'AB$2' both match and the later one in the listing wins, while 'abc' does not
		// match.
		key = String.format("%s$", key).toLowerCase();
		for (String paramFile : paramFiles) {
			if (paramFile.toLowerCase().startsWith(key)) {
				recentName = paramFile;

			}
		}
		return recentName;
	}

	public static String getParamsSource(Context context, String key) {
		// Returns null for an empty key or for any failure opening or reading caparams/<key>.
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		String params = null;
		try {
			InputStream inputStream = context.getAssets().open(LOCAL_DIR + "/" + key);
			params = SJCamTools.inputStreamToString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	private void saveParams(List<CameraParamModel> cameraParamModelList) {
		// Null or empty responses leave both timestamps unchanged.
		if (cameraParamModelList == null || cameraParamModelList.size() <= 0) {
			return;
		}
		try {
			Gson gson = new Gson();
			SharedPreferences.Editor editor = mPreferences.edit();
			for (CameraParamModel cameraParamModel : cameraParamModelList) {
				String cameraModel = cameraParamModel.getCameraModel();
				// Sets without a model key are skipped entirely.
				if (TextUtils.isEmpty(cameraModel)) {
					continue;
				}
				String json = gson.toJson(cameraParamModel);
				if (sSaveToLocal) {
					//保存到本地
					File file = new File(mContext.getExternalCacheDir(), "caparam");
					if (!file.exists()) {
						file.mkdirs();
					}
					FileOutputStream fileOutputStream = null;
					// The model name becomes the file name; isInsideDir skips the file write when
					// the resolved path leaves the caparam folder, as with '../x', but the JSON is
					// still put into preferences.
					File target = new File(file.getAbsolutePath() + "/" + cameraModel);
					if (isInsideDir(file, target)) {
						try {
							fileOutputStream = new FileOutputStream(target);
							fileOutputStream.write(json.getBytes());
						} catch (IOException e) {
							// Only the local copy is lost: the preferences below still take the params.
							e.printStackTrace();
						} finally {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						}
					}
				}
				//保存到缓存
				editor.putString(cameraModel, json);
			}
			//更新检查时间
			editor.putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
			// Stored in seconds, so 1700000000123 ms becomes 1700000000, the same scale as
			// DEFAULT_TIME and the value checkParam sends.
			editor.putLong(KEY_CHECK_TIME, System.currentTimeMillis() / 1000);
			// commit writes synchronously; an exception earlier in the try means nothing is
			// committed, since the edits only take effect here.
			editor.commit();
		} catch (Exception e) {
		}

	}

	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Appending the separator means a sibling such as caparam2 does not count as inside
		// caparam.
		return path.startsWith(base + File.separator);
	}

	/**
	 * Builds a flat list in which each section becomes a CATEGORY header item followed by its
	 * rows, so two sections with 3 and 2 rows give 7 items.
	 */
	public List<SJCameraSettingItem> parseCameraParams(CameraParamModel cameraParamModel) {
		List<SJCameraSettingItem> list = new ArrayList<>();
		try {
			List<? extends ParamItem> params = cameraParamModel == null ? null : cameraParamModel.getParams();
			if (cameraParamModel == null || params == null) {
				return null;
			}
			//大类
			for (ParamItem section : params) {
				SJCameraSettingItem categoryItem = new SJCameraSettingItem();
				categoryItem.title = section.getTitle();
				categoryItem.type = SJCameraSettingItem.Type.CATEGORY;
				list.add(categoryItem);

				List<? extends ParamSubItem> rows = section.getParamSubItem();
				for (ParamSubItem row : rows) {
					SJCameraSettingItem item = new SJCameraSettingItem();
					item.type = row.getType();
					item.title = row.getTitle();
					item.cmd = row.getCmd();
					item.index = row.getOrderOn();
					item.isQuickSettings = row.getQuickSettingsId();
					item.paramValue = row.getDefaultValue();
					item.setListValue(row.getParams());
					list.add(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
