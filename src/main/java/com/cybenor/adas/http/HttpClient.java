/*
 * Static entry points that each start one asynchronous HTTP request. Every method builds an
 * HttpTask through the constructor that fits its request kind (GET or POST with params, POST with
 * a raw body, or multipart upload) and calls start. The request then runs on a new thread, and its
 * result reaches the callback on that thread rather than on the caller's. Several methods are
 * identical aliases of one another, and none returns a value or blocks.
 */
package com.cybenor.adas.http;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class HttpClient {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    private static String MIME_FILE = "file/*";
    private static String MIME_IMAGE = "image/*";
    private static String MIME_AUDIO = "audio/*";
    private static String MIME_VIDEO = "video/*";

    private static void get(String url, HttpCallback callback) {
        doGet(url, null, callback);
    }

    private static void getWithParams(String url, Map<String, String> params, HttpCallback callback) {
        doGet(url, params, callback);
    }

    /**
     * The method string must be exactly "GET" for HttpTask to create a worker; a null params map
     * sends the url unchanged.
     */
    private static void doGet(String url, Map<String, String> params, HttpCallback callback) {
        new HttpTask(METHOD_GET, url, params, callback).start();
    }

    /**
     * With null params and no body, HttpTask posts with a null body and a null content type.
     */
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
     * A non-empty body is posted with the JSON content type; an empty or null body is sent as no
     * body.
     */
    private static void requestWithBody(String url, String body, HttpCallback callback) {
        new HttpTask(url, body, callback).start();
    }

    private static void postBody(String url, String body, HttpCallback callback) {
        new HttpTask(url, body, callback).start();
    }

    /**
     * Only the single-file slot is filled; the list and map slots stay null and no extra form
     * fields are sent.
     */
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
     * Fills the list slot instead of the single-file slot; the file and map slots stay null.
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
     * No fieldName is passed here; only the file map and mime reach postMultipart.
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
     * A TextCallback is accepted where HttpCallback is expected, so it is a subtype and gets the
     * same 200-or-not routing as get.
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
     * Query parameters are URL-encoded into the url before the byte callback receives the
     * response.
     */
    private static void getBytesWithParams(String url, Map<String, String> params, HttpCallback.ByteCallback callback) {
        doGet(url, params, callback);
    }
}
