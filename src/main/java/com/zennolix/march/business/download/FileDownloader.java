package com.zennolix.march.business.download;

import android.text.TextUtils;
import android.util.Log;

import com.zennolix.libs.utils.FileUtils;
import com.zennolix.libs.utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class FileDownloader {

    private static final String TAG = "FlashGet";
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final long DEFAULT_TOTAL_LENGTH = 5 * 1024;
    private static final String CONTENT_LENGTH_HEADER = "Content-Length";
    private static OkHttpClient httpClient = new OkHttpClient();

    DownloadListener defaultListener = new DownloadListener() {

        @Override
        public void onDone() {
            Logger.debug(TAG, "onDone() called " + item.id);
        }

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onError(Throwable e) {
            Logger.debug(TAG, "onError() called with: e = [" + Log.getStackTraceString(e) + "]" + item.id);
        }

        @Override
        public void onStart() {
            Logger.debug(TAG, "onStart() called " + item.id);
        }
    };

    private CopyOnWriteArrayList<DownloadListener> listeners =
            new CopyOnWriteArrayList<DownloadListener>(Arrays.asList(defaultListener));

    private final DownloadItem item;
    private final String tempPath;

    private volatile boolean stopRequested = false;
    private volatile boolean deleteRequested = false;

    private volatile boolean started = false;

    public FileDownloader(DownloadItem item) {
        this.item = item;
        this.tempPath = toTempPath(item.filePath);
    }

    public static String toTempPath(String dest) {
        return dest + ".tmp";
    }

    private void resetFlags() {
        stopRequested = false;
        deleteRequested = false;
        started = false;
    }

    public void pause() {
        stopRequested = true;
    }

    public void cancel() {
        deleteRequested = true;
        stopRequested = true;
    }

    public boolean addListener(DownloadListener listener) {
        return listeners.add(listener);
    }

    public void download() {
        started = true;

        File dest = new File(item.filePath);

        if (dest.exists()) {
            for (DownloadListener l : listeners) {
                l.onDone();
            }
            resetFlags();
            return;
        }

        File temp = new File(tempPath);
        long lengthTemp = 0;

        if (temp.exists()) {
            lengthTemp = temp.length();
        } else {
            FileUtils.ensureDirectory(temp.getParent());
            try {
                boolean created = temp.createNewFile();
                Logger.verbose(TAG, "created:  dest  :: " + created + "  " + temp);
            } catch (IOException e) {
                for (DownloadListener l : listeners) {
                    l.onError(e);
                }
                resetFlags();
                return;
            }
        }

        for (DownloadListener l : listeners) {
            l.onStart();
        }

        for (DownloadListener l : listeners) {
            l.onProgress(0);
        }

        // resume from the length already in the temp file
        String rangeHeader = String.format("bytes=%s-", lengthTemp);

        Response response = null;
        BufferedSink out = null;
        try {

            Request request = new Request.Builder().url(item.url).get().header("Range", rangeHeader).build();

            response = httpClient.newCall(request).execute();

            int statusCode = response.code();
            String totalLengthStr = response.header(CONTENT_LENGTH_HEADER, "");
            Logger.verbose(TAG, "status code : " + statusCode + " totalLength:" + totalLengthStr + " len:" + lengthTemp);
            if (statusCode != 200 && statusCode != 206) {
                response.close();
                throw new IOException("unexpected status code " + statusCode);
            }
            if (statusCode == 200 && lengthTemp > 0) {
                // the server ignored the range and sends the whole file: start the temp file over
                lengthTemp = 0;
                FileUtils.deleteFile(temp);
                temp.createNewFile();
            }

            long totalLength;
            if (!TextUtils.isEmpty(totalLengthStr)) {
                totalLength = Long.parseLong(totalLengthStr);
                if (totalLength != 0) {
                    totalLength += lengthTemp;
                }
            } else {
                totalLength = 0;
            }

            for (DownloadListener l : listeners) {
                l.onProgress(lengthTemp * 100f / (totalLength == 0 ? (lengthTemp + DEFAULT_TOTAL_LENGTH) : totalLength));
            }

            final InputStream stream = response.body().byteStream();

            out = Okio.buffer(Okio.appendingSink(temp));

            byte[] buf = new byte[BUFFER_SIZE];

            int read;

            for (; ; ) {

                read = stream.read(buf);

                if (read == -1)
                    break;

                out.write(buf, 0, read);
                lengthTemp += read;

                for (DownloadListener l : listeners) {
                    l.onProgress(lengthTemp * 100f / (totalLength == 0 ? (lengthTemp + DEFAULT_TOTAL_LENGTH) : totalLength));
                }

                if (stopRequested) {
                    Throwable throwable;

                    if (deleteRequested) {
                        throwable = new DownloadRemovedException("download file was removed");
                    } else {
                        throwable = new DownloadAbortedException("download was aborted by user");
                    }

                    for (DownloadListener l : listeners) {
                        l.onError(throwable);
                    }

                    try {
                        stream.close();
                        out.flush();
                        out.close();
                        if (deleteRequested) {
                            FileUtils.deleteFile(temp);
                        }
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }

                    return;
                }
            }

            stream.close();

            out.flush();
            out.close();

            FileUtils.copyFile(temp, dest);

            temp.delete();

            for (DownloadListener l : listeners) {
                l.onDone();
            }

            return;

        } catch (IOException e) {
            for (DownloadListener l : listeners) {
                l.onError(e);
            }
        } finally {
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(response);
            resetFlags();
        }
    }

    public void toggle() {
        if (started) {
            Logger.info("aborting!");
            pause();
        } else {
            Logger.info("resume");
            download();
        }

    }

    public interface DownloadListener {
        void onDone();

        void onProgress(float progress);

        void onError(Throwable throwable);

        void onStart();
    }

    public static class DownloadAbortedException extends RuntimeException {
        public DownloadAbortedException(String message) {
            super(message);
        }
    }

    public static class DownloadRemovedException extends RuntimeException {
        public DownloadRemovedException(String message) {
            super(message);
        }
    }

}
