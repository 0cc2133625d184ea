/*
 * Chains camera commands so they run one at a time. addNext queues a command with a Callback bound
 * to this queue, and excute sends the first one. Each callback then decides what comes next by
 * calling nextTask, lastTask, FirstTask or doneTask. Tasks are removed from the list as they are
 * taken, and a failed response moves on to the next task by default.
 */
package com.selvitia.camera.amba;

import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.callback.SJCamResponseListener;

import java.util.LinkedList;

public class RequestQueue {

    private LinkedList<Task> mList = new LinkedList<>();

    private AmbProtocol mProtocol;

    public RequestQueue(AmbProtocol mProtocol) {
        this.mProtocol = mProtocol;
    }

    public RequestQueue addNext(AmbCommand command, Callback callback) {
        // Binds the callback to this queue so its nextTask and related calls act on this list; a
        // Callback added to two queues keeps only the last one.
        callback.setNextRequest(this);
        mList.add(new Task(command, callback));
        return this;
    }

    public abstract static class Callback implements SJCamResponseListener<SJCamResponse> {

        private RequestQueue mNextRequest;


        @Override
        public void onResponseError() {
            nextTask();
        }

        public void setNextRequest(RequestQueue request) {
            mNextRequest = request;
        }

        public void nextTask() {
            mNextRequest.nextTask();
        }

        public void lastTask() {
            mNextRequest.lastTask();
        }

        public void FirstTask() {
            // Sends the head of the list like nextTask, but without nextTask's special case, so
            // even a null command is passed to sendCommand.
            mNextRequest.reTask();
        }

        public void doneTask(SJCamResponse response) {
            mNextRequest.doneTask(response);
        }
    }


    public static class Task {
        public Task(AmbCommand command, Callback listener) {
            this.command = command;
            this.listener = listener;
        }

        public AmbCommand command;
        public SJCamResponseListener<SJCamResponse> listener;
    }

    public void excute() {
        nextTask();
    }


    /**
     * Takes the last queued task and hands the response to its listener,
     * or reports an error when the response is null.
     */
    public void doneTask(SJCamResponse response) {
        // Takes from the tail, not the head: with tasks [A, B, C] left, C's listener gets the
        // response and [A, B] remain.
        Task task = mList.pollLast();
        if (task != null) {
            if (task.listener != null) {
                if (response != null)
                    task.listener.onResponseSuccess(response);
                else
                    task.listener.onResponseError();
            }
        }
    }

    public void nextTask() {
        // On an empty queue nothing is called, which ends the chain.
        Task task = mList.pollFirst();
        if (task != null) {
            // A task with no command is not sent; its listener gets onResponseSuccess(null) at
            // once, so listeners in a queue must accept a null response.
            if (task.command == null && task.listener != null) {
                //null cmd just trigger listener
                task.listener.onResponseSuccess(null);
            } else {
                mProtocol.sendCommand(task.command, task.listener);
            }
        }
    }

    public void lastTask() {
        // Sends the tail task ahead of any earlier ones, which stay queued.
        Task task = mList.pollLast();
        if (task != null) {
            mProtocol.sendCommand(task.command, task.listener);
        }
    }

    public void reTask() {
        Task task = mList.pollFirst();
        if (task != null) {
            mProtocol.sendCommand(task.command, task.listener);
        }
    }
}
