/*
 * Shows media found by MediaScanTask in a two-column grid and opens AlbumPreviewActivity at a
 * tapped item. newFragment stores the media type in the arguments. onViewCreated reads that type,
 * starts a scan and builds the grid. The scan's callback refills the shared mDatas list and
 * refreshes the adapter. onStart starts another scan whenever MediaScanTask.isRefresh() reports
 * true.
 */
package com.selvitia.camera.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.AlbumPreviewActivity;
import com.selvitia.camera.MediaScanTask;
import com.selvitia.camera.R;
import com.selvitia.camera.model.AlbumItemModel;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.widget.adapter.AlbumSubAdapter;
import com.selvitia.camera.widget.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumSubFragment extends Fragment implements MediaScanTask.CallBack, CommonAdapter.CommonClickListener {
    private static final String ARG_TYPE = "type";

    public static AlbumSubFragment newFragment(int type)
    {
        AlbumSubFragment fragment = new AlbumSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView mRecyclerView;
    /**
     * Created once and afterwards only cleared and refilled, so the adapter built on it keeps
     * holding this same list instance.
     */
    private List<AlbumItemModel> mDatas = new ArrayList<AlbumItemModel>();
    private AlbumSubAdapter mAdapter;
    /**
     * Stays 0 when the fragment has no arguments, and refreshAlbum scans only for values above 0.
     */
    private int mType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(getContext());
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // TYPE_IMAGE is used only when the bundle exists but lacks the key; with no bundle
            // mType keeps 0 and no scan starts.
            mType = bundle.getInt(ARG_TYPE,AlbumItemModel.TYPE_IMAGE);
        }
        refreshAlbum();

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent)
            {
                // The base call zeroes outRect, so bottom stays 0 and the gap between rows comes
                // from the next row's top margin.
                super.getItemOffsets(outRect, itemPosition, parent);
                Resources resources = getResources();
                int margin = resources.getDimensionPixelSize(R.dimen.album_margin);
                outRect.top = margin;
                outRect.right = margin;
                outRect.left = margin;
            }
        });
        mAdapter = new AlbumSubAdapter(getContext(),mDatas);
        mAdapter.addCommonClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mRecyclerView.setAdapter(mAdapter);
    }


    public void refreshAlbum() {
        // Non-positive types, including the 0 left when no arguments were set, start no scan.
        if(mType > 0)
        {
            MediaScanTask task = new MediaScanTask(getContext(), FileUtils.getMediaPath(),mType);
            task.setResultCallback(this);
            task.execute();
        }
    }



    @Override
    public void onScanResultCallback(List<AlbumItemModel> datas)
    {
        mDatas.clear();
        mDatas.addAll(datas);
        // The whole list was replaced, so every cell is redrawn rather than single items.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommonClick(int position)
    {
        // Adapter positions are mapped to indexes in mDatas, and the whole list is passed on so
        // the preview starts at the tapped item.
        int index = mAdapter.getIndexForPosition(position);
        AlbumPreviewActivity.open(getContext(),mDatas,index);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment comes back into view, so a set refresh flag triggers
        // a rescan then.
        if(MediaScanTask.isRefresh())
        {
            Console.log("刷新媒体库");
            refreshAlbum();
        }
    }
}
