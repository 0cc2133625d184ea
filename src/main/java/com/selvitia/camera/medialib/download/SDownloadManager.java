/*
 * Queues HTTP downloads on one background thread and relays their progress and results to a
 * listener. addTask wraps each url in an SDownloadTask and submits it to a single-thread executor,
 * so tasks run one after another in the order added. Each task calls back into this class from the
 * worker thread, and those callbacks post messages to DHandler, which calls _updateListener and so
 * the OnSDownloadListener. The batch counters are shared between the worker callbacks and the
 * handler, and reSet clears them and cancels the queue before a new batch starts.
 */
package com.selvitia.camera.medialib.download;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.videolan.libvlc.WeakHandler;

public class SDownloadManager implements SDownloadTaskListener{

    private OnSDownloadListener mDownloadListener;
    private ExecutorService mExecutor;
    private List<SDownloadTask> mTasks;
    private List<Future<?>> mFutures;
    /**
     * Built on WeakHandler, so messages arriving after this manager is gone are dropped (see
     * handleMessage).
     */
    private DHandler mHandler = new DHandler(this);

    private int mTaskCount;
    /**
     * One-based position of the running task, raised by onStartDownload; it equals mTaskCount once
     * the last queued task has started.
     */
    private int mCurrentTaskId;
    private int mSuccCount;
    private int mErrorCount;
    /**
     * Error code of the task that closed the batch; while it holds ERROR_ENOSPC, later finish
     * callbacks are ignored until reSet.
     */
    private int mErrorCode;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISH = 2;
    public static final int MSG_FINISHALL = 3;

    public static final String FINISHCOUNT ="finishCount";
    public static final String TASKCOUNT ="taskCount";
    public static final String PROGRESS ="progress";

    /**
     * May be called many times; each call raises mTaskCount, which onFinishDownload compares with
     * mCurrentTaskId to spot the last task.
     */
    public void addTask(String url, String localPath)
    {
        if(mExecutor == null)
            mExecutor = Executors.newSingleThreadExecutor();
        if(mTasks == null)
            mTasks = new ArrayList<SDownloadTask>();
        if(mFutures  == null)
            mFutures = new ArrayList<Future<?>>();
        SDownloadTask task = new SDownloadTask(url,localPath,this);
        mTasks.add(task);
        mFutures.add(mExecutor.submit(task));
        mTaskCount++;
    }

    public void reSet(){
        mTaskCount = 0;
        mCurrentTaskId = 0;
        mSuccCount = 0;
        mErrorCount = 0;
        mErrorCode =0;
        // Cancelling also drops queued handler messages, and a cancelled task reports no finish,
        // so no stale progress or finish reaches the listener after a reset.
        cancelAllTask();
        if(mTasks!=null)
            mTasks.clear();
        if(mFutures!=null)
            mFutures.clear();
    }

    /**
     * Sets each task's cancel flag, which the task checks after every read, interrupts the
     * futures, then drops undelivered messages; does nothing before the first addTask.
     */
    public void cancelAllTask(){
        if(mTasks ==null || mFutures==null)
            return;
        for(SDownloadTask task:mTasks){
            task.cancel();
        }
        for(Future<?> future:mFutures){
            future.cancel(true);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgress(int taskId, int percent, long current, long total,boolean immediately) {
        Bundle bundle =new Bundle();
        bundle.putInt(FINISHCOUNT,mCurrentTaskId);
        bundle.putInt(TASKCOUNT,mTaskCount);
        bundle.putInt(PROGRESS,percent);

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_PROGRESS;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void onStartDownload(){
        mCurrentTaskId ++;
    }

    @Override
    public void onFinishDownload(String localPath, int errorCode){
        if (mErrorCode == SDownloadTask.ERROR_ENOSPC)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_FINISH;
        msg.obj = localPath;
        msg.sendToTarget();
        if (errorCode==0)
            mSuccCount++;
        if(errorCode > 0)
            mErrorCount ++;
        // Because tasks run one at a time, the finish seen when mCurrentTaskId equals mTaskCount
        // comes from the last task; with three tasks added, the third start sets it to 3. A
        // no-space error ends the batch early.
        if(mCurrentTaskId == mTaskCount || errorCode == SDownloadTask.ERROR_ENOSPC){
            mErrorCode = errorCode;
            Message finishAllMsg = mHandler.obtainMessage();
            finishAllMsg.what = MSG_FINISHALL;
            finishAllMsg.sendToTarget();
        }
    }

    @Override
    public void onErrorDownload() {
    }

    private class DHandler extends WeakHandler<SDownloadManager> {

        public DHandler(SDownloadManager manager) {
            super(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SDownloadManager owner = getOwner();
            // The owner may already be collected, in which case the message is dropped.
            if(owner == null) return;

            if (msg.what == MSG_PROGRESS){
                Bundle b = msg.getData();
                int taskFinishCount = b.getInt(FINISHCOUNT);
                int taskCount = b.getInt(TASKCOUNT);
                int progress = b.getInt(PROGRESS);
                owner._updateListener(taskFinishCount,taskCount,progress,false,null,false);
            }else if (msg.what == MSG_FINISH){
                String localPath =(String) msg.obj;
                owner._updateListener(0,0,0,true,localPath,false);
            } else if (msg.what == MSG_FINISHALL) {
                owner._updateListener(0,0,0,false,null,true);
            }
        }
    }

    public void setDownloadListener(OnSDownloadListener downloadListener)
    {
        mDownloadListener = downloadListener;
    }

    /**
     * Dispatches one handler message on the handler's thread; setDownloadListener must have been
     * called before any message is handled. For a no-space end it cancels the remaining tasks
     * before reporting the totals.
     */
    public void _updateListener(int taskFinishCount,int taskCount,int percent,boolean isFinish,String localPath,boolean isall){
        if(isFinish){
            mDownloadListener.onSDownloadFinish(localPath);
        }else if(!isall){
            mDownloadListener.onSDownload(taskFinishCount,taskCount,percent);
        }
        if(isall){
            if(mErrorCode == SDownloadTask.ERROR_ENOSPC){
                cancelAllTask();
            }
            mDownloadListener.onAllDownloadFinish(mSuccCount,mErrorCount,mErrorCode);
        }
    }



    /**
     * Callbacks made from the handler thread: per-chunk progress, one call per finished task, and
     * one call at the batch end.
     */
    public interface OnSDownloadListener
    {
        public abstract void onSDownload(int taskFinishCount, int taskCount,int percent);
        public abstract void onSDownloadFinish(String localPath);
        public abstract void onAllDownloadFinish(int succCount,int errorCount,int errorCode);
    }
}
