/*
 * Turns the RGBA frames the camera view hands in into an H.264 MP4 on a background thread that
 * owns one encoder and one muxer. addVideoFrame converts each frame to I420 bytes and queues them;
 * run takes them in order, feeds the encoder and writes what comes out to the muxer. The static
 * instance, guarded by the class lock, links the callers to the running thread. A file is created
 * only once a first frame arrives, and clearing running ends the stream.
 */
package com.example.muheda.idas.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the camera view to an H.264 MP4 in the video album while it runs: startMuxer begins a
 * file, the camera view hands it each drawn frame (addVideoFrame), stopMuxer ends and closes the
 * file. Only one recording runs at a time; a start while one runs is ignored.
 */
public class MediaMuxerThread extends Thread {
    private static final String TAG = "MediaMuxerThread";
    private static final String MIME = "video/avc";
    private static final int FRAME_RATE = 15;
    private static MediaMuxerThread instance;

    /**
     * Holds at most 15 frames, about one second at FRAME_RATE; offer drops frames beyond that
     * instead of blocking the camera thread.
     */
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>(FRAME_RATE);
    private final File file;
    private volatile boolean running = true;
    /**
     * Zero until the first frame sets the size; volatile because addVideoFrame writes it and run
     * reads it on another thread.
     */
    private volatile int width;
    private volatile int height;

    private MediaMuxerThread(File file) {
        super(TAG);
        this.file = file;
    }

    public static synchronized void startMuxer() {
        if (instance != null) {
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        // The file is named by start time, e.g. 20240101_120000.mp4 style, in the video album
        // directory.
        instance = new MediaMuxerThread(new File(FileUtils.getAlbumDir(FileUtils.VIDEO_ALBUM), name));
        instance.start();
    }

    public static synchronized void stopMuxer() {
        if (instance != null) {
            // The thread drains its pending frame and ends the stream on its own; instance is
            // cleared at once so a later start makes a new thread.
            instance.running = false;
            instance = null;
        }
    }

    /** One RGBA frame while a recording runs; frames of another size than the first are dropped. */
    public static void addVideoFrame(Mat rgba) {
        MediaMuxerThread thread;
        // Reads instance under the same lock as start and stop, then works without holding it.
        synchronized (MediaMuxerThread.class) {
            thread = instance;
        }
        if (thread == null) {
            return;
        }
        // The first frame fixes width and height, which run uses to configure the encoder.
        if (thread.width == 0) {
            thread.height = rgba.rows();
            thread.width = rgba.cols();
        } else if (thread.width != rgba.cols() || thread.height != rgba.rows()) {
            return;
        }
        Mat yuv = new Mat();
        Imgproc.cvtColor(rgba, yuv, Imgproc.COLOR_RGBA2YUV_I420);
        // I420 output is one channel with rows times 1.5, so a 640x480 frame gives 640 × 720 =
        // 460800 bytes.
        byte[] data = new byte[(int) (yuv.total() * yuv.channels())];
        yuv.get(0, 0, data);
        yuv.release();
        // A full queue means the encoder lags behind: the frame is dropped.
        thread.frames.offer(data);
    }

    @Override
    public void run() {
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            byte[] frame = null;
            // The encoder needs the size, which only the first frame provides, so nothing is
            // configured before it arrives.
            while (frame == null && running) {
                frame = frames.poll(100, TimeUnit.MILLISECONDS);
            }
            if (frame == null) {
                // Stopped before any frame: returns before the muxer exists, so no file is
                // created.
                return;
            }
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            // Three bits per pixel per second, e.g. 640x480 gives 921600 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // Creating the muxer creates the output file.
            muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            long index = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    if (frame == null && running) {
                        frame = frames.poll(100, TimeUnit.MILLISECONDS);
                    }
                    // Input is fed when a frame is pending, or once stopped, to send the
                    // end-of-stream marker.
                    if (frame != null || !running) {
                        int in = codec.dequeueInputBuffer(10000);
                        if (in >= 0) {
                            // Timestamps come from the frame count, not the clock: frame 15 is at
                            // 1000000 µs.
                            long timeUs = index * 1000000L / FRAME_RATE;
                            if (frame != null) {
                                ByteBuffer buffer = codec.getInputBuffer(in);
                                buffer.clear();
                                buffer.put(frame);
                                codec.queueInputBuffer(in, 0, frame.length, timeUs, 0);
                                frame = null;
                                index++;
                            } else {
                                // Sent only after the last pending frame, so every queued frame
                                // before stop is encoded.
                                codec.queueInputBuffer(in, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            }
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                // The muxer can start only once the encoder reports its output format, so the
                // track is added here.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (out >= 0) {
                    ByteBuffer encoded = codec.getOutputBuffer(out);
                    // Codec config buffers are skipped because the track format already carries
                    // them, and data before the muxer starts cannot be written.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                        encoded.position(info.offset);
                        encoded.limit(info.offset + info.size);
                        muxer.writeSampleData(track, encoded, info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    // The loop ends when the end-of-stream buffer comes out, after all encoded
                    // frames.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recording " + file + " failed", e);
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (muxer != null) {
                try {
                    // Stopping an unstarted muxer throws, so stop runs only after start succeeded.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception e) {
                    Log.e(TAG, "closing " + file + " failed", e);
                }
            }
        }
    }
}
