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
         * count is a label such as "2/5", or empty; path is a file just saved, or
         * empty. isFinished marks the last callback of the batch.
         */
        void showMediaDownload(String count, int progress, String path, boolean isFinished);

        /**
         * Lets the presenter skip view updates once the screen is no longer shown.
         */
        boolean isActive();

        /**
         * Called for each deleted item with a "deleted/total" label and the number deleted so far;
         * isFinished marks the end of the delete batch.
         */
        void showMediaDelete(MediaModel model, String count, int progress, boolean isFinished);
    }

    interface Presenter extends BasePresenter {
        void getMediaList(int type);

        void downloadMedia(List<MediaModel> list);

        void deleteMedia(List<MediaModel> list);

        void gotoOnlinePlay(Context context, String url);

        void cancelDownload();

        void cancelDelete();

        void openVideo(Context context, String path);

        void gotoPre(Context context, Fragment fragment, List<MediaModel> list, int position);

        void release();
    }
}
