/*
 * Stand-in for the camera share service of the car unit (com.zqc.camera/.other.ShareService, an
 * app of the device), which no registry serves. It shares the camera with the I-Das screen
 * (CameraDataProcess) through shared memory, here a file: one flag byte, then one 1280x720 NV21
 * frame. Binder code 0x1001 answers a descriptor of the memory; 0x1002 says the last frame was
 * read, and the service writes the next one there and sets the flag, at 15 frames a second. The
 * camera is synthetic: a grey road whose two lane lines meet at the vanishing point (640, 360).
 * Once the service is destroyed its binder is dead.
 */
package com.zqc.camera.other;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class ShareService extends Service {
    public static final int BINDER_GET_FD = 0x1001;
    public static final int BINDER_SET_CAN_WRITE = 0x1002;
    public static final int WIDTH = 1280, HEIGHT = 720;
    private static final long FRAME_MS = 1000 / 15;

    private File memory;
    private RandomAccessFile writer;
    private volatile boolean alive;
    private byte[] road;
    private long lastWrite;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (!alive) {
                throw new DeadObjectException();
            }
            try {
                if (code == BINDER_GET_FD) {
                    // a return value: the service's own descriptor is closed once written
                    reply.writeParcelable(ParcelFileDescriptor.open(memory, ParcelFileDescriptor.MODE_READ_WRITE),
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                if (code == BINDER_SET_CAN_WRITE) {
                    writeNextFrame();
                    return true;
                }
            } catch (IOException | InterruptedException e) {
                throw new RemoteException(e.toString());
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        memory = new File(getCacheDir(), "camera_share");
        try {
            writer = new RandomAccessFile(memory, "rw");
            writer.setLength(1 + WIDTH * HEIGHT * 3 / 2);
            alive = true;
        } catch (IOException e) {
            throw new IllegalStateException("no shared memory", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        alive = false;
        synchronized (this) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
        }
        super.onDestroy();
    }

    private synchronized void writeNextFrame() throws IOException, InterruptedException {
        long wait = lastWrite + FRAME_MS - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        if (!alive) {
            return;
        }
        writer.seek(1);
        writer.write(frame());
        writer.seek(0);
        writer.write(1);
        lastWrite = System.currentTimeMillis();
    }

    /** The camera frame, NV21: the road ahead with its two lane lines, drawn once. */
    protected byte[] frame() {
        if (road != null) {
            return road;
        }
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 100);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        for (int y = HEIGHT / 2; y < HEIGHT; y++) {
            int half = (y - HEIGHT / 2) * 300 / (HEIGHT / 2);
            for (int x : new int[]{WIDTH / 2 - half, WIDTH / 2 + half}) {
                Arrays.fill(nv21, y * WIDTH + Math.max(0, x - 6), y * WIDTH + Math.min(WIDTH, x + 6), (byte) 255);
            }
        }
        return road = nv21;
    }
}
