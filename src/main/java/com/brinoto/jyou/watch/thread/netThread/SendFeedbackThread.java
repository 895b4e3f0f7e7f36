/*
 * Runs one blocking HTTP POST off the main thread, sending the text as a URL-encoded form field
 * named content. Only success is reported back through the handler. A refused status or an I/O
 * error is logged and sends the handler nothing.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.os.Handler;

import com.brinoto.common.CommonURL;
import com.brinoto.jyou.watch.utils.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the user's feedback to CommonURL.FEEDBACK; once the server has taken it, message 1 goes
 * to the handler.
 */
public class SendFeedbackThread extends Thread {

    private final Handler handler;
    private final String content;

    public SendFeedbackThread(Handler handler, String content) {
        this.handler = handler;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // FEEDBACK is read when the thread runs, so CommonURL.setServer must already have run;
            // the address in force at that moment is used.
            HttpURLConnection connection = (HttpURLConnection) new URL(CommonURL.FEEDBACK).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each give up after 10 s with an IOException, which the catch
            // below logs.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                // URLEncoder turns spaces into '+' and reserved characters into %XX, so text
                // containing '&' or '=' stays inside the one field.
                out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // getResponseCode waits for the server's status; only 200 counts as taken, so any
            // other code, other 2xx included, is logged as refused.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                handler.sendEmptyMessage(1);
            } else {
                Log.e("SendFeedbackThread", "feedback refused: " + code);
            }
        } catch (IOException e) {
            Log.e("SendFeedbackThread", "feedback not sent: " + e);
        }
    }
}
