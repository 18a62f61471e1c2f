/*
 * Does one slow job off the UI thread and reports back on it. With kind 2, arg1 is a connected
 * BluetoothSocket and arg2 the bytes to write. With any other kind, arg1 is a URL string and arg2
 * an optional file name: the file is downloaded into the cache directory, exposed through
 * FileProvider and wrapped in an install intent. Each outcome, success or exception, is posted
 * through activity.runOnUiThread.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.tika.parser.external.a_2;

/**
 * Runs on an executor, chosen by kind: 2 writes bytes to the printer socket, any other value
 * downloads the app update and opens the installer. Every reply is posted to the UI thread.
 */
public final class TransferTask implements Runnable {
    /**
     * The four-argument form sets kind 0, which takes the download branch.
     */
    public TransferTask(String url, String fileName, MainActivity activity, MethodChannel.Result result) {
        this(url, fileName, activity, result, 0);
    }

    public TransferTask(Object arg1, Object arg2, MainActivity activity, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                try {
                    final OutputStream outputStream = ((BluetoothSocket) arg1).getOutputStream();
                    outputStream.write((byte[]) arg2);
                    // Flushed before the reply, so buffered bytes are pushed to the socket before
                    // success is reported.
                    outputStream.flush();
                    activity.runOnUiThread(new SuccessReply(result, 1));
                }
                catch (Exception ex) {
                    activity.runOnUiThread(new ErrorReply(result, ex, 0));
                }
                return;
            }
            default: {
                try {
                    final String fileName = (String) arg2;
                    // A null name falls back to app-update.apk; an existing file of that name is
                    // truncated by FileOutputStream and overwritten.
                    final File file = new File(activity.getCacheDir(), fileName != null ? fileName : "app-update.apk");
                    // A URL whose connection is not HTTP fails this cast, and like every other
                    // failure here it ends in the catch below.
                    final HttpURLConnection connection = (HttpURLConnection) new URL((String) arg1).openConnection();
                    // Both streams close before the finally disconnects, and the copy loop stops
                    // when read returns -1 at the end of the stream.
                    try (InputStream inputStream = connection.getInputStream();
                         OutputStream outputStream = new FileOutputStream(file)) {
                        final byte[] buffer = new byte[8192];
                        int length;
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                    }
                    finally {
                        connection.disconnect();
                    }
                    // The authority is the package name plus .fileprovider, so a provider must be
                    // declared with that authority or getUriForFile throws into the catch below.
                    final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the app that handles the intent open the content URI of
                    // the downloaded file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.runOnUiThread(new a_2(activity, intent, result, 2));
                }
                catch (Exception ex) {
                    activity.runOnUiThread(new ErrorReply(result, ex, 2));
                }
                return;
            }
        }
    }

    public final Object arg1;
    public final Object arg2;
    public final MainActivity activity;
    public final MethodChannel.Result result;
    public final int kind;
}
