/*
 * Performs an HTTP GET or form-encoded POST on a new thread per call, optionally behind a
 * non-cancelable spinner. It hands the UTF-8 body or an error string to the listener on the main
 * looper. The static fetch does the blocking transfer, so it can also be called directly from code
 * already off the main thread. showProgress is read when a request starts and the listener when
 * each answer arrives. A client used for two requests therefore reports both to whatever listener
 * is set last.
 */
package app.quran.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one request at a time on a background thread and hands the body to the listener on the
 * main thread. The listener may be set after the call: it is read when the answer arrives.
 */
public class NetworkClient {
    private Context context;
    private boolean showProgress;
    private DownloadListener listener;
    /**
     * Bound to the main looper so the listener callbacks and spinner dismissal run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public NetworkClient(Context context) {
        this.context = context;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void get(String url) {
        request(url, null);
    }

    /**
     * Joins URL-encoded name=value pairs with '&'; an empty list gives an empty body, which still
     * makes the request a POST because the body is not null.
     */
    public void post(String url, List<NameValuePair> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform supports, so this only rewraps the checked
            // exception that encode declares.
            throw new IllegalStateException(e);
        }
        request(url, body.toString());
    }

    private void request(final String url, final String body) {
        // Read at call time, so setShowProgress must be called before get or post to have any
        // effect on that request.
        final SpotsDialog spinner = showProgress ? new SpotsDialog(context, "Loading...") : null;
        if (spinner != null) {
            spinner.setCancelable(false);
            spinner.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    fetch(url, body, bytes);
                    result = bytes.toString("UTF-8");
                } catch (IOException e) {
                    // Only IOException is turned into an onError call; its text becomes the
                    // message.
                    error = e.toString();
                }
                // Copied into finals so the main-thread runnable can capture them; exactly one of
                // the two is non-null.
                final String response = result;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (spinner != null) {
                            spinner.dismiss();
                        }
                        // If no listener is set by the time the answer arrives, the result is
                        // dropped.
                        if (listener != null) {
                            if (message == null) {
                                listener.onSuccess(response);
                            } else {
                                listener.onError(message);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the request (a POST when body is not null) and copies the answer into out; any status
     * but 200 is an IOException.
     */
    public static void fetch(String url, String body, OutputStream out) throws IOException {
        // The 15-second connect and 30-second read limits turn a stalled server into
        // SocketTimeoutException, an IOException the caller already handles.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream request = connection.getOutputStream()) {
                    request.write(body.getBytes("UTF-8"));
                }
            }
            // Any status other than 200, including other 2xx codes, becomes an IOException naming
            // the code and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Copies the body in 8 KB chunks into out without closing it; the caller owns out.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    public interface DownloadListener {
        void onSuccess(String response);

        void onError(String message);
    }
}
