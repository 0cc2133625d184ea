/*
 * Full-screen pager over a list of album items passed in as JSON, with a title showing the
 * position out of the total. The toolbar share action sends the current file to other apps,
 * tapping a video opens the system player, and the edit button opens an image editor. Delete uses
 * a system confirmation request on Android R and above, and a local dialog with direct file
 * removal below it. Both paths remove the item from mDatas, refresh the adapter and title, and
 * close the screen when nothing is left.
 */
package com.selvitia.camera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvitia.camera.ImageEditLib.ImageEditActivity;
import com.selvitia.camera.event.RefreshMediaEvent;
import com.selvitia.camera.model.AlbumItemModel;
import com.selvitia.camera.utils.EventBusUtils;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.GsonUtils;
import com.selvitia.camera.widget.adapter.AlbumPreviewPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册预览
 */
public class AlbumPreviewActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, AlbumPreviewPagerAdapter.OnAlbumPreviewItemClickListener {

    /**
     * Intent extra keys shared by open and onCreate.
     */
    private static final String ARG_DATA = "data";
    private static final String ARG_POSITION = "position";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.vpager)
    ViewPager mVpager;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    private Unbinder mUnbinder;

    private String TAG = getClass().getSimpleName();
    /**
     * Backing list for the adapter. The pager, the title and both delete paths index into it, so
     * every removal is followed by notifyDataSetChanged.
     */
    private List<AlbumItemModel> mDatas;
    private AlbumPreviewPagerAdapter mAdapter;
    private ActivityResultLauncher<IntentSenderRequest> mDeleteFileLauncher;
    /**
     * Index of the item waiting for system delete confirmation, or -1 when none is pending; it is
     * set in deleteAboveAndroidR and read in the launcher callback.
     */
    private int deleteFileCurrentItem = -1;

    /**
     * 打开相册预览
     */
    public static void open(Context context, List<AlbumItemModel> datas, int position) {
        // The list is serialized to a JSON string so it can travel as a plain string extra, and
        // onCreate parses it back with the same helper.
        Intent intent = new Intent(context, AlbumPreviewActivity.class);
        intent.putExtra(ARG_DATA, GsonUtils.listToJson(datas));
        intent.putExtra(ARG_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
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

        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "Intent is empty!!!");
            finish();
            return;
        }

        String data = intent.getStringExtra(ARG_DATA);
        mDatas = GsonUtils.jsonToList(data, AlbumItemModel.class);

        // Falls back to the first page when no position was passed.
        int startPos = intent.getIntExtra(ARG_POSITION, 0);

        mAdapter = new AlbumPreviewPagerAdapter(mDatas, this);
        mVpager.setAdapter(mAdapter);
        mVpager.setCurrentItem(startPos);
        mVpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Titles are 1-based: selecting page index 2 of a 5-item list shows "3/5".
                syncTitle(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the first item decides the edit button's visibility, so a list that starts with a
        // video hides editing on every page.
        if (mDatas != null && mDatas.size() > 0 ) {
            boolean isVideo = mDatas.get(0).isVideo();
            mIvEdit.setVisibility(isVideo ? View.GONE : View.VISIBLE);
            syncTitle(mVpager.getCurrentItem() + 1);
        }

        // Registered inside onCreate because the activity result API needs registration before the
        // activity starts. The callback acts only on RESULT_OK, so a declined request leaves both
        // the list and deleteFileCurrentItem unchanged.
        mDeleteFileLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (deleteFileCurrentItem != -1) {
                        // Removal and the adapter refresh happen before syncTitle, so the total
                        // reflects the shorter list: deleting index 1 of 4 shows "2/3".
                        mDatas.remove(deleteFileCurrentItem);
                        mAdapter.notifyDataSetChanged();
                        MediaScanTask.refresh();
                        // After removal, index deleteFileCurrentItem already holds the next item.
                        syncTitle(deleteFileCurrentItem + 1);

                        // 刷新完图片后，如果没有图片了就关闭界面
                        if (mDatas.isEmpty()) {
                            finish();
                        }

                        // Reset so that a later result with no pending delete does nothing.
                        deleteFileCurrentItem = -1;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether or not anything was deleted.
        EventBusUtils.post(new RefreshMediaEvent());
        super.onDestroy();
        mUnbinder.unbind();
    }

    private void syncTitle(int curItem) {
        // Shows curItem against the current list size; callers pass a 1-based position.
        setTitle(curItem + "/" + mDatas.size());
    }

    @OnClick(R.id.iv_delete)
    public void onDeleteClick() {
        // AndroidR+来适配文件的删除操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteAboveAndroidR();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_file_tips)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteBelowAndroidR();
                        }
                    })
                    .show();
        }
    }

    @OnClick(R.id.iv_edit)
    public void onImageEditClick() {
        int curItem = mVpager.getCurrentItem();
        AlbumItemModel albumItemModel = mDatas.get(curItem);
        String path = albumItemModel.getPath();
        ImageEditActivity.open(this, path);
    }

    /**
     * AndroidR文件删除操作
     */
    private void deleteAboveAndroidR() {
        // Saved before launching so the result callback knows which entry to drop.
        deleteFileCurrentItem = mVpager.getCurrentItem();

        AlbumItemModel albumItemModel = mDatas.get(deleteFileCurrentItem);
        // This path deletes through the item's media-store Uri, not its file path.
        Uri mediaUri = Uri.parse(albumItemModel.getMediaUri());
        List<Uri> uris = new ArrayList<>();
        uris.add(mediaUri);

        // Repeats the caller's SDK check so that createDeleteRequest is only reached on R and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The system shows its own confirmation, and the outcome arrives in the launcher
            // callback registered in onCreate.
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(App.getContext().getContentResolver(), uris);
            mDeleteFileLauncher.launch(new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build());
        }
    }

    /**
     * AndroidR以下文件删除操作
     */
    private void deleteBelowAndroidR() {
        int curItem = mVpager.getCurrentItem();

        // Moves to the next page first when one exists. Example: with 5 items viewed at index 2,
        // the pager moves to 3, index 2 is removed, and the title becomes "3/4".
        if (curItem < mDatas.size() - 1) {
            mVpager.setCurrentItem(curItem + 1);
        }

        // The path is read before removal because the entry leaves mDatas on the next call.
        AlbumItemModel albumItemModel = mDatas.get(curItem);
        String path = albumItemModel.getPath();
        mDatas.remove(curItem);
        mAdapter.notifyDataSetChanged();
        // The file is deleted directly, then its path is scanned so the media store can update its
        // record for it.
        FileUtils.delete(path);
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        MediaScanTask.refresh();
        syncTitle(curItem + 1);

        // 刷新完图片后，如果没有图片了就关闭界面
        if (mDatas.isEmpty()) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Only the share item is handled, yet every click is reported as consumed by returning
        // true.
        if (id == R.id.menu_share) {
            int curItem = mVpager.getCurrentItem();
            AlbumItemModel albumItemModel = mDatas.get(curItem);
            shareContent(albumItemModel.isImage(), albumItemModel.getPath());
        }

        return true;
    }

    /**
     * 分享图片或视频给第三方
     * @param isImage 是否为图片类型
     * @param path 文件路径
     */
    private void shareContent(boolean isImage, String path) {
        String type = isImage ? "image" : "video";

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.setType(type + "/*");//设置分享内容的类型
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配Android7.0文件共享，添加配置Uri
            uri = FileProvider.getUriForFile(this, "com.orllo.camera.fileProvider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Wrapped in a chooser with an empty title so the user picks the target app each time.
        shareIntent = Intent.createChooser(shareIntent, "");
        startActivity(shareIntent);
    }


    /**
     * 调用系统播放器播放视频
     * @param path 文件路径
     */
    public void playVideoForSys(String path) {
        // Picks the Uri the same way shareContent does, and the read-permission flag lets the
        // player open the content Uri. Any exception, such as no app being able to play video, is
        // caught and dropped, so the tap then does nothing.
        Uri uri;
        try {
            Intent playIntent = new Intent();
            playIntent.setAction(android.content.Intent.ACTION_VIEW);
            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 适配Android7.0文件共享，添加配置Uri
                uri = FileProvider.getUriForFile(this, "com.orllo.camera.fileProvider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }
            playIntent.setDataAndType(uri, "video/*");
            startActivity(playIntent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAlbumPreviewItemClick(int position) {
        // 如果是视频则调用系统播放器播放
        AlbumItemModel albumItemModel = mDatas.get(position);
        // Taps on images are ignored; only video items start playback.
        if (albumItemModel.isVideo()) {
            playVideoForSys(albumItemModel.getPath());
        }
    }
}
