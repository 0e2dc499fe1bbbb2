/*
 * Tracks the binder of a bound service for a CameraDataProcess. Connecting stores the binder.
 * Disconnecting clears it and closes and drops the shared-memory stream and its descriptor, so the
 * frame reader cannot keep using them.
 */
package com.cybenor.adas;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.Closeable;
import java.io.IOException;

final class CameraServiceConnection implements ServiceConnection {
    private CameraDataProcess dataProcess;

    private CameraServiceConnection(CameraDataProcess dataProcess) {
        this.dataProcess = dataProcess;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.dataProcess.mBinder = binder;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.dataProcess.mBinder = null;
        closeQuietly(this.dataProcess.memFi);
        this.dataProcess.memFi = null;
        this.dataProcess.fileDescriptor = null;
    }

    /**
     * Close errors are ignored because the stream is being discarded either way.
     */
    private static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException ignored) {
            }
        }
    }
}
