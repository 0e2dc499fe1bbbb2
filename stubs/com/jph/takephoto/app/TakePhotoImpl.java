/*
 * Stand-in for TakePhotoImpl of the app's modified copy of TakePhoto (com.jph.takephoto), which
 * no registry serves. The camera (ACTION_IMAGE_CAPTURE, writing to a file shared through the
 * app's FileProvider "<package>.FileProvider", or else its thumbnail) and the system's picker
 * (ACTION_GET_CONTENT) are asked through intents; their answer becomes files in the app's cache
 * ("takephoto"), cropped, turned and compressed as the TakeOptions say, and the paths go to the
 * listener.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakeOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 1001;
    private static final int REQUEST_PICK = 1002;
    private static final int MAX_SIDE = 1280;
    private static final String STATE_OPTIONS = "takephoto.options";
    private static final String STATE_CAPTURE = "takephoto.capture";
    private static final String STATE_LIMIT = "takephoto.limit";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private TakeOptions options;
    private String capturePath;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            options = (TakeOptions) savedInstanceState.getSerializable(STATE_OPTIONS);
            capturePath = savedInstanceState.getString(STATE_CAPTURE);
            limit = savedInstanceState.getInt(STATE_LIMIT, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE_OPTIONS, options);
        outState.putString(STATE_CAPTURE, capturePath);
        outState.putInt(STATE_LIMIT, limit);
    }

    @Override
    public void onPickFromCapture(TakeOptions options) {
        this.options = options;
        Context context = contextWrap.getActivity();
        File file;
        try {
            file = newFile("capture");
        } catch (IOException e) {
            listener.takeFail(empty(), e.getMessage());
            return;
        }
        capturePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // no FileProvider shares the cache: the camera's thumbnail is used instead
        }
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickMultiple(int limit, TakeOptions options) {
        this.options = options;
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker is asked for several pictures but is given no count, so the user may
        // choose more than limit, and picked keeps only the first limit of them; TakePhoto's own
        // onPickMultiple opens its album screen instead, which stops the choice at limit.
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        start(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            List<String> sources = requestCode == REQUEST_CAPTURE ? captured(data) : picked(data);
            ArrayList<TImage> images = new ArrayList<>();
            for (String source : sources) {
                images.add(new TImage(process(source)));
            }
            listener.takeSuccess(new TResult(images));
        } catch (IOException e) {
            listener.takeFail(empty(), e.getMessage());
        }
    }

    private void start(Intent intent, int requestCode) {
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().startActivityForResult(intent, requestCode);
        } else {
            contextWrap.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /** The taken file, or the camera's thumbnail written to it. */
    private List<String> captured(Intent data) throws IOException {
        List<String> sources = new ArrayList<>();
        File file = new File(capturePath);
        if (!file.exists() || file.length() == 0) {
            Object thumbnail = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
            if (!(thumbnail instanceof Bitmap)) {
                throw new IOException("拍照失败");
            }
            write((Bitmap) thumbnail, file, 100);
        }
        sources.add(file.getPath());
        return sources;
    }

    /** Each picked picture (at most limit of them) copied into the cache. */
    private List<String> picked(Intent data) throws IOException {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data != null ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            throw new IOException("没有选择图片");
        }
        List<String> sources = new ArrayList<>();
        for (Uri uri : uris) {
            File file = newFile("pick");
            try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("无法读取图片");
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            sources.add(file.getPath());
        }
        return sources;
    }

    /** The picture at path after the options; path itself when they change nothing. */
    private String process(String path) throws IOException {
        if (options == null || !(options.crop || options.compress || options.correctRotation)) {
            return path;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decode);
        int sample = 1;
        while (!options.keepOriginalSize && Math.max(decode.outWidth, decode.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            throw new IOException("不是图片");
        }
        if (options.correctRotation) {
            int degrees = degrees(new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        // The centred part is cut without asking the user; TakePhoto crops through a crop screen
        // where the user chooses the area.
        if (options.crop) {
            int aspect = Math.max(1, options.aspect);
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspect);
            int height = width / aspect;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        File out = newFile("compress");
        write(bitmap, out, options.compress ? 80 : 100);
        return out.getPath();
    }

    private static int degrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private File newFile(String kind) throws IOException {
        Context context = contextWrap.getActivity();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "takephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法保存图片");
        }
        return File.createTempFile(kind + "_", ".jpg", dir);
    }

    private static TResult empty() {
        return new TResult(new ArrayList<TImage>());
    }
}
