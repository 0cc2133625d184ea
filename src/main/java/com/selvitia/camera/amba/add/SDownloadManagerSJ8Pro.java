/*
 * Downloads a queue of camera files one at a time. start leads to MSG_START_GET, whose handling
 * takes the entry at mCurrentPosition and calls getFile. getFile registers the phone's IP,
 * requests the file, receives its bytes and, when the camera reports an MD5, checks the local copy
 * and calls finishDown. finishDown posts MSG_FINISH, which schedules the next request, and also
 * posts MSG_FINISHALL after the last file or on ERROR_ENOSPC. Camera callbacks and the handler
 * share the counters and flags, and setDownloadListener must be called before start.
 */
package com.selvitia.camera.amba.add;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvitia.camera.amba.AmbaCamResponse;
import com.selvitia.camera.amba.AmbaCamera;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.medialib.download.SDownloadManager;
import com.selvitia.camera.medialib.download.SDownloadTaskListener;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.MD5Utils;
import com.selvitia.camera.utils.SJCamTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.WeakHandler;

/**Pro
 * 文件下载管理类
 * <p>
 * 1 这个里面 进度在传过来后 调一次socket 不断接收
 */
public class SDownloadManagerSJ8Pro {

    /**
     * Files are fetched one at a time, in order; mCurrentPosition is advanced when a socket
     * receive starts, or when a file's request has failed for good, not when a file ends.
     */
    private List<DownFileBean> mTaskList;
    /**
     * Counts files that ended with a positive error code.
     */
    private int mErrorCount;
    /**
     * Code of the file that triggered the finish-all report; it is read when that report is
     * handled.
     */
    private int mErrorCode;
    /**
     * Counts files that ended with code 0.
     */
    private int mSuccCount;
    private SDownloadManager.OnSDownloadListener mDownloadListener;
    private int mCurrentPosition = 0;
    /**
     * Retries used for the current file; reset to 0 on every MSG_START_GET.
     */
    private int mRepeatCount = 0;
    /**
     * Shared by start, retries, MD5 checks and reports; cancelAllTask removes every pending
     * message and runnable from it.
     */
    private DHandler mHandler = new DHandler(this);
    private AmbaCamera mAmbaCamera;
    private String mIPAddress;
    /**
     * Set by cancelAllTask and checked before each request and in the client-info reply, so
     * pending work stops after a cancel.
     */
    private boolean stopGet;
    private static final int DELAY_TIME = 300;
    private boolean startGet;
    private boolean pauseGet;
    private SDownloadTaskSJ8Pro mDownloadTask;

    public SDownloadManagerSJ8Pro(Context context) {
        mTaskList = new ArrayList<>();
        mIPAddress = SJCamTools.getIpAddress(context);
        mAmbaCamera = SJCamManager.getCamera();
        mDownloadTask = new SDownloadTaskSJ8Pro();


    }

    public void addTask(String url, String localPath) {
        DownFileBean downFileBean = new DownFileBean();
        downFileBean.setUrl(url);
        downFileBean.setLocalPath(localPath);
        mTaskList.add(downFileBean);
    }

    public void start() {
        // An empty queue returns at once, and the listener gets no finish-all report.
        if (mTaskList.size() == 0)  //空任务
            return;

        // The start is delayed twice, DELAY_TIME here and again in the message, about 600 ms
        // before the first request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the flags here lets a manager that was cancelled earlier run again.
                pauseGet = false;
                stopGet = false;
                startGet = true;
                mHandler.sendEmptyMessageDelayed(MSG_START_GET, DELAY_TIME);
            }
        }, DELAY_TIME);
    }

    private static final int MSG_START_GET = 1;
    public static final int MSG_FINISH = 2;  //完成一个文件的下载
    public static final int MSG_FINISHALL = 3;
    public static final int MSG_PROGRESS = 4;
    public static final String FINISHCOUNT = "finishCount";
    public static final String TASKCOUNT = "taskCount";
    public static final String PROGRESS = "progress";

    private void getFile(String url, String cachePath) {
        /**
         * http://192.168.42.1/SD/xxx.jpg 转为 /tmp/SD0/xxx.jpg
         */
        String socketUrl = url.replace("http://" + SJCamera.AMBAHOST, "/tmp");
        // Only the /tmp/SD/ prefix is renamed; other paths pass through unchanged.
        String cameraPath = socketUrl.replace("/tmp/SD/", "/tmp/SD0/");
        if (mAmbaCamera != null)
            mAmbaCamera.sendClientInfo(mIPAddress, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse sjCamResponse) {
                    // A cancel that arrives between the request and this reply ends the chain
                    // here, with no retry and no finish report.
                    if (pauseGet || stopGet) //停止了就不用继续发送了
                        return;

                    if (sjCamResponse.isSuccess()) {
                        // The reply carries the file size, which startSocket passes to the
                        // receiver.
                        mAmbaCamera.getFile(cameraPath, new SJCamResponseListener<SJCamResponse>() {
                            @Override
                            public void onResponseSuccess(SJCamResponse camResponse) {
                                // url 和 字节大小
                                if (camResponse.isSuccess()) {
                                    // 接受socket
                                    startSocket(cachePath, camResponse);

                                    //收到这个MD5 才做校验
                                    mAmbaCamera.addDownBitmapEventListener(new DownBitmapEvent() {
                                        // Receives the camera's MD5 string, while fileSize is only
                                        // logged; the check runs on the handler 500 ms later.
                                        @Override
                                        public void onGetFileComplete(final String bitmapMd5, long fileSize) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Reception is stopped before the local file is
                                                    // hashed.
                                                    mDownloadTask.stopReceive();
                                                    String localMd5 = null;
                                                    // Any exception while hashing leaves localMd5 null,
                                                    // which the check below treats as a mismatch.
                                                    try {
                                                        if (FileUtils.isFileValid(cachePath))
                                                            localMd5 = MD5Utils.md5(new File(cachePath));//失败的话  cachePath文件是不存在的
                                                    } catch (Exception e) {

                                                    }
                                                    Log.d("cachePath>>下载", new File(cachePath).length() + ">>fileSize" + fileSize);
                                                    //跟相机返回的MD5比较
                                                    if (TextUtils.isEmpty(localMd5) || TextUtils.isEmpty(bitmapMd5) || !TextUtils.equals(localMd5.trim(), bitmapMd5.trim())) {
                                                        // A file that fails the check is deleted, so no
                                                        // unverified copy stays at cachePath, and it is
                                                        // counted as an error.
                                                        FileUtils.delete(cachePath);
                                                        finishDown(cachePath, SDownloadTaskSJ8Pro.ERROR_UNKNOWN);
                                                    } else
                                                        finishDown(cachePath, 0);
                                                }
                                            }, 500);
                                        }
                                    });

                                } else {
                                    failGet(url, cachePath);
                                }
                            }

                            @Override
                            public void onResponseError() {
                                failGet(url, cachePath);
                            }
                        });
                    } else {
                        failGet(url, cachePath);
                    }
                }

                @Override
                public void onResponseError() {
                    failGet(url, cachePath);
                }
            });
    }

    /**
     * A failed request is retried; once the retries are used up the file ends as failed and the
     * next one is asked for.
     */
    private void failGet(String url, String cachePath) {
        // Once mRepeatCount reaches 3, no more retries are scheduled.
        if (!repeatGet(url, cachePath)) {
            // The socket step that normally advances the position never ran for this file, so the
            // position is advanced here before the finish check.
            mCurrentPosition++;
            finishDown(cachePath, SDownloadTaskSJ8Pro.ERROR_UNKNOWN);
        }
    }

    private void startSocket(String cachePath, SJCamResponse sjCamResponse) {

        // The cast requires the camera's reply to be an AmbaCamResponse.
        mDownloadTask.startReceive(cachePath, ((AmbaCamResponse) sjCamResponse).getSize(), new SDownloadTaskListener() {
            @Override
            public void onStartDownload() {
                // Because the position advances at start, progress for the second of three files
                // reads 2 of 3 while that file downloads.
                mCurrentPosition++;
            }

            @Override
            public void onFinishDownload(String path, int errorCode) {
            }

            @Override
            public void onErrorDownload() {

            }

            @Override
            public void onProgress(int currentPosition, int size, long currentTime, long totalTime, boolean finish) {

                // The values travel in a Bundle so the handler can report them from its own
                // thread.
                Bundle bundle = new Bundle();
                bundle.putInt(FINISHCOUNT, mCurrentPosition);
                bundle.putInt(TASKCOUNT, mTaskList.size());
                bundle.putInt(PROGRESS, size);

                Message message = mHandler.obtainMessage();
                message.what = MSG_PROGRESS;
                message.setData(bundle);
                message.sendToTarget();
            }
        });
    }
    /*
    * 完成, 一个文件
    * */
    private void finishDown(String fileName, int errorCode) {

        // obj holds the path only on success, so the listener gets null for a failed file.
        Message message = mHandler.obtainMessage();
        message.what = MSG_FINISH;
        message.obj = errorCode == 0 ? fileName : null;
        message.sendToTarget();

        // Only 0 counts as success and only positive codes count as errors; a negative code counts
        // as neither.
        if (errorCode == 0)
            mSuccCount++;

        if (errorCode > 0)
            mErrorCount++;

        // Example with three tasks: once the third file has started, mCurrentPosition is 3, so its
        // finishDown also posts MSG_FINISHALL. On ERROR_ENOSPC the batch ends whatever the
        // position, and the MSG_START_GET already queued by MSG_FINISH is removed when the
        // finish-all report calls cancelAllTask.
        if (mCurrentPosition == mTaskList.size() || errorCode == SDownloadTaskSJ8Pro.ERROR_ENOSPC) {
            mErrorCode = errorCode;
            Message messageFinishAll = mHandler.obtainMessage();
            messageFinishAll.what = MSG_FINISHALL;
            messageFinishAll.sendToTarget();
        }

    }


    /*
      请求失败 重发三次
      */
    private boolean repeatGet(String url, String cachePath) {
        // The first request plus three retries gives at most four attempts per file. The count
        // goes 0, 1, 2, 3 across failures, and the fourth failure returns false.
        if (mRepeatCount >= 3) {
            return false;
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFile(url, cachePath);
                    mRepeatCount++;
                }
            }, DELAY_TIME); //间隔重发
            return true;
        }
    }

    /**
     * 重置状态
     */
    public void reSet() {
        // Counters are cleared here and not in cancelAllTask, so the ERROR_ENOSPC path, which
        // calls cancelAllTask, can still report the batch's counts.
        mTaskList.clear();
        mCurrentPosition = 0;
        mSuccCount = 0;
        mErrorCount = 0;
        mErrorCode = 0;
        cancelAllTask();
    }


    /**
     * 取消所有任务
     */
    public void cancelAllTask() {
        // stopGet blocks camera replies still in flight. Removing every handler message and
        // runnable drops pending starts, retries, delayed MD5 checks and unsent reports.
        stopGet = true;
        startGet = false;
        mTaskList.clear();
        mCurrentPosition = 0;
        mDownloadTask.stopReceive();
        mHandler.removeCallbacksAndMessages(null);

    }


    /**
     * 下载监听器
     */
    public void setDownloadListener(SDownloadManager.OnSDownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    /**
     * 更新界面
     */
    public void _updateListener(int currentTask, int taskCount, int progress, boolean isfinish, String path, boolean allfinish) {

        if (isfinish) {
            // path is null when this file failed.
            mDownloadListener.onSDownloadFinish(path);
        } else if (!allfinish) {
            mDownloadListener.onSDownload(currentTask, taskCount, progress);
        }

        if (allfinish) {

            // Cancelling before onAllDownloadFinish drops the rest of the queue; the counts
            // survive because cancelAllTask does not reset them.
            if (mErrorCode == SDownloadTaskSJ8Pro.ERROR_ENOSPC)
                cancelAllTask();

            mDownloadListener.onAllDownloadFinish(mSuccCount, mErrorCount, mErrorCode);

        }
    }



    // +++++++++++++++++++++++++++++++++++++++Handler START++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private class DHandler extends WeakHandler<SDownloadManagerSJ8Pro> {

        public DHandler(SDownloadManagerSJ8Pro owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are ignored once getOwner() returns null.
            SDownloadManagerSJ8Pro _self = getOwner();
            if (_self == null) {
                return;
            }

            boolean allfinish = false;
            boolean isfinish = false;
            String path = null;

            if (msg.what == MSG_PROGRESS) {

                Bundle data = msg.getData();
                int finishCount = data.getInt(FINISHCOUNT);
                int taskCount = data.getInt(TASKCOUNT);
                int progress = data.getInt(PROGRESS);

                _self._updateListener(finishCount, taskCount,progress, isfinish, path, allfinish);
            } else if (msg.what == MSG_FINISH) {

                // The next file is requested DELAY_TIME after each finish, whether it succeeded or
                // failed.
                mHandler.sendEmptyMessageDelayed(MSG_START_GET, DELAY_TIME); //接着发送下一个文件
                allfinish = false;
                isfinish = true;
                path = (String) msg.obj;
                _self._updateListener(0, 0, 0, isfinish, path, allfinish);
            } else if (msg.what == MSG_FINISHALL) {

                allfinish = true;
                isfinish = false;
                path = null;
                _self._updateListener(0, 0, 0, isfinish, path, allfinish); //所有都完成了

            }

            // Handled outside the chain above. mRepeatCount is reset so each file gets its own
            // retries.
            if (msg.what == MSG_START_GET) {
                mRepeatCount = 0;     //重设连接次数为0
                if (!pauseGet && !stopGet) {

                    if (mTaskList.size() > 0) {
                        // When mCurrentPosition has reached the queue size, nothing is requested,
                        // which ends the chain after the last file.
                        if (mTaskList.size() > mCurrentPosition) {
                            final DownFileBean task = mTaskList.get(mCurrentPosition);
                            getFile(task.getUrl(), task.getLocalPath());
                        }
                    }
                }
            }
        }
    }
    // +++++++++++++++++++++++++++++++++++++++Handler END++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

}
