/*
 * Camera view that takes its frames from an attached CameraDataProcess instead of opening a camera
 * itself. connectCamera starts the process's shared camera and then allocates the frame cache.
 * disconnectCamera releases the process and swaps in a fresh one built from the old one's context,
 * its listener and the current frame size. setCameraDataProcess must be called before connecting,
 * or connectCamera returns false.
 */
package com.example.muheda.idas;

import android.content.Context;
import android.util.AttributeSet;

public class JavaCameraView3 extends CameraBridgeViewBase {
    public CameraDataProcess getCameraDataProcess() {
        return cameraDataProcess;
    }

    public void setCameraDataProcess(CameraDataProcess cameraDataProcess) {
        this.cameraDataProcess = cameraDataProcess;
    }

    private CameraDataProcess cameraDataProcess;
    public JavaCameraView3(Context context, int cameraId) {
        super(context, cameraId);
    }

    public JavaCameraView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        // Without a data process there is no frame source, so the connection reports failure and
        // no cache is allocated.
        if( cameraDataProcess == null ) {
            return false;
        }
        // binds the camera share service and starts reading its frames (released in disconnectCamera)
        cameraDataProcess.initializeCameraForShare();
        AllocateCache();
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if(cameraDataProcess == null) {
            return;
        }
        cameraDataProcess.releaseCameraForShare();
        // a released reader cannot start again: a new one for the next connection
        cameraDataProcess = new CameraDataProcess(cameraDataProcess.mContext, mFrameWidth, mFrameHeight, cameraDataProcess.getmListener());
    }

    @Override
    protected void setmCameraPreviewFormat(int frameFormat) {
        // The requested preview format is ignored; frames come in whatever form the data process
        // delivers.
        ;
    }
}
