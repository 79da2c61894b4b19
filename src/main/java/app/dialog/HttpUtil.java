/*
 * Wraps one shared OkHttp client for plain GET requests. It can decode a remote image into a
 * Bitmap, buffer a response into memory as a stream, or download a file into app-specific external
 * storage with progress callbacks. The client is built lazily on the first request unless
 * setClient installed one beforehand, and every request is built and sent through the two private
 * helpers. The synchronous helpers block the calling thread, while downloadFile only queues its
 * request and reports progress, completion or failure through its listener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpUtil {
    /**
     * Shared by all requests so connections are reused; null until ensureClient builds it or
     * setClient sets it.
     */
    private static OkHttpClient client;
    /**
     * Static holder whose methods do all the work; callers reach them through HttpUtil.Companion.
     */
    public static final Companion Companion = new Companion();

    public static final OkHttpClient getClient() {
        return client;
    }

    /**
     * Affects only requests made after the call; setting null makes the next request build a
     * default client again.
     */
    public static final void setClient(OkHttpClient client) {
        HttpUtil.client = client;
    }

    public static final class Companion {
        private Companion() {
        }

        private final OkHttpClient ensureClient() {
            if (HttpUtil.client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Keeps up to 5 idle connections, each evicted after 10 seconds unused.
                builder.connectionPool((new ConnectionPool(5, 10L, TimeUnit.SECONDS)));
                HttpUtil.client = builder.build();
            }

            return HttpUtil.client;
        }

        private final void enqueueRequest(String url, Callback callback) {
            Request request = (new Request.Builder()).url(url).get().build();
            OkHttpClient ok = this.ensureClient();
            if (ok != null) {
                Call call = ok.newCall(request);
                if (call != null) {
                    // Asynchronous: the callback later runs on an OkHttp dispatcher thread, not on
                    // the caller's thread.
                    call.enqueue(callback);
                }
            }
        }

        private final Response executeRequest(String url) throws IOException {
            Request request = (new Request.Builder()).url(url).get().build();
            OkHttpClient ok = this.ensureClient();
            if (ok != null) {
                Call call = ok.newCall(request);
                if (call != null) {
                    // Blocks until the response headers arrive; the caller owns the Response and
                    // must close it.
                    return call.execute();
                }
            }

            return null;
        }

        /**
         * Returns null for a null or empty url, any status other than exactly 200, an undecodable
         * body or any exception; blocks while downloading.
         */
        public final Bitmap decodeBitmap(String url) {
            boolean empty = false;
            Bitmap result = null;
            if (url != null) {
                if (url.length() == 0) {
                    empty = true;
                }
            } else {
                empty = true;
            }

            if (empty) {
                return null;
            } else {
                Response resp = null;

                try {
                    Bitmap bitmap = null;
                    resp = this.executeRequest(url);
                    if (resp != null && resp.code() == 200) {
                        ResponseBody body = resp.body();
                        if (body != null) {
                            // Decoding has to finish before the finally block closes the response,
                            // because closing it also closes this stream.
                            bitmap = BitmapFactory.decodeStream(body.byteStream());
                        }
                    }

                    result = bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    if (resp != null) {
                        resp.close();
                    }

                }

                return result;
            }
        }

        /**
         * Needs non-empty url, path and fileName, otherwise returns without calling the listener.
         * path is appended directly to the external files directory, so it should begin with a
         * separator: "/video" gives .../files/video.
         */
        public final void downloadFile(Context context, String url, String path, String fileName, DownloadListener listener) {
            Logger.logError("HttpUtil", "downloadFile url is " + url + " , path is " + path + " , fileName is " + fileName + " ");
            boolean empty;
            if (url != null) {
                if (url.length() == 0) {
                    empty = true;
                } else {
                    empty = false;
                }
            } else {
                empty = true;
            }

            checkArguments:
            {
                if (!empty) {
                    if (path != null) {
                        if (path.length() == 0) {
                            empty = true;
                        } else {
                            empty = false;
                        }
                    } else {
                        empty = true;
                    }

                    if (!empty) {
                        if (fileName != null) {
                            if (fileName.length() == 0) {
                                empty = true;
                            } else {
                                empty = false;
                            }
                        } else {
                            empty = true;
                        }

                        if (!empty) {
                            // Leaving the labelled block skips the return below; every failed
                            // check falls through to it.
                            break checkArguments;
                        }
                    }
                }

                return;
            }

            File dir = new File(context.getExternalFilesDir(null) + path);
            if (!dir.exists()) {
                // A directory that cannot be created ends the download without any listener call.
                if (!dir.mkdirs()) {
                    Logger.logError("download---", "创建目录失败");
                    return;
                }

                Logger.logError("download---", "创建目录：" + dir.getPath());
            } else {
                // An existing directory is emptied first, so only the new download remains in it;
                // files that fail to delete are ignored.
                File[] files = dir.listFiles();
                if (files != null) {
                    int index = 0;

                    for (int count = files.length; index < count; ++index) {
                        File oldFile = files[index];
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                }
            }

            try {
                // Returns at once. A malformed url makes Request.Builder throw here, and the catch
                // below turns that into onFailure.
                this.enqueueRequest(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.logError("dwonload---", "onFailure: " + e.getMessage());
                        if (listener != null) {
                            listener.onFailure();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp worker thread, so every listener call arrives off the
                        // main thread. An error status is a failed download, not a file.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        ResponseBody body = response.body();
                        if (body != null) {
                            long maxFileLength = body.contentLength();
                            byte[] buffer = new byte[1024];
                            InputStream input = body.byteStream();
                            // Written as dir/fileName, replacing any file of that name.
                            File file = new File(dir.getPath() + "/" + fileName);
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                int read = input.read(buffer);
                                int curLength = 0;

                                while (read != -1) {
                                    out.write(buffer, 0, read);
                                    curLength += read;
                                    // Percent of Content-Length received so far: 512 of 2048 bytes
                                    // gives 25. Without a Content-Length no progress is reported.
                                    int progress = (int) ((float) curLength / maxFileLength * 100);
                                    if (listener != null && maxFileLength > 0) {
                                        listener.onProgress(progress);
                                    }

                                    read = input.read(buffer);
                                }

                                out.flush();
                            } catch (IOException e) {
                                // A reset or timeout mid-body is a failed download too.
                                onFailure(call, e);
                                return;
                            } finally {
                                // Closing the body stream also releases the response, and this
                                // runs on both the success path and the failure path above.
                                out.close();
                                input.close();
                            }
                            // Reached only when the whole body was copied. A null body calls
                            // neither onComplete nor onFailure.
                            if (listener != null) {
                                listener.onComplete(file);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure();
                }
            }

        }

        public final String fileNameFromUrl(String url) {
            int length = url.length();
            int queryIndex = 0;

            // position of the first '?', or -1 when there is none
            while (true) {
                if (queryIndex >= length) {
                    queryIndex = -1;
                    break;
                }
                if (url.charAt(queryIndex) == '?') {
                    break;
                }
                queryIndex++;
            }

            String str = url;
            if (queryIndex >= 0) {
                str = url.substring(0, queryIndex);
            }

            return str.substring(str.lastIndexOf("/") + 1);
        }

        /**
         * Reads the whole body into memory before the response is closed, so the returned stream
         * stays readable afterwards. Returns null for a non-200 status, a missing body or any
         * exception.
         */
        public final InputStream openStream(String url) {
            Response resp = null;

            InputStream stream;
            try {
                resp = this.executeRequest(url);
                if (resp != null && resp.code() == 200) {
                    ResponseBody body = resp.body();
                    byte[] bodyBytes;
                    if (body != null) {
                        bodyBytes = body.bytes();
                    } else {
                        bodyBytes = null;
                    }

                    if (bodyBytes != null) {
                        stream = new ByteArrayInputStream(bodyBytes);
                    } else {
                        stream = null;
                    }
                } else {
                    stream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                stream = null;
            } finally {
                if (resp != null) {
                    resp.close();
                }

            }

            return stream;
        }
    }
}
