package com.selvitia.camera.medialib.medialist;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selvitia.camera.BasePresenter;
import com.selvitia.camera.BaseView;
import com.selvitia.camera.model.MediaModel;

import java.util.List;

/**
 * MVP contract between the media list screen and its presenter.
 */
public interface MediaContract {
    interface View extends BaseView<Presenter> {
        void showMediaList(List<MediaModel> list);

        void showErrorTips();

        void showLoading();

        void showEmpty();

        void showComplete();

        /**
         * Progress is reported per uri; isFinished marks the last callback for that download.
         */
        void showMediaDownload(String uri, int progress, String path, boolean isFinished);

        /**
         * Lets the presenter skip view updates once the screen is no longer shown.
         */
        boolean isActive();

        /**
         * Called for each deleted item; isFinished marks the end of the delete batch.
         */
        void showMediaDelete(MediaModel model, String uri, int arg1, boolean isFinished);
    }

    interface Presenter extends BasePresenter {
        void getMediaList(int type);

        void downloadMedia(List<MediaModel> list);

        void deleteMedia(List<MediaModel> list);

        void gotoOnlinePlay(Context context, String photoUri);

        void cancelDownload();

        void cancelDelete();

        void openVideo(Context context, String uri);

        void gotoPre(Context context, Fragment fragment, List<MediaModel> list, int position);

        void release();
    }
}
