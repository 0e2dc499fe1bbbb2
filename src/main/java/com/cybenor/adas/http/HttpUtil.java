/*
 * Sends GET, POST and multipart POST requests over HttpURLConnection and reports every outcome as
 * an HttpResponse. Each request method opens a connection with fixed timeouts, sets the request
 * properties, connects, writes any body, and then uses readResponse to capture the status code and
 * streams. Any exception along that path goes to errorResponse, which disconnects and returns an
 * HttpResponse that holds only the exception, so callers check that field and do not catch
 * anything themselves. All multipart requests share one static boundary.
 */
package com.cybenor.adas.http;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class HttpUtil {
  /**
   * Generated once, when the class loads, so every multipart request in the process uses the same
   * 36-character boundary.
   */
  private static final String boundary = UUID.randomUUID().toString();
  private static final String twoHyphens = "--";
  private static final String crlf = "\r\n";

  static HttpResponse get(String url, Map<String, String> headers) {
    HttpURLConnection connection = null;
    try {
      connection = HttpUtil.openConnection(url, "GET");
      connection.setDoInput(true);
      // applyHeaders also ignores null, so this check only skips the call.
      if (headers != null) {
        HttpUtil.applyHeaders(connection, headers);
      }
      connection.connect();
      HttpResponse httpResponse = HttpUtil.readResponse(connection);
      return httpResponse;
    } catch(Exception e) {
      return HttpUtil.errorResponse(connection, e);
    }
  }


  static HttpResponse post(String url, String body, String contentType, Map<String, String> headers) {
    HttpURLConnection connection = null;
    try {
      connection = HttpUtil.openConnection(url, "POST");
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      // Request properties must be set before connect(), because HttpURLConnection throws
      // IllegalStateException once the connection is open; an empty or null type sends no
      // Content-Type header.
      if (!TextUtils.isEmpty(contentType)) {
        connection.setRequestProperty("Content-Type", contentType);
      }
      if (headers != null) {
        HttpUtil.applyHeaders(connection, headers);
      }
      connection.connect();
      // A null or empty body writes nothing. Closing the writer also closes the connection's
      // output stream, which ends the request body before the response is read.
      if (!TextUtils.isEmpty(body)) {
        BufferedWriter bufferedWriter = new BufferedWriter(
            new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
        bufferedWriter.write(body);
        bufferedWriter.close();
      }
      // On success the connection stays open, and the caller owns the streams stored in the
      // response.
      HttpResponse httpResponse = HttpUtil.readResponse(connection);
      return httpResponse;
    } catch(Exception e) {
      return HttpUtil.errorResponse(connection, e);
    }
  }

  /**
   * Form fields from map go first, then files. A single file takes precedence over the multipart
   * list, and the list over namedFiles. List files all share fieldName, namedFiles use their map
   * keys as field names, every part uses mime, and only the single file reports progress.
   */
  static HttpResponse postMultipart(String strUrl, File file, List<File> multipart,
      Map<String, File> namedFiles, String fieldName, String mime, Map<String, String> map,
      Map<String, String> headers, HttpCallback callback) {
    HttpURLConnection connection = null;
    try {
      connection = HttpUtil.openConnection(strUrl, "POST");
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("Charset", "UTF-8");
      connection.setRequestProperty("Content-Type",
          new StringBuilder().append("multipart/form-data; BOUNDARY=")
              .append(HttpUtil.boundary).toString()
      );

      if (headers != null) {
        HttpUtil.applyHeaders(connection, headers);
      }
      connection.connect();
      DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
      if (map != null) {
        String formFields = HttpUtil.buildFormFields(map);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        dataOutputStream.write(formFields.getBytes());
        dataOutputStream.flush();
      }
      if (file != null) {
        HttpUtil.writeFile(file, fieldName, mime, dataOutputStream, callback);
      } else if (multipart != null) {
        for (File file2 : multipart) {
          HttpUtil.writeFile(file2, fieldName, mime, dataOutputStream, null);
        }
      } else if (namedFiles != null) {
        for (String name : namedFiles.keySet()) {
          HttpUtil.writeFile(namedFiles.get(name), name, mime, dataOutputStream, null);
        }
      }

      // File parts end right after their data, so the leading CRLF separates the last bytes from
      // the closing delimiter "--boundary--".
      dataOutputStream.write(new StringBuilder().append(HttpUtil.crlf)
          .append(HttpUtil.twoHyphens).append(HttpUtil.boundary).append(HttpUtil.twoHyphens)
          .append(HttpUtil.crlf).toString().getBytes()
      );
      dataOutputStream.flush();
      // The output stream is left open here; getResponseCode inside readResponse completes the
      // request.
      return HttpUtil.readResponse(connection);
    } catch(Exception e) {
      return HttpUtil.errorResponse(connection, e);
    }
  }

  /**
   * Allows 10 seconds to connect and 15 seconds between reads. The catch rethrows unchanged, so a
   * MalformedURLException or any other IOException reaches the caller's own handler.
   */
  private static HttpURLConnection openConnection(String url, String method) throws IOException {
    try {
      HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
      httpURLConnection.setConnectTimeout(10000);
      httpURLConnection.setReadTimeout(15000);
      httpURLConnection.setRequestMethod(method);
      return httpURLConnection;
    } catch(Throwable th) {
      throw th;
    }
  }

  private static void applyHeaders(HttpURLConnection httpURLConnection, Map<String, String> headers) {
    if (headers != null) {
      for (String str : headers.keySet()) {
        httpURLConnection.setRequestProperty(str, headers.get(str));
      }
    }
  }


  private static void setMultipartHeaders(HttpURLConnection httpURLConnection) {
    httpURLConnection.setDoOutput(true);
    httpURLConnection.setDoInput(true);
    httpURLConnection.setUseCaches(false);
    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
    httpURLConnection.setRequestProperty("Charset", "UTF-8");
    httpURLConnection.setRequestProperty("Content-Type",
        new StringBuilder().append("multipart/form-data; BOUNDARY=").append(HttpUtil.boundary)
            .toString()
    );
  }

  /**
   * Builds one text part per entry: "--boundary", a Content-Disposition line,
   * "Content-Type:text/plain", and a Content-Length equal to value.length(), the UTF-16 unit count
   * of the value. For example, {"id":"42"} gives a part ending in "Content-Length:2", a blank
   * line, then "42" and CRLF. An empty map gives "", and a null value throws NullPointerException.
   */
  private static String buildFormFields(Map<String, String> map) {
    StringBuffer stringBuffer = new StringBuffer();
    for (String str : map.keySet()) {
      stringBuffer.append(HttpUtil.twoHyphens).append(HttpUtil.boundary).append(HttpUtil.crlf);
      stringBuffer.append(
          new StringBuilder().append("Content-Disposition:form-data;name=\"").append(str)
              .append("\"").toString()
      );
      stringBuffer.append(HttpUtil.crlf);
      stringBuffer.append("Content-Type:text/plain");
      stringBuffer.append(HttpUtil.crlf);
      stringBuffer.append(
          new StringBuilder().append("Content-Length:").append(map.get(str).length()).toString()
      );
      stringBuffer.append(HttpUtil.crlf);
      stringBuffer.append(HttpUtil.crlf);
      stringBuffer.append(map.get(str));
      stringBuffer.append(HttpUtil.crlf);
    }
    return stringBuffer.toString();
  }

  /**
   * Writes the part header and then the file content in 2048-byte chunks, and posts progress only
   * when a callback is given.
   */
  private static void writeFile(File file, String str, String mime, DataOutputStream dataOutputStream,
      HttpCallback callback) throws IOException {
    FileInputStream fileInputStream = null;
    try {
      dataOutputStream.write(
          new StringBuffer().append(HttpUtil.twoHyphens).append(HttpUtil.boundary)
              .append(HttpUtil.crlf).append(
              new StringBuilder().append("Content-Disposition:form-data; name=\"")
                  .append(str).append("\"; filename=\"").append(file.getName())
                  .append("\"").toString()
          ).append(HttpUtil.crlf).append("Content-Type:").append(mime)
              .append(HttpUtil.crlf)
              .append(new StringBuilder().append("Content-Length:").append(file.length()).toString())
              .append(HttpUtil.crlf).append(HttpUtil.crlf).toString().getBytes()
      );
      dataOutputStream.flush();
      fileInputStream = new FileInputStream(file);
      // The length is read once, before streaming, so each progress report uses the same total
      // even if the file grows while it is sent.
      final long fileLength = file.length();
      long count = 0;
      long sent = 0;
      byte[] buffer = new byte[2048];
      // read() returns -1 at end of file, which ends the loop without writing; a zero-length file
      // sends only the header.
      while (count != -1) {
        count = (long) fileInputStream.read(buffer);
        if (count != -1) {
          dataOutputStream.write(buffer, 0, (int) count);
          sent += count;
          if (callback != null) {
            // Progress is posted once per chunk read. A 5000-byte file reads 2048, 2048 and 904
            // bytes, giving three posts: 2048, 4096 and 5000 of 5000.
            final long uploaded = sent;
            // The callback runs wherever HttpCallback.handler delivers it, not on the uploading
            // thread. uploaded is a final copy because sent keeps changing after the post.
            HttpCallback.handler.post(new Runnable() {
              @Override
              public final void run() {
                callback.reportProgress(uploaded, fileLength);
              }
            });
          }
        }
      }
      dataOutputStream.flush();
    } catch(Throwable th) {
      throw th;
    } finally {
      // Closes the file even when a write fails; the exception still propagates to postMultipart's
      // catch.
      if (fileInputStream != null) {
        fileInputStream.close();
      }
    }
  }

  private static String buildFileHeader(File file, String str) {
    return new StringBuffer().append(HttpUtil.twoHyphens).append(HttpUtil.boundary)
        .append(HttpUtil.crlf).append(
        new StringBuilder().append("Content-Disposition:form-data; name=\"")
            .append(str).append("\"; filename=\"").append(file.getName()).append("\"")
            .toString()
    ).append(HttpUtil.crlf).append("Content-Type:application/octet-stream")
        .append(HttpUtil.crlf)
        .append(
            new StringBuilder().append("Content-Length:").append(file.length()).toString())
        .append(HttpUtil.crlf).append(HttpUtil.crlf).toString();
  }

  /**
   * getResponseCode sends the request and waits for the status. For a 4xx or 5xx status,
   * HttpURLConnection's getInputStream throws, so the caller's catch routes that case to
   * errorResponse and the status code is not returned.
   */
  private static HttpResponse readResponse(HttpURLConnection httpURLConnection) throws IOException {
    try {
      HttpResponse httpResponse = new HttpResponse();
      httpResponse.responseCode = httpURLConnection.getResponseCode();
      httpURLConnection.getContentLength();
      httpResponse.inputStream = httpURLConnection.getInputStream();
      httpResponse.errorStream = httpURLConnection.getErrorStream();
      return httpResponse;
    } catch(Throwable th) {
      throw th;
    }
  }

  /**
   * The connection is null only when openConnection itself failed. The returned response keeps its
   * default code and null streams, and only exception is set.
   */
  private static HttpResponse errorResponse(HttpURLConnection httpURLConnection, Exception exception) {
    if (httpURLConnection != null) {
      httpURLConnection.disconnect();
    }
    exception.printStackTrace();
    HttpResponse httpResponse = new HttpResponse();
    httpResponse.exception = exception;
    return httpResponse;
  }
}
