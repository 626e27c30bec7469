/*
 * Implements ThreadManager for native code. UI work is posted to the main looper, GL work is
 * queued on the GLSurfaceView service, and other work runs on a cached thread pool. The
 * constructor registers this instance as the ThreadManager service in CoreContext.
 * requestUICallback posts a task that calls into native code to run the operations it queued for
 * the UI thread.
 */
package com.zf3.threads;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.zf3.core.ZLog;
import com.zf3.core.CoreContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidThreadManager implements ThreadManager {
    private final long nativeHandle;
    /**
     * A cached pool creates threads when needed and reuses idle ones.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    
    public AndroidThreadManager(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        CoreContext.getInstance().registerService(ThreadManager.class, this);
    }
    
    /**
     * Each call posts its own drain task, so two calls run the native drain twice on the main
     * thread.
     */
    public synchronized void requestUICallback(){
        final Handler uiCallbackHandler = new Handler(Looper.getMainLooper());
        uiCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                fetchAndRunQueuedUIOperations(nativeHandle);
            }
        });
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Posting to the main looper works from any calling thread.
        final Handler uiCallbackHandler = new Handler(Looper.getMainLooper());
        uiCallbackHandler.post(runnable);
    }
    
    @Override
    public void runOnGlThread(Runnable runnable) {
        // With no GLSurfaceView registered, the runnable is dropped after an error is logged and
        // is not run anywhere else.
        final GLSurfaceView glSurfaceView = CoreContext.getInstance().getService(GLSurfaceView.class);
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(runnable);
        } else {
            ZLog.error("Threads", "Failed to run operation on the GL thread.");
        }
    }
    
    /**
     * Runs the work on a worker thread, off the UI and GL threads.
     */
    @Override
    public void execute(Runnable runnable) {
        workers.execute(runnable);
    }

    private native void fetchAndRunQueuedUIOperations(long nativeHandle);
}
