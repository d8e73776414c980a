/*
 * Sends a form-encoded POST off the UI thread and passes the response body to a callback. execute
 * needs the URL as its first argument and the already-encoded body as its second. doInBackground
 * returns the body with "\n" after each line, or null on any failure, and onPostExecute hands that
 * value to ResultCallback on the main thread.
 */
package com.zalrotro.korea.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostTask extends AsyncTask<String, Void, String> {

    /**
     * Must be non-null, since onPostExecute calls it without a check.
     */
    public ResultCallback callback;

    public HttpPostTask(ResultCallback cb) {
        this.callback = cb;
    }

    @Override
    protected String doInBackground(String... strings) {
        String str = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strings[0]);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(strings[1].getBytes("utf-8"));
            }
            // A 4xx or 5xx status makes getInputStream throw, so the result is null.
            int responseCode = conn.getResponseCode();
            System.out.println("response code : " + responseCode);

            InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
            try (BufferedReader br = new BufferedReader(isr)) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                str = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released on both success and failure.
            if (conn != null)
                conn.disconnect();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The callback must handle a null result, which means the request failed.
        callback.onResult(s);
    }

    public interface ResultCallback {
        public void onResult(String result);
    }

}
