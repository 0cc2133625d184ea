/*
 * Keeps one TCP text connection to a camera at a fixed address. Commands given to sendData go into
 * a blocking queue, and a connection is started on demand if none exists. Once connected, a read
 * thread passes each received chunk to the listener and a send thread writes queued commands in
 * order. A shared state field (idle, connecting, connected, closed) drives these threads: both
 * loops run only while it is connected. release drops it back to idle, and close makes it closed
 * so that later calls do nothing.
 */
package com.selvitia.camera.core;

import android.util.Log;

import com.selvitia.camera.utils.Console;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;

public class SocketHelper {
    /**
     * Log tag, taken from the runtime class so that subclasses log under their own name.
     */
    private String TAG = this.getClass().getSimpleName();
    private Socket mSocket;
    /**
     * Idle: the only state from which connection() will connect. release() returns here.
     */
    private static final int STATE_NULL = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_SUCC = 2;
    /**
     * Set only by close(); connection() and sendData() return at once in this state.
     */
    private static final int STATE_CLOSE = 3;

    private int mConnState = STATE_NULL;
    private InputStreamReader mInStream;
    private OutputStreamWriter mOutStream;
    private String mConnIp;
    private int mPort;
    private int mTimeOut;
    private LinkedBlockingDeque<String> mSendQueue = new LinkedBlockingDeque<>();
    private SocketListener mSocketListener;
    /**
     * When true, no send thread is started, so commands given to sendData stay in the queue
     * unsent.
     */
    private boolean mJustRec;

    /**
     * timeOut is passed to Socket.connect, so it is in milliseconds and 0 means wait without
     * limit.
     */
    public SocketHelper(String connIp, int port, int timeOut) {
        this.mConnIp = connIp;
        this.mPort = port;
        this.mTimeOut = timeOut;
    }

    public void startSocket() {
        startSocket(false);
    }

    /**
     * Each call starts a new thread, so the blocking connect never runs on the caller's thread.
     */
    public void startSocket(boolean justRec) {
        mJustRec = justRec;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection();
            }
        }).start();
    }

    /**
     * Only runs from STATE_NULL, so repeated startSocket calls while connecting or connected are
     * ignored; synchronized so that two connecting threads cannot both pass that check.
     */
    private synchronized void connection() {
        if (mConnState == STATE_CLOSE) {
            return;
        }
        if (mConnState == STATE_CONNECTING) {
            Log.d(TAG, "正在连接中...不要急");
            return;
        }
        if (mConnState == STATE_SUCC) {
            Log.d(TAG, "已经连接成功了，不用再连接");
            return;
        }
        // Closes any socket and streams left from an earlier connection but keeps the listener.
        release(false);
        mConnState = STATE_CONNECTING;
        try {
            mSocket = new Socket();
            // Disables Nagle's algorithm, so each short command goes out at once instead of being
            // batched.
            mSocket.setTcpNoDelay(true);
            mSocket.connect(new InetSocketAddress(mConnIp, mPort), mTimeOut);
            mInStream = new InputStreamReader(mSocket.getInputStream());
            mOutStream = new OutputStreamWriter(mSocket.getOutputStream());
            // Set before the worker threads start, because both of their loops stop as soon as the
            // state is not STATE_SUCC.
            mConnState = STATE_SUCC;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readWork();
                }
            }).start();
            if (!mJustRec) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendWork();
                    }
                }).start();
            }
            // Runs on the connecting thread, not the UI thread.
            if (mSocketListener != null)
                mSocketListener.onConnected();
        } catch (IOException e) {
            e.printStackTrace();
            // Back to idle, so a later sendData or startSocket tries to connect again.
            mConnState = STATE_NULL;
            release(false);
            if (mSocketListener != null) {
                mSocketListener.onConnectFail();
            }
        }

    }

    /**
     * add data into queue,then it will be send by SocketHelper.
     *
     * @param cmd
     */
    public void sendData(String cmd) {
        if (mConnState == STATE_CLOSE) {
            return;
        }
        // The queue exists before a connection starts: its send thread takes from it at once.
        if (mSendQueue == null) {
            mSendQueue = new LinkedBlockingDeque<>();
        }
        if (mConnState == STATE_NULL) {
            startSocket(mJustRec);
        }
        // The queue is unbounded; commands sent while connecting wait here until the send thread
        // takes them.
        mSendQueue.add(cmd);
    }

    private void sendWork() {
        // Keeps this thread's writer, so that the check below can tell this connection from a
        // newer one.
        OutputStreamWriter out = mOutStream;
        while (mConnState == STATE_SUCC) {
            String data = null;
            Console.log("socket send wait....");
            try {
                // Blocks until a command arrives; a state change alone does not wake it, so the
                // thread ends only after it takes one more command.
                data = mSendQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (data == null) {
                continue;
            }
            // A command taken once this thread's connection has ended is left first in the queue
            // for the next connection's send thread.
            if (mConnState != STATE_SUCC || out != mOutStream) {
                mSendQueue.addFirst(data);
                break;
            }
            try {
                // The command is written as given, with no delimiter added. On a write error it is
                // logged and dropped, not queued again.
                mOutStream.write(data);
                mOutStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void readWork() {
        // Up to 5 × 1024 = 5120 chars per read. One chunk may hold part of a reply or several
        // replies, and each chunk is passed on as read.
        char[] buffer = new char[5 * 1024];
        int len = 0;
        try {
            // read returns -1 at end of stream, which ends the loop; closing the socket from
            // release ends it with an exception instead.
            while (mConnState == STATE_SUCC && (len = mInStream.read(buffer)) > 0) {
                String data = new String(buffer, 0, len);
                System.out.println("接受到数据：" + data);
                if (mSocketListener != null) {
                    mSocketListener.onReadData(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed by the camera: back to STATE_NULL, so that the next sendData connects again.
        if (mConnState == STATE_SUCC) {
            mConnState = STATE_NULL;
        }
        // Runs on the read thread once per ended connection, whether the camera closed it or
        // release did.
        if (mSocketListener != null) {
            mSocketListener.onDisconnect();
        }
    }

    public void release() {
        release(true);
    }

    public void release(boolean releaseListener) {
        // Set first, so both worker loops see the connection as ended before the socket is closed.
        mConnState = STATE_NULL;
        if (releaseListener) {
            mSocketListener = null;
        }
        if (mSocket != null) {
            try {
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
                mSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mInStream != null) {
            try {
                mInStream.close();
                mInStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOutStream != null) {
            try {
                mOutStream.close();
                mOutStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * release(true) resets the state to idle, so the state is set to STATE_CLOSE only afterwards.
     */
    public void close() {
        release();
        mConnState = STATE_CLOSE;
        mSocketListener = null;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addSocketListener(SocketListener listener) {
        this.mSocketListener = listener;
    }

    /**
     * All callbacks run on the helper's worker threads, not on the UI thread.
     */
    public interface SocketListener {
        void onConnected();

        void onConnectFail();

        void onReadData(String data);

        void onDisconnect();
    }
}
