/*
 * Runs one HTTP request per instance on its own thread. A constructor picks the request kind and
 * stores an unstarted worker thread, and start launches it. The worker makes a blocking call
 * through HttpUtil, then calls onSuccess when responseCode is exactly 200 and onFailure otherwise,
 * both on the worker thread. Static helpers turn a params map into a query string, a form-encoded
 * body or a content type. A set of private static wrappers duplicates HttpClient's request
 * methods.
 */
package com.cybenor.adas.http;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HttpTask {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    private static String MIME_FILE = "file/*";
    private static String MIME_IMAGE = "image/*";
    private static String MIME_AUDIO = "audio/*";
    private static String MIME_VIDEO = "video/*";

    /**
     * Null until a constructor recognises the request; start does nothing while it is null.
     */
    private Thread worker;

    HttpTask(String method, String url, Map<String, String> params, HttpCallback callback) {
        // 65535 marks "no match". The first switch uses the String hash codes of "GET" (70454) and
        // "POST" (2461856), and equals guards against other strings sharing them. Matching is
        // case-sensitive, so "get" leaves worker null, and a null method throws
        // NullPointerException.
        char c = 65535;
        switch (method.hashCode()) {
            case 70454:
                if (method.equals(METHOD_GET)) {
                    c = 0;
                    break;
                }
                break;
            case 2461856:
                if (method.equals(METHOD_POST)) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                newGetThread(url, params, null, callback);
                return;
            case 1:
                newPostThread(url, params, null, callback);
                return;
            default:
                return;
        }
    }

    /**
     * Body-only POST: params is null, so buildBody and buildContentType both go by the body.
     */
    HttpTask(String url, String body, HttpCallback callback) {
        newPostThread(url, null, body, callback);
    }

    /**
     * Multipart upload with no extra headers; whichever of file, files or fmap is set is passed
     * through unchanged.
     */
    HttpTask(String url, File file, List<File> files, Map<String, File> fmap, String fieldName, String mime, Map<String, String> params, HttpCallback callback) {
        newUploadThread(url, file, files, fmap, fieldName, mime, params, null, callback);
    }

    private void newGetThread(String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        this.worker = new Thread(new Runnable() {
            public final void run() {
                HttpResponse resp = new HttpUtil().get(HttpTask.buildUrl(url, params), headers);
                // Any response code other than 200, including other 2xx codes, goes to onFailure.
                if (resp.responseCode == 200) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFailure(resp);
                }
            }
        });
    }

    private void newPostThread(String url, Map<String, String> params, String body, HttpCallback callback) {
        this.worker = new Thread(new Runnable() {
            public final void run() {
                // params win over body: a non-null map is form-encoded and gets a null content
                // type even if body is set.
                HttpResponse resp = new HttpUtil().post(url, HttpTask.buildBody(params, body), HttpTask.buildContentType(params, body), null);
                if (resp.responseCode == 200) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFailure(resp);
                }
            }
        });
    }

    private void newUploadThread(String url, File file, List<File> files, Map<String, File> fmap, String fieldName, String mime, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        this.worker = new Thread(new Runnable() {
            public final void run() {
                // The callback is given to postMultipart as well, and then receives onSuccess or
                // onFailure from this runnable.
                HttpResponse resp = new HttpUtil().postMultipart(url, file, files, fmap, fieldName, mime, params, headers, callback);
                if (resp.responseCode == 200) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFailure(resp);
                }
            }
        });
    }

    /**
     * Keys and values are appended URL-encoded as UTF-8. A null value becomes the text
     * "null". Example: {a=1, b=2} gives "url?a=1&b=2", in the map's iteration order.
     */
    private static String buildUrl(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        String u = url + "?";
        try {
            for (String key : params.keySet()) {
                u = u + URLEncoder.encode(String.valueOf(key), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8") + "&";
            }
        } catch (UnsupportedEncodingException uee) {
            // If UTF-8 is rejected, the url is returned with no parameters at all.
            return url;
        }
        // Drops the trailing "&"; with an empty map it drops the "?" instead, so {} returns url
        // unchanged.
        return u.substring(0, u.length() - 1);
    }

    private static String buildBody(Map<String, String> params, String body) {
        if (params != null) {
            return encodeParams(params);
        }
        // An empty string body is treated like null, so no body is sent.
        return TextUtils.isEmpty(body) ? null : body;
    }

    /**
     * Unlike buildUrl, keys and values are passed to URLEncoder.encode as they are, with no
     * String.valueOf, so a null entry is not turned into "null". Example: {a=1, b=x y} gives
     * "a=1&b=x+y".
     */
    static String encodeParams(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        try {
            String paramsEncoding = "UTF-8";
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            boolean first = true;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // The flag puts "&" only between pairs, never before the first.
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return result.toString();
        } catch (UnsupportedEncodingException uee) {
            // A null result makes buildBody, and so the POST, carry no body.
            return null;
        }
    }

    /**
     * Checks the same conditions in the same order as buildBody, so a JSON type is only set when
     * the raw body is the one being sent.
     */
    private static String buildContentType(Map<String, String> params, String body) {
        if (params != null) {
            return null;
        }
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        return "application/json;charset=utf-8";
    }

    /**
     * Does nothing when the constructor did not recognise the method; calling it twice on one
     * instance makes Thread.start throw IllegalThreadStateException.
     */
    final void start() {
        if (this.worker != null) {
            this.worker.start();
        }
    }

    // Same as buildUrl, for untyped maps.
    private static String appendQuery(String url, Map params) {
        if (params != null) {
            String u = url + "?";
            for (String key : (Set<String>) params.keySet()) {
                // Keys and values are inserted without URL encoding, and a value that is not a
                // String throws ClassCastException.
                u = u + key + "=" + (String) params.get(key) + "&";
            }
            url = u.substring(0, u.length() - 1);
        }
        return url;
    }

    // Same as buildContentType, for untyped maps.
    private static String jsonContentType(Map params, String body) {
        if (params == null && !TextUtils.isEmpty(body)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    /**
     * Creates no worker, so start on such an instance does nothing.
     */
    public HttpTask() {}

    private static void get(String url, HttpCallback callback) {
        doGet(url, null, callback);
    }

    private static void getWithParams(String url, Map<String, String> params, HttpCallback callback) {
        doGet(url, params, callback);
    }

    /**
     * These wrappers mirror HttpClient's: each builds an instance with the matching constructor
     * and starts it at once.
     */
    private static void doGet(String url, Map<String, String> params, HttpCallback callback) {
        new HttpTask(METHOD_GET, url, params, callback).start();
    }

    private static void post(String url, HttpCallback callback) {
        new HttpTask(METHOD_POST, url, null, callback).start();
    }

    private static void postNoParams(String url, HttpCallback callback) {
        new HttpTask(METHOD_POST, url, null, callback).start();
    }

    private static void postWithParams(String url, Map<String, String> params, HttpCallback callback) {
        new HttpTask(METHOD_POST, url, params, callback).start();
    }

    /**
     * Both body methods use the three-argument constructor, which takes no method name and always
     * posts.
     */
    private static void postBody(String url, String body, HttpCallback callback) {
        new HttpTask(url, body, callback).start();
    }

    private static void requestWithBody(String url, String body, HttpCallback callback) {
        new HttpTask(url, body, callback).start();
    }

    private static void uploadFile(String url, File file, String fieldName, String mime, HttpCallback callback) {
        new HttpTask(url, file, null, null, fieldName, mime, null, callback).start();
    }

    private static void uploadSingleFile(String url, File file, String fieldName, String mime, HttpCallback callback) {
        new HttpTask(url, file, null, null, fieldName, mime, null, callback).start();
    }

    private static void uploadFileWithParams(String url, File file, String fieldName, String mime, Map<String, String> params, HttpCallback callback) {
        new HttpTask(url, file, null, null, fieldName, mime, params, callback).start();
    }

    /**
     * List uploads leave the single-file and map slots null.
     */
    private static void uploadFiles(String url, List<File> files, String fieldName, String mime, HttpCallback callback) {
        new HttpTask(url, null, files, null, fieldName, mime, null, callback).start();
    }

    private static void uploadFileList(String url, List<File> files, String fieldName, String mime, HttpCallback callback) {
        new HttpTask(url, null, files, null, fieldName, mime, null, callback).start();
    }

    private static void uploadFilesWithParams(String url, List<File> files, String fieldName, String mime, Map<String, String> params, HttpCallback callback) {
        new HttpTask(url, null, files, null, fieldName, mime, params, callback).start();
    }

    /**
     * Map uploads pass a null fieldName.
     */
    private static void uploadMap(String url, Map<String, File> fmap, String mime, HttpCallback callback) {
        new HttpTask(url, null, null, fmap, null, mime, null, callback).start();
    }

    private static void uploadFileMap(String url, Map<String, File> fmap, String mime, HttpCallback callback) {
        new HttpTask(url, null, null, fmap, null, mime, null, callback).start();
    }

    private static void uploadMapWithParams(String url, Map<String, File> fmap, String mime, Map<String, String> params, HttpCallback callback) {
        new HttpTask(url, null, null, fmap, null, mime, params, callback).start();
    }

    /**
     * Text and byte callbacks go through the same doGet path; only the callback type differs.
     */
    private static void getText(String url, HttpCallback.TextCallback callback) {
        doGet(url, null, callback);
    }

    private static void getString(String url, HttpCallback.TextCallback callback) {
        doGet(url, null, callback);
    }

    private static void getBytes(String url, HttpCallback.ByteCallback callback) {
        doGet(url, null, callback);
    }

    private static void getByteArray(String url, HttpCallback.ByteCallback callback) {
        doGet(url, null, callback);
    }

    /**
     * params become the encoded query string via buildUrl in the GET worker.
     */
    private static void getBytesWithParams(String url, Map<String, String> params, HttpCallback.ByteCallback callback) {
        doGet(url, params, callback);
    }
}
