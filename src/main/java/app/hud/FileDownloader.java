/*
 * Downloads a URL with OkHttp on an AsyncTask background thread into a randomly named .tmp file in
 * the app's files directory. doInBackground returns a two-element array: a success flag, then
 * either the file name or an error text. onPostExecute routes that array to the DownloadCallback
 * in listener. Progress is posted as DownloadProgressEvent fractions on the default EventBus.
 * Cancelling ends the copy loop, and AsyncTask then calls onCancelled instead of onPostExecute.
 */
package app.hud;

import air.StrelkaSD.MainApplication;

import android.os.AsyncTask;
import android.util.Log;

import events.DownloadProgressEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public final class FileDownloader extends AsyncTask {
    /**
     * Must be set before execution for results to arrive; while it is null, onPostExecute drops
     * the result.
     */
    public DownloadCallback listener;

    @Override // android.os.AsyncTask
    public final void onProgressUpdate(Object[] values) {
        Long[] progress = (Long[]) values;
        // A non-positive total means the length is unknown, since OkHttp reports -1 for that, and
        // no fraction is posted. Example: 2048 of 8192 bytes posts 0.25.
        if (progress[1].longValue() > 0) {
            EventBus.getDefault().post(new DownloadProgressEvent(((float) progress[0].longValue()) / ((float) progress[1].longValue())));
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        long downloaded;
        // The first parameter must be the URL string.
        String url = ((String[]) params)[0];
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("GET", null);
        Request httpRequest = requestBuilder.build();
        Call call = httpClient.newCall(httpRequest);
        try {
            Response response = call.execute();
            Response innerResponse = response.networkResponse();
            int code = response.code();
            ResponseBody responseBody = response.body();
            // Any status other than 200 fails with the code followed by the body text, for example
            // "404 Not Found".
            if (code != 200) {
                return new Object[]{Boolean.FALSE, code + " " + responseBody.string()};
            }
            // The random UUID keeps concurrent downloads from sharing a file. Only this bare name
            // is returned, relative to getFilesDir.
            String fileName = UUID.randomUUID().toString() + ".tmp";
            File file = new File(MainApplication.appContext.getFilesDir(), fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            InputStream inputStream = null;
            try {
                try {
                    inputStream = responseBody.byteStream();
                    byte[] buffer = new byte[4096];
                    long total = responseBody.contentLength();
                    // OkHttp unzips gzip bodies itself and then exposes no length. The network
                    // response still carries the compressed Content-Length, so the total is taken
                    // from there.
                    if (innerResponse != null) {
                        Headers headers = innerResponse.headers();
                        String encoding = headers.get("Content-Encoding");
                        String length = headers.get("Content-Length");
                        // Estimate the unpacked size of a gzip body from its compressed length
                        if (encoding != null && length != null && encoding.equals("gzip")) {
                            // Example: a compressed Content-Length of 100000 gives an assumed
                            // total of 1400000 bytes, so the posted fraction is only an estimate.
                            total = Long.parseLong(length) * 14;
                        }
                    }
                    long done = 0;
                    // Posts a starting fraction of 0 before the first read.
                    publishProgress(new Long[]{0L, total});
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read != -1) {
                            fileOutputStream.write(buffer, 0, read);
                            downloaded = done + ((long) read);
                            publishProgress(new Long[]{downloaded, total});
                            // Cancellation is checked only after each 4096-byte chunk has been
                            // written, so at most one more chunk lands in the file.
                            if (this.isCancelled()) {
                                break;
                            }
                            done = downloaded;
                        } else {
                            // End of stream means success, and the relative file name is returned.
                            return new Object[]{Boolean.TRUE, fileName};
                        }
                    }
                    return new Object[]{Boolean.FALSE, "DOWNLOAD_CANCELED_BY_USER"};
                } catch (IOException e) {
                    return new Object[]{Boolean.FALSE, "UNHANDLED_DOWNLOAD_ERROR"};
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{Boolean.FALSE, "UNHANDLED_DOWNLOAD_ERROR"};
        }
    }

    @Override // android.os.AsyncTask
    public final void onCancelled() {
        super.onCancelled();
        // Cancellation is reported with code 400 and the same text the copy loop would return.
        this.listener.onError(400, "DOWNLOAD_CANCELED_BY_USER");
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        Object[] values = (Object[]) result;
        DownloadCallback downloadCallback = this.listener;
        if (downloadCallback == null) {
            return;
        }
        if (((Boolean) values[0]).booleanValue()) {
            ((Boolean) values[0]).getClass();
            downloadCallback.onSuccess((String) values[1]);
            return;
        }
        Log.e("HUD_Speed", "AsyncStreamDownloader:downloadError: " + values[1]);
        // Every failure, including HTTP errors, reaches the callback as 404; the real HTTP status
        // survives only as the prefix of the message.
        this.listener.onError(404, (String) values[1]);
    }
}
