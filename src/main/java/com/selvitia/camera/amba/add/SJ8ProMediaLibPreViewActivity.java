/*
 * Hosts a ViewPager that browses a list of camera media items, one SJ8ProMediaLibPreFragment per
 * item. The list comes from the EX_DATAS extra or, if that is absent, from
 * MediaListFragment.bigData, and the title shows the page number and total. Deleting asks for
 * confirmation, then removes the file from the camera, the list and the adapter, posts
 * EVENT_UPDATEVIEW with the old position, and closes the screen once nothing is left. Views are
 * bound with ButterKnife in onCreate and unbound in onDestroy.
 */
package com.selvitia.camera.amba.add;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvitia.camera.R;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.medialib.download.SDownloadManager;
import com.selvitia.camera.medialib.medialist.MediaListFragment;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 浏览媒体库
 *
 */
public class SJ8ProMediaLibPreViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener ,SDownloadManager.OnSDownloadListener {
    public static String EX_DATAS = "DATAS";                            // 数据集
    public static String EX_INDEX = "INDEX";                            // 打开第几项
    public static String EX_ISCAM360 = "ISCAM360";                      // 是否需要切割图片
    public static String EX_DATATYPE = "DATE_TYPE";                     // 数据类型
    public static String EX_ISSJ8STAR = "IS_SJ8STAR";                   // 是不是sjStar

    /**
     * Posted after a download finishes. The event's object is the pager index of the page whose
     * download state changed.
     */
    public static final String EVENT_REFRESH_DOWNLOAD_STATUS = "event_refresh_download_status";


    /**
     * Posted after a delete. The event's object is the position that was removed.
     */
    public static final String EVENT_UPDATEVIEW = "updateview";

    /**
     * Taken from EX_DATATYPE and attached to both events so receivers can tell which list they
     * refer to. It is public because the fragment reads it.
     */
    public int mDataType;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.vp_vpg)
    ViewPager mVpVpg;

    private ArrayList<MediaModel> mDatas;                 // 当前会话中的数据
    private boolean mIs360;                              // 是否是360

    private boolean isSJ8Pro;
    private Unbinder mUnbinder;
    private SJ8VpContainerAdapter mVpContainerAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_media_pre_view_sj8);
        mUnbinder = ButterKnife.bind(SJ8ProMediaLibPreViewActivity.this);
        Intent intent = getIntent();
        // Without an intent, the views stay bound but no adapter is set, so the pager stays empty.
        if (intent == null) return;

        mDatas = intent.getParcelableArrayListExtra(EX_DATAS);
        if (mDatas == null) {
            // The cast needs bigData to really be an ArrayList, or a ClassCastException is thrown
            // here.
            mDatas = (ArrayList<MediaModel>) MediaListFragment.bigData;
        }
        int startIndex = intent.getIntExtra(EX_INDEX, 0);
        mIs360 = intent.getBooleanExtra(EX_ISCAM360, false);
        mDataType = intent.getIntExtra(EX_DATATYPE, 0);
        isSJ8Pro= intent.getBooleanExtra(EX_ISSJ8STAR,false);

        mVpContainerAdapter = new SJ8VpContainerAdapter(getSupportFragmentManager());
        for (int i=0;i<mDatas.size(); i++) {
            SJ8ProMediaLibPreFragment pagerFragment = new SJ8ProMediaLibPreFragment();
            Bundle args = new Bundle();
            args.putParcelable("data", mDatas.get(i));
            pagerFragment.setArguments(args);
            mVpContainerAdapter.addFragment(pagerFragment);
        }

        mVpVpg.setAdapter(mVpContainerAdapter);
        // EX_INDEX is one-based. A value of 3 selects page index 2 and sets the title to "3/10"
        // for ten items.
        mVpVpg.setCurrentItem(startIndex - 1);
        mTvTitle.setText(startIndex + "/" + mDatas.size());
        mVpVpg.addOnPageChangeListener(this);

    }



    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:

                break;
        }
    }



    public void delete(){
        // The index is captured when the dialog opens, and that item is the one removed on
        // confirm.
        final int position =  mVpVpg.getCurrentItem();
        AlertDialog.Builder builder = new AlertDialog.Builder(SJ8ProMediaLibPreViewActivity.this);
        builder.setMessage(getString(R.string.isDelete));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaModel mediaModel = mDatas.get(position);
                // The camera delete is started with a null callback, so the local list and pager
                // are updated right away without waiting for the camera's result.
                SJCamManager.getCamera().deleteMediaFile(mediaModel.getPath(),null);
                mDatas.remove(position);
                mVpContainerAdapter.deleteItem(mVpContainerAdapter.getFragment( mVpVpg.getCurrentItem()));
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop the
                // removed page and lay out the rest again.
                mVpContainerAdapter.notifyDataSetChanged();
                mTvTitle.setText(( mVpVpg.getCurrentItem() + 1) + "/" + mDatas.size());
                EventModel em = new EventModel(EVENT_UPDATEVIEW, mDataType);
                em.setObj(position);
                EventBusUtils.post(em);
                if (mDatas.size() == 0) {
                    // Closes the screen once the last item is deleted, so no empty pager is left.
                    finish();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page 0 of 5 shows "1/5".
        mTvTitle.setText((position + 1) + "/" + mDatas.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }



    @Override
    public void onSDownloadFinish(String localPath) {
        if (localPath != null) {
            localPath.toLowerCase();
            EventModel update = new EventModel(EVENT_REFRESH_DOWNLOAD_STATUS, mDataType);
            update.setObj(mVpVpg.getCurrentItem());
            update.send();
        }
    }

    @Override
    public void onSDownload(int taskFinishCount, int taskCount, int percent) {

    }

    @Override
    public void onAllDownloadFinish(int succCount, int errorCount, int errorCode) {

    }



    @Override
    public void onBackPressed() {
            if (isSJ8Pro){
                // RESULT_OK is set only when EX_ISSJ8STAR was true. In every other case the result
                // is left unchanged.
                setResult(Activity.RESULT_OK);
            }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound view fields and the back-button listener.
        mUnbinder.unbind();
    }




    /**
     * Keeps prebuilt fragments in insertion order. getItem returns the same instance each time
     * instead of creating a new one.
     */
    public static class SJ8VpContainerAdapter extends FragmentPagerAdapter {
        private List<SJ8ProMediaLibPreFragment> fragments = new ArrayList<>();

        public SJ8VpContainerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(SJ8ProMediaLibPreFragment fragment) {
            fragments.add(fragment);
        }

        public SJ8ProMediaLibPreFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        private void deleteItem(SJ8ProMediaLibPreFragment fragment){
            // Fragment equality is by identity, so this removes exactly the instance passed in.
            fragments.remove(fragment);
        }

        @Override
        public long getItemId(int position) {
            // Each fragment's hashCode serves as its id. FragmentPagerAdapter tags pages by id, so
            // after a delete the remaining fragments keep their tags even though their positions
            // shift.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Treats every page as changed, so notifyDataSetChanged rebuilds the visible pages
            // after a delete.
            return POSITION_NONE;
        }
    }

}
