/*
 * Queues file downloads on one background thread and relays their events to a single listener on
 * the handler's thread. Each request becomes a UNDLRunnable, which is kept in a synchronized list
 * and submitted to a single-thread executor. Runnables report through downloadRtn, which posts a
 * message. The handler turns that message into a listener call and drops finished runnables from
 * the list. The list, the current runnable and the stop state are shared: onStopDownload saves the
 * running runnable and shuts the executor down, and onResumeDownload puts it first and resubmits
 * the whole list to a fresh executor.
 */
package com.meltelin.un.tool.download;

import android.os.Handler;
import android.os.Message;

import com.meltelin.un.tool.util.UNLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UNDLTool implements UNDLRunnableListener{
    private static String TAG = "UNDLTool";
    private ExecutorService dlExecutorService;
    private List<UNDLRunnable> runnables;
    private Handler dlHandler;
    private UNDLToolCallbackListener callbackListener;

    private static UNDLTool instance = null;
    /**
     * Set when a start message arrives and cleared on success, cancel or fail, so exitDownload
     * cancels only a download that has reported its start.
     */
    private UNDLRunnable currentDLRunnable;

    public UNDLTool() {

        // Delivers download events reported by the runnables on the handler's thread
        dlHandler = new Handler() {
            public void handleMessage(Message msg) {
                UNDLRunnable runnable = (UNDLRunnable) msg.obj;
                switch (msg.what) {
                    case 100:
                        callbackDLSuccess(runnable);
                        break;
                    case 101:
                        callbackDLCancel(runnable);
                        break;
                    case 102:
                        callbackDLFail(runnable);
                        break;
                    case 103:
                        callbackDLStart(runnable);
                        break;
                    case 104:
                        callbackDLProgress(runnable);
                        break;
                    default:
                        break;

                }
            }
        };

        // Single calls are synchronized by the wrapper, but add-then-submit and remove-then-notify
        // lock the list explicitly so the steps are not interleaved.
        runnables = Collections.synchronizedList(new LinkedList<UNDLRunnable>());
        // One worker thread, so downloads run one at a time in submit order.
        dlExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static UNDLTool getInstance(){
        if(instance == null){
            instance = new UNDLTool();
        }
        return instance;
    }

    public boolean isDebug(){
        return UNDLLog.isDebug;
    }

    public void setDebug(boolean debug){
        UNDLLog.isDebug = debug;
    }

    public UNDLToolCallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(UNDLToolCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Duplicates are judged by file name alone, so a file whose name matches any listed runnable
     * is not queued again.
     */
    public void downloadFile(UNDLFile dlFile) {
        UNDLLog.debug_print(3,TAG, "downloadFile() dlFile.name = "+dlFile.getName());
        // A new request resumes the stopped downloads first, so a later onResumeDownload does
        // nothing until onStopDownload runs again.
        onResumeDownload();
        if(!checkExistDownloadFile(dlFile)) {
            UNDLRunnable runnable = new UNDLRunnable(dlFile, this);
            synchronized (runnables) {
                runnables.add(runnable);
                // exitDownload nulls the executor, so a request after a stop or exit needs a fresh
                // one.
                if(dlExecutorService == null){
                    dlExecutorService = Executors.newSingleThreadExecutor();
                }
                dlExecutorService.submit(runnable);
            }
        }else{
            UNDLLog.debug_print(3,TAG, "downloadFile() dlFile.name = "+dlFile.getName()+" EXIST!");
        }

    }

    /**
     * shutdownNow discards queued tasks but leaves them in the list, and the null executor makes
     * the next submit create a new one.
     */
    public void exitDownload() {
        UNDLLog.debug_print(0,TAG, "exitDownload()");
        if(currentDLRunnable != null){
            currentDLRunnable.cancelDownload();
        }
        if (dlExecutorService != null) {
            dlExecutorService.shutdownNow();
            dlExecutorService = null;
        }
    }

    /**
     * Resets a static flag on UNDLRunnable, so it is shared by every runnable rather than one
     * download.
     */
    public void DownLoad(){
        UNDLLog.debug_print(0,TAG, "setIsCancleDownLoad()");
        UNDLRunnable.isCancelDownload = false;
    }

    /**
     * Only empties the list; tasks already submitted to the executor still run.
     */
    public void cleanRunnables() {
        UNLog.debug_print(0,TAG, "cleanRunnables()");
        runnables.clear();
    }

    /**
     * True from onStopDownload until the next onResumeDownload.
     */
    private boolean inOnStopDownload = false;
    private UNDLRunnable onstopSavedRunnable;
    public void onStopDownload() {
        UNDLLog.debug_print(0,TAG, "onStopDownload()");
        // If nothing is running, any runnable saved by an earlier stop is kept.
        if(currentDLRunnable != null) {
            onstopSavedRunnable = currentDLRunnable;
        }
        exitDownload();
        inOnStopDownload = true;
    }

    public void onResumeDownload() {
        UNDLLog.debug_print(0,TAG, "onResumeDownload()");
        // Returns at once unless stopped, so repeated resumes do not submit the list twice.
        if(!inOnStopDownload) {
            return;
        }
        inOnStopDownload = false;
        if(onstopSavedRunnable != null){
            // Index 0 makes it run first: list [B, C] with saved A becomes [A, B, C] and runs A,
            // B, C.
            runnables.add(0,onstopSavedRunnable);
            onstopSavedRunnable = null;
        }
        int size = runnables.size();
        if (size > 0) {
            if(dlExecutorService == null){
                dlExecutorService = Executors.newSingleThreadExecutor();
            }
            // Every listed runnable is submitted again in list order; the stop discarded the
            // ones that had been queued.
            for (int i = 0; i < size; i++) {
                dlExecutorService.submit(runnables.get(i));
            }
        }
    }

    /**
     * Linear scan that stops at the first name match; an empty list returns false.
     */
    private boolean checkExistDownloadFile(UNDLFile dlFile) {
        UNDLLog.debug_print(3,TAG, "checkExistDownLoadFile and runables.size =" + runnables.size());
        boolean isExist = false;
        int size = runnables.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                UNDLRunnable runnable = runnables.get(i);
                if (dlFile.getName().equals(runnable.getDlFile().getName())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    private void callbackDLStart(UNDLRunnable runnable) {
        UNDLLog.debug_print(0,TAG, "callbackDLStart() name = " + runnable.getDlFile().getName());

        // Recorded here, on the handler's thread, so exitDownload can cancel it later.
        currentDLRunnable = runnable;

        if (callbackListener != null) {
            callbackListener.downloadStartRtn(runnable.getDlFile().getName());
        }
    }

    private void callbackDLCancel(UNDLRunnable runnable) {
        UNDLLog.debug_print(0,TAG, "callbackDLCancel() name = " + runnable.getDlFile().getName());

        currentDLRunnable = null;
        synchronized (runnables) {
            runnables.remove(runnable);
            if (callbackListener != null) {
                callbackListener.downloadCancelRtn(runnable.getDlFile().getName());
            }
        }
    }

    private void callbackDLSuccess(UNDLRunnable runnable) {
        UNDLLog.debug_print(0,TAG, "callbackDLSuccess() name = " + runnable.getDlFile().getName());

        currentDLRunnable = null;
        synchronized (runnables) {
            runnables.remove(runnable);
            if (callbackListener != null) {
                // When the removed runnable was the last one, downloadallSuccess fires before
                // downloadSuccessRtn: list [A], remove A, size 0, then all-success and A's
                // success.
                if(runnables.size() == 0){
                    callbackListener.downloadallSuccess(runnable.getDlFile().getName());
                }
                callbackListener.downloadSuccessRtn(runnable.getDlFile().getName());
            }
        }
    }

    private void callbackDLFail(UNDLRunnable runnable) {
        UNDLLog.debug_print(0,TAG, "callbackDLFail() name = " + runnable.getDlFile().getName());

        currentDLRunnable = null;
        synchronized (runnables) {
            runnables.remove(runnable);
            if (callbackListener != null) {
                callbackListener.downloadFailRtn(runnable.getDlFile().getName());
            }
        }
    }

    private void callbackDLProgress(UNDLRunnable runnable) {
        UNDLLog.debug_print(0,TAG, "callbackDLProgress() name = " + runnable.getDlFile().getName()+" progress = "+runnable.getDlFile().getProgress());

        if (callbackListener != null) {
            callbackListener.downloadProgressRtn(runnable.getDlFile().getName(), runnable.getDlFile().getProgress());
        }
    }

    /**
     * Called by a runnable; posting a message moves the bookkeeping and listener calls onto the
     * handler's thread instead of running them on the caller's thread.
     */
    @Override
    public void downloadRtn(int what, UNDLRunnable runnable) {
        Message msg = dlHandler.obtainMessage();
        msg.what = what;
        msg.obj = runnable;
        dlHandler.sendMessage(msg);
    }
}
