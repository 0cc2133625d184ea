/*
 * Hosts the image editor. It shows a copy of the incoming image in a zoomable view and offers
 * tools, filters and effects in a horizontal strip that three tabs switch between. Rotations and
 * filters run through a lazily made ImageEdit, whose callbacks update the shown image and the
 * paths kept here. Other effects open a separate screen, and onStart reloads the result when that
 * screen's static flag is set. Filter thumbnails come from ColorFilterPreviewTask and are rebuilt
 * from the turned image after a rotation. Saving moves or publishes the current result to the
 * pictures folder and closes the screen.
 */
package com.selvitia.camera.ImageEditLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvitia.camera.R;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.FileUtilsKtV2;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.utils.blankj.AppUtils;
import com.selvitia.camera.widget.SimpleTabLinearLayout;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import uk.co.senab.photoview.PhotoView;

/**
 * Editor screen. Color filters work on the source copy and rotations on the filter output
 * (mImageColorFilterPath), turned by the accumulated angle.
 */
public class ImageEditActivity extends AppCompatActivity implements SimpleTabLinearLayout.TabSelectListener,
        ImageEditObjAdapter.OnEditObjSelectListener, ColorFilterPreviewTask.Callback,
        ImageEdit.ImageEditProgressListener, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tab)
    SimpleTabLinearLayout mTab;

    @BindView(R.id.pv_cover)
    PhotoView mPvCover;

    @BindView(R.id.rlv_action)
    RecyclerView mRlvAction;

    private static final String ARG_PATH = "imagepath";

    /**
     * Holds the path returned by copyToCachePath in init, not the caller's path. Filters always
     * start from it.
     */
    private String mImageSourcePath;

    /**
     * Last image shown by refreshCover. getResultPath falls back to the source until an edit
     * succeeds.
     */
    private String mImageResultPath;

    private Unbinder mUnbinder;

    /**
     * Total turn in degrees, never wrapped. Two right turns give 180 and a left turn after that
     * gives 90; three left turns from zero give -270.
     */
    private float mCoverRotation;

    private ImageEdit mImageEdit;

    /**
     * Null while no filter is applied, so getColorFilterImagePath falls back to the source.
     */
    private String mImageColorFilterPath;

    private String mImageRotationPath;

    // 工具集
    private List<ImageEditObj> mToolsObjs;

    // 滤镜集
    private List<ImageEditObj> mFilterObjs;

    // 特效集
    private List<ImageEditObj> mEffectObjs;

    // 当前展示项
    private List<ImageEditObj> mCurrentEffectObjs;

    // 滤镜是否已经回转
    private boolean isRotated;

    private ProgressDialog mProgressDialog;

    private ImageEditObjAdapter mEditObjAdapter;

    /**
     * Starts the editor for the image at imagePath, passed under ARG_PATH.
     */
    public static void open(Context context, String imagePath) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra(ARG_PATH, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
        // init must run before the tab listener is attached. onTabSelect calls the adapter that
        // setUpActionRecycleView creates inside init.
        init();
        mTab.setTabSelectListener(this);
        mTab.setSelectTabForIndex(1);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mImageSourcePath = intent.getStringExtra(ARG_PATH);
        if (TextUtils.isEmpty(mImageSourcePath)) {
            return;
        }
        // Every later edit and save starts from the path that copyToCachePath returns, which
        // replaces the caller's path here.
        mImageSourcePath = ImageEditFactory.copyToCachePath(ImageEditActivity.this, mImageSourcePath);
        Glide.with(this)
                .load(mImageSourcePath)
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mPvCover);
        setUpActionRecycleView();
    }

    private void refreshCover(String imagePath) {
        // A failed edit delivers null. It is ignored, so the cover and mImageResultPath keep their
        // last good image.
        if (TextUtils.isEmpty(imagePath)) return;
        mImageResultPath = imagePath;
        // Both caches are skipped because edit outputs reuse fixed file names. The same path can
        // therefore hold a new image, and a cached entry would show the old one.
        Glide.with(this)
                .load(imagePath)
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mPvCover);
    }

    private void setUpActionRecycleView() {
        mEditObjAdapter = new ImageEditObjAdapter(this, this);
        mRlvAction.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                int margin = getResources().getDimensionPixelSize(R.dimen.image_edit_action_item_margin);
                int edgeMargin = getResources().getDimensionPixelSize(R.dimen.image_edit_action_item_margin2);
                RecyclerView.Adapter adapter = parent.getAdapter();
                int lastPosition = adapter != null ? adapter.getItemCount() - 1 : -1;
                // The first item gets the edge margin on its left and the last item gets it on its
                // right. With five items, positions 0 and 4 get edge margins, and a single item
                // gets both. With no adapter, lastPosition is -1, which no position matches.
                outRect.left = itemPosition == 0 ? edgeMargin : margin;
                outRect.right = itemPosition == lastPosition ? edgeMargin : margin;
            }
        });
        mRlvAction.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRlvAction.setAdapter(mEditObjAdapter);
        // Filter objects are built here, before the filter tab is shown, so their thumbnails start
        // rendering at once. At this point getRotationImagePath still returns the source.
        mFilterObjs = checkNullDatas(mFilterObjs, ImageEditFactory.Mode.FILTER);
        new ColorFilterPreviewTask(this, getRotationImagePath(), this).execute(mFilterObjs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTabSelect(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ll_tab_1: {
                // Each list is built once and then kept, so preview paths stored on the filter
                // objects survive tab switches.
                mToolsObjs = checkNullDatas(mToolsObjs, ImageEditFactory.Mode.TOOLS);
                mCurrentEffectObjs = mToolsObjs;
                break;
            }
            case R.id.ll_tab_2: {
                mFilterObjs = checkNullDatas(mFilterObjs, ImageEditFactory.Mode.FILTER);
                mCurrentEffectObjs = mFilterObjs;
                // After a rotation, the thumbnails are rendered again from the turned image. The
                // new task's constructor deletes the previous preview files.
                if (isRotated) {
                    isRotated = false;
                    new ColorFilterPreviewTask(this, getRotationImagePath(), this).execute(mFilterObjs);
                }
                break;
            }
            case R.id.ll_tab_3: {
                mEffectObjs = checkNullDatas(mEffectObjs, ImageEditFactory.Mode.EFFECT);
                mCurrentEffectObjs = mEffectObjs;
                break;
            }
        }
        Console.log("mFilterObjs：" + mFilterObjs);
        mEditObjAdapter.switchDatas(mCurrentEffectObjs);
    }

    /**
     * Builds the list for the given mode only while it is still null; a list that already exists
     * is returned as it is.
     */
    private List<ImageEditObj> checkNullDatas(List<ImageEditObj> datas, int type) {
        if (datas == null) {
            return ImageEditFactory.buildImageEditObjs(this, type);
        }
        return datas;
    }

    private void resetImageCover() {
        if (mPvCover.getScale() != mPvCover.getMinimumScale()) {
            mPvCover.setScale(mPvCover.getMinimumScale());
        }
    }

    private ImageEdit getImageEdit() {
        if (mImageEdit == null) {
            mImageEdit = new ImageEdit(this, this);
        }
        return mImageEdit;
    }

    private String getColorFilterImagePath() {
        return TextUtils.isEmpty(mImageColorFilterPath) ? mImageSourcePath : mImageColorFilterPath;
    }

    private String getRotationImagePath() {
        return TextUtils.isEmpty(mImageRotationPath) ? mImageSourcePath : mImageRotationPath;
    }

    private void rotationImage(float coverRotation) {
        isRotated = true;
        // Always turns the filter output, or the source when no filter is set, by the total angle.
        // It does not add 90 to the last rotation result.
        getImageEdit().rotationImage(getColorFilterImagePath(), coverRotation, new ImageEdit.CallBack() {
            @Override
            public void imageEditResult(String imagePath) {
                refreshCover(imagePath);
                mImageRotationPath = imagePath;
            }
        });
    }

    @Override
    public void onEditObjSelect(int position) {
        boolean needEffect = true;
        ImageEditObj editObj = mCurrentEffectObjs.get(position);
        int effect = editObj.getEffect();
        switch (effect) {
            case ImageEditFactory.Tools.LEFT_ROTATE: {
                // The compound assignment updates mCoverRotation first and passes the new total;
                // starting from 90, a left turn passes 0.
                rotationImage(mCoverRotation -= 90);
                needEffect = false;
                break;
            }
            case ImageEditFactory.Tools.RIGHT_ROTATE: {
                rotationImage(mCoverRotation += 90);
                needEffect = false;
                break;
            }
            case ImageEditFactory.Tools.CLIP: {
                // Cropping works on the edited result, which already holds the angle, and writes
                // over it like the effects do.
                ImageEditClipActivity.open(this, getResultPath(), 0);
                needEffect = false;
                break;
            }
            case ImageEditFactory.Effect.FILTER: {
                // The filter is applied to the unturned source and then turned by the accumulated
                // angle, so rotations and a filter keep both edits in any order.
                getImageEdit().setColorFilter(mImageSourcePath, editObj.getFilter(), new ImageEdit.CallBack() {
                    @Override
                    public void imageEditResult(String imagePath) {
                        refreshCover(imagePath);
                        // A result equal to the source (an empty filter) or null (a failure)
                        // clears the stored filter path, so later turns read the source.
                        mImageColorFilterPath = TextUtils.equals(mImageSourcePath, imagePath) ? null : imagePath;
                        // With a total of 180, the filter output is first shown unturned. It is
                        // replaced once the rotation task has turned it by 180.
                        if (mCoverRotation != 0) rotationImage(mCoverRotation);
                    }
                });
                needEffect = false;
                break;
            }
            // effects handled by ImageEditEffectActivity
            case ImageEditFactory.Tools.BRIGHTNESS:
            case ImageEditFactory.Tools.CONTRAST:
            case ImageEditFactory.Tools.SATURABILITY:
            case ImageEditFactory.Tools.ACUTANCE:
            case ImageEditFactory.Tools.EXPOSURE:
            case ImageEditFactory.Tools.CHROMA:
            case ImageEditFactory.Effect.BLUR:
            case ImageEditFactory.Effect.CARTOON:
            case ImageEditFactory.Effect.RELIEF:
            case ImageEditFactory.Effect.WHITE_BALANCE:
            case ImageEditFactory.Effect.THE_SKETCH:
                break;
            default:
                needEffect = false;
                break;
        }
        // Only the listed effect cases leave needEffect true, and they open the effect screen on
        // the current result. Any other effect value does nothing.
        if (needEffect) {
            ImageEditEffectActivity.open(this, getResultPath(), editObj.getEffect());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When ImageEditEffectActivity's static flag is set, the flag is cleared and the result
        // path is reloaded, because that path may now hold new content.
        if (ImageEditEffectActivity.refreshImage) {
            ImageEditEffectActivity.refreshImage = false;
            refreshCover(getResultPath());
        }
    }

    private String getResultPath() {
        return TextUtils.isEmpty(mImageResultPath) ? mImageSourcePath : mImageResultPath;
    }

    @Override
    public void onPreviewImageCallback(int position, String imagePath) {
        // position indexes mFilterObjs, the same list the preview task walks, so each path lands
        // on the object it was rendered for. The strip is redrawn only while that list is shown.
        mFilterObjs.get(position).setPreviewImagePath(imagePath);
        if (mCurrentEffectObjs != null && mCurrentEffectObjs == mFilterObjs) {
            mEditObjAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartEdit() {
        // The dialog is made once and kept non-cancelable, so the user cannot act until
        // onFinishEdit dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    @Override
    public void onFinishEdit() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_save) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API level Q onward, the result goes to refreshMediaFile with a timestamped
                // name in the pictures folder. The string it calls back with is shown as a toast,
                // and the screen then closes.
                FileUtilsKtV2.INSTANCE.refreshMediaFile(this, getResultPath(), "hei_" + System.currentTimeMillis(),
                        AppUtils.getAppName(), new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String s) {
                                ToastUtils.show(ImageEditActivity.this, s);
                                return null;
                            }
                        }, Environment.DIRECTORY_PICTURES, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return null;
                            }
                        });
            } else {
                // Older versions move the file to the public pictures folder. The new name is
                // hei_, then the current milliseconds, then the suffix that getFileSuff takes from
                // the result.
                String resultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + File.separator + "hei_" + System.currentTimeMillis() + ImageEditFactory.getFileSuff(getResultPath());
                File file = new File(getResultPath());
                // renameTo moves the file, so the cached result no longer exists at its old path
                // after saving. When the move fails the editor stays open with the result.
                if (!file.renameTo(new File(resultPath))) {
                    ToastUtils.show(this, R.string.image_edit_save_failed);
                    return false;
                }
                ToastUtils.show(this, resultPath);
            }

            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing ImageEdit clears its cache and drops the results of tasks still running, so
        // their callbacks do not reach this closing screen.
        if (mImageEdit != null) {
            mImageEdit.release(this);
        }
        mUnbinder.unbind();
    }
}
