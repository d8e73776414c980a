/*
 * Fetches a URL with an HTTP GET on a background thread and hands the body text to a callback on
 * the UI thread. doInBackground takes the URL as its first argument and produces the result, which
 * AsyncTask passes to onPostExecute, and that method calls the callback. The callback gets the
 * body on status 200, an empty string on any other status, and null when any step throws.
 */
package com.zalrotro.korea.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetTask extends AsyncTask<String, Void, String> {

    public interface ResponseCallback {
        void onResponse(String response);
    }
    /**
     * onPostExecute calls this without a null check, so it must be set before the task runs.
     */
    public ResponseCallback  callback;
    public  HttpGetTask (ResponseCallback  callback) {
        this.callback = callback;
    }

    // doInBackground : execute 데이터 받음
    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        int responseCode = 0;
        HttpURLConnection conn = null;

        try {
            URL connectURL = new URL(url);

            conn = (HttpURLConnection) connectURL.openConnection();

            // Ten seconds each for connecting and for waiting on data; running past either throws,
            // and the task yields null.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);

            conn.setRequestMethod("GET");

            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            conn.setDoInput(true);
            // No body is sent: with output enabled the platform would turn the GET into a POST.
            conn.setDoOutput(false);

            responseCode = conn.getResponseCode();
            System.out.println("[TRACE], response code : " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader streamReader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                try (BufferedReader bufferedReader = new BufferedReader(streamReader)) {

                    StringBuilder sb = new StringBuilder();
                    String aLine;
                    while ((aLine = bufferedReader.readLine()) != null) {
                        // readLine drops line endings, so each line gets a newline back; a body of
                        // "a\r\nb" comes out as "a\nb\n".
                        sb.append(aLine + "\n");
                    }

                    return sb.toString();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        finally {
            // Runs on every exit, including the return inside try, so an opened connection is
            // released whatever the outcome.
            if (conn != null)
                conn.disconnect();
        }

        return "";
    }

    // doInBackground 의 리턴값을 넘겨 받음
    @Override
    protected void onPostExecute(String result) {
        //여기서 콜백!
        super.onPostExecute(result);
        callback.onResponse(result);
    }
}
