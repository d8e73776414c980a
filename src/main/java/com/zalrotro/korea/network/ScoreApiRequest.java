/*
 * Sends one score request straight from the constructor, choosing by queryType between a ranking
 * query and a score upload. Each is posted as a URL-encoded form through HttpPostTask along with a
 * callback. For type 0 the callback parses a JSON object whose result field either equals ERROR,
 * ignoring case, or holds a JSON array of users with name and count fields, which it joins into a
 * name--count string. For type 1 the callback only logs the reply, and any other queryType sends
 * nothing.
 */
package com.zalrotro.korea.network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreApiRequest {

    // type 0 : get user data, type 1 : put user data
    public ScoreApiRequest(String name, String score, String totalscore, int queryType) {
        String postParams = "";

        switch (queryType){
            case 0:
                // query string http post
                try {
                    // The name is encoded because it may hold spaces, ampersands or non-ASCII
                    // text; score is appended as given, and g is fixed at 4 in both requests.
                    postParams += "n=" + URLEncoder.encode(name, "UTF-8") + "&g=4&t=" + score;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Without an encoded name, no request is sent.
                    return;
                }
                // 비동기 작업 객체 생성(콜백 리스너 객체 넘기기)
                try {
                    HttpPostTask.ResultCallback callback = new HttpPostTask.ResultCallback() {
                        @Override
                        public void onResult(String strJson) {
                            try {

                                // new JSONObject(null) would throw a NullPointerException, which
                                // the catch below does not handle.
                                if(strJson == null)
                                    return;

                                JSONObject parentJson = new JSONObject(strJson);
                                String strParse = parentJson.getString("result");

                                if(strParse.compareToIgnoreCase("ERROR") == 0){
                                    System.out.println("[TRACE], JsonApiTask.CallBack.onResponse2(strJson) : " + strJson);
                                    return;
                                }

                                String userName;
                                String topScore;
                                StringBuilder withoutComma = new StringBuilder();
                                // The result field is itself JSON text, so it is parsed a second
                                // time, as an array.
                                JSONArray jsonArray = new JSONArray(strParse);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject user = jsonArray.getJSONObject(i);
                                    // URLDecoder throws IllegalArgumentException on a malformed
                                    // percent sequence, which is why the catch also lists that
                                    // type.
                                    userName = URLDecoder.decode(user.getString("name"));
                                    topScore = user.getString("count");

                                    userName = userName.trim();

                                    // A trimmed name longer than five characters loses its last
                                    // five, and the check runs once more: a 12-character name
                                    // drops to 7 and then to 2, while an 8-character name drops to
                                    // 3.
                                    if(userName.length() > 5)
                                        userName = userName.substring(0, userName.length() - 5);

                                    int nameLength = userName.length();
                                    if(nameLength > 5){
                                        userName = userName.substring(0, userName.length() - 5);
                                    }

                                    // Every pair but the last is followed by --, so users A with
                                    // 10 and B with 20 give A--10--B--20, the same layout as the
                                    // stored score defaults.
                                    if(i < jsonArray.length() - 1){
                                        withoutComma.append(userName);
                                        withoutComma.append("--");
                                        withoutComma.append(topScore);
                                        withoutComma.append("--");
                                    } else {
                                        withoutComma.append(userName);
                                        withoutComma.append("--");
                                        withoutComma.append(topScore);
                                    }

                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    };


                    new HttpPostTask(callback).execute("https://www.scoreserver.example:46436/api/v2/q-00r",
                            postParams);       // execute 파라미터 -> doInBackground 파라미터

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // query string http post
                Date date = new Date();
                // The timestamp comes from the device clock in its default time zone; the locale
                // only fixes how the pattern is rendered.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
                String valueDate = formatter.format(date);

                try {
                    // The date holds a space and colons and the name may hold any character, so
                    // both are URL-encoded.
                    postParams += "vd=" + URLEncoder.encode(valueDate, "UTF-8") + "&n=" + URLEncoder.encode(name, "UTF-8")
                            + "&g=4&t=" + score + "&c=" + totalscore;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 비동기 작업 객체 생성(콜백 리스너 객체 넘기기)
                try {
                    HttpPostTask.ResultCallback callback = new HttpPostTask.ResultCallback() {
                        @Override
                        public void onResult(String strJson) {
                            try {
                                if(strJson == null)
                                    return;

                                JSONObject parentJson = new JSONObject(strJson);
                                String strParse = parentJson.getString("result");

                                // Both branches log the full reply, and nothing from it is kept.
                                if(strParse.compareToIgnoreCase("ERROR") == 0){
                                    System.out.println("[TRACE], JsonApiTask.CallBack.onResponse(strJson) : " + strJson);
                                    return;
                                } else
                                    System.out.println("[TRACE], JsonApiTask.CallBack.onResponse(strJson) : " + strJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };


                    new HttpPostTask(callback).execute("https://www.scoreserver.example:46436/api/v2/u-00r",
                            postParams);       // execute 파라미터 -> doInBackground 파라미터

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
