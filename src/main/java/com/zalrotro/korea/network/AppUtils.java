/*
 * Static helpers for a word game: building a centered custom toast, checking Wi-Fi or mobile
 * connectivity, allowing server access at most about once a day through a stored timestamp,
 * merging a new score into a five-entry ranking string, and reading fixed-width records from word
 * and sound files under the app's files directory. The file readers share decodeBytes, which turns
 * a byte range into trimmed text, and numeric records are then parsed with Integer.valueOf. Most
 * helpers catch their own failures and return a fallback value ("", "-1", false, true or zero
 * entries) instead of throwing.
 */
package com.zalrotro.korea.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.prefs.GameSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class AppUtils {

    /**
     * 기본적인 Toast메시지창을 생성한다.
     *
     * @param message  메시지 내용
     * @param duration 표시될 시간 (Toast.LENGTH_LONG or Toast.LENGTH_SHORT)
     * @return Toast
     */
    @SuppressLint("InflateParams")
    public static Toast showToast(String message, int duration) {
        // The toast is only built and returned here, so the caller must still call show() on it.
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.toast_layout, null);
        TextView text = (TextView) toastLayout.findViewById(R.id.zalrotro_toast);
        text.setText(message);
        Toast toast = new Toast(AppContextHolder.getContext());
        // The toast is centered horizontally and placed 175 pixels down on the y axis.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 175);
        toast.setDuration(duration);
        toast.setView(toastLayout);
        return toast;
    }

    /**
     * 사전, 음성, 그림영상 정보 데이터를 추출하는데 사용한다.
     *
     * @param raBuffer byte배열
     * @param iStart   시작
     * @param iEnd     끝
     */
    private static String decodeBytes(byte[] raBuffer, int iStart, int iEnd) {
        byte[] raBuf;
        int i, j;

        try {
            // iEnd is inclusive, so the range 0..7 copies 8 bytes; a range outside raBuffer or an
            // unknown charset lands in the catch and yields "".
            raBuf = new byte[iEnd - iStart + 1];

            j = 0;
            for (i = iStart; i <= iEnd; i++)
                raBuf[j++] = raBuffer[i];

            // Bytes are decoded with the KSC5601 charset. Trimming removes the padding of
            // fixed-width records so numeric fields can go straight to Integer.valueOf.
            return new String(raBuf, "KSC5601").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wifi, 3G(LTE) 인터넷이 연결되었는지 확인한다.
     *
     * @return 연결 : true, 미연결 : false
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;

        try {
            ConnectivityManager mgr = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Wi-Fi is checked first, and a CONNECTING state already counts as connected.
            NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifi.getState();
            if (wifiState == NetworkInfo.State.CONNECTED ||
                    wifiState == NetworkInfo.State.CONNECTING) {
                return true;
            } else {
                // Mobile data is only consulted when Wi-Fi is neither connected nor connecting.
                NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State mobileState = mobile.getState();

                if (mobileState == NetworkInfo.State.CONNECTED ||
                        mobileState == NetworkInfo.State.CONNECTING) {
                    isConnected = true;
                }
            }
        } catch (NullPointerException e) {
            isConnected = false;
        }

        return isConnected;
    }

    /**
     * 서버 접속 시각을 기록하거나, 마지막 기록 후 24시간이 지났는지 확인한다.
     *
     * @param type 0 : 현재 시각을 기록, 그 외 : 마지막 기록 후 24시간이 지났는지 확인
     * @return 24시간이 지났거나 확인 중 오류가 나면 true (현재 시각을 다시 기록), 그 외 false
     */
    public static boolean isUpdateDue(int type) {
        long timestamp = 0;

        if (type == 0) {
            // Timestamps are stored in whole seconds since the epoch.
            timestamp = System.currentTimeMillis() / 1000L;
            GameSettings.setServerAccess(timestamp);
        } else {
            try {
                timestamp = GameSettings.getServerAccess();
                timestamp = System.currentTimeMillis() / 1000L - timestamp;
                // Elapsed time is truncated to whole hours, so 89999 seconds (24.99 hours) gives
                // 24 and is not yet due, while 90000 seconds gives 25.
                timestamp = timestamp / 3600;

                // When due, the current time is stored at once, so the next call in the same day
                // returns false.
                if (timestamp > 24) {
                    timestamp = System.currentTimeMillis() / 1000L;
                    GameSettings.setServerAccess(timestamp);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    /**
     * 점수등록된 순위표를 파싱한다.
     * (DB형태 : ZALROTRO--1500--MARINO--1100--LION--900--TIGER--700--BEAR--500)
     *
     * @param state 입력된 문자열
     * @param name  이름
     * @param point 점수
     * @return String[][] 파싱된 결과 (이름, 점수)
     */
    public static String[][] parseRanking(String state, String name, int point) {

        // Input shorter than 15 characters is replaced by a default five-entry table.
        if (state.length() < 15) {
            state = "ZALROTRO--1500--MARINO--1100--LION--900--TIGER--700--BEAR--500";
        }

        // Tokens alternate name, score, name, score.
        String[] token = state.split("--");
        String[][] result = new String[5][2];

        int idx = 0;
        int index = 0;
        int value[] = new int[5];
        try {
            // At most five pairs are read; the break after index 4 stops before a sixth pair would
            // overflow result.
            for (; idx < token.length; idx += 2, index++) {
                result[index][0] = token[idx];
                result[index][1] = token[idx + 1];
                value[index] = Integer.valueOf(token[idx + 1]);
                if (index > 3) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            point = 0;
        }

        // insert becomes the count of stored scores greater than or equal to point, which is its
        // rank in a descending table. With the default table and 1000 points, 1500 and 1100
        // qualify, so insert is 2.
        int insert = 0;
        for (idx = 0; idx < 5; idx++) {
            if (point <= value[idx]) {
                insert++;
            }
        }

        // A score that ties or trails all five entries gives insert 5 and leaves the table
        // unchanged.
        if (insert < 5) {
            // Rows shift down from the bottom up so each row is copied before it is overwritten;
            // the old last row is dropped. In the example above, LION and TIGER move to rows 3 and
            // 4, BEAR is lost and the new entry takes row 2.
            for (idx = 4; idx > insert; idx--) {
                result[idx][0] = result[idx - 1][0];
                result[idx][1] = result[idx - 1][1];
            }
            result[insert][0] = name;
            result[insert][1] = String.valueOf(point);
        }

        return result;
    }

    /**
     * 영상, 음성 인덱스로 이미지 IDX를 추출하고 sound파일에서 영상을 복사 생성한다.
     *
     * @param wordIdx 단어 순번
     * @return 영상파일 경로
     */
    public static String extractSoundSegment(int wordIdx) {
        // The start offset comes from the preceding index record, so indices below 2 have no
        // segment.
        if (wordIdx < 2) {
            return "";
        }

        String path = AppContextHolder.getContext().getFilesDir().getPath();
        String soundPath = new File(path, File.separator + "Zalrotro" + File.separator + "sound" + File.separator) + File.separator;
        String sumPath = soundPath + "total.sum";
        String idxPath = soundPath + "total.idx";
        String picPath = path + File.separator + "Zalrotro" + File.separator + "sound" + File.separator + "image.png";
        // Opening the file in "rw" mode does not shorten it, so the old image is deleted first to
        // keep leftover bytes from a longer previous image out of the new one.
        new File(picPath).delete();

        try {
            int iIdxStart = 0, iIdxEnd = 0;
            byte byRaBuffer[] = new byte[8];

            try (RandomAccessFile rafIdx = new RandomAccessFile(idxPath, "r")) {

                // total.idx holds 8-byte decimal records. Record wordIdx-1 gives the end block and
                // record wordIdx-2 the start block; for wordIdx 5 they are read at offsets 32 and
                // 24.
                rafIdx.seek((wordIdx - 1) * 8);
                rafIdx.read(byRaBuffer, 0, 8);
                iIdxEnd = Integer.valueOf(decodeBytes(byRaBuffer, 0, 7));

                rafIdx.seek((wordIdx - 2) * 8);
                rafIdx.read(byRaBuffer, 0, 8);
                iIdxStart = Integer.valueOf(decodeBytes(byRaBuffer, 0, 7));
            }

            byte raBuffer[] = new byte[100];

            try (RandomAccessFile rafSound = new RandomAccessFile(sumPath, "r");
                 RandomAccessFile rafPic = new RandomAccessFile(picPath, "rw")) {

                // A span of fewer than two blocks returns "-1", although image.png has already
                // been created empty by then.
                if (iIdxEnd - iIdxStart < 2) {
                    picPath = "-1";
                } else {
                    // Blocks [start, end) are copied 100 bytes at a time from total.sum into
                    // image.png, starting at offset 0.
                    for (int index = iIdxStart; index < iIdxEnd; index++) {
                        rafSound.seek(index * 100);
                        rafSound.read(raBuffer, 0, 100);
                        rafPic.seek((index - iIdxStart) * 100);
                        rafPic.write(raBuffer);
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            return "-1";
        } catch (Exception e) {
            // A blank or non-numeric index record or a failed read leaves no usable image.
            e.printStackTrace();
            return "-1";
        }

        return picPath;
    }

    /**
     * 음성, 그림영상을 제공하는 단어IDX들을 리스트에 담아 반환한다.
     *
     * @return 음성, 그림영상을 정보를 제공하는 단어IDX 리스트
     */
    public static int[] loadWordIndex() {
        int length = 0;
        int index = 0;
        byte byRaBuffer[] = new byte[7];

        String path = AppContextHolder.getContext().getFilesDir().getPath();
        String idxPath = path + "/Zalrotro/wordDir/jmiroword.idx";

        try {
            RandomAccessFile raf = new RandomAccessFile(idxPath, "r");
            // Each index record is 7 bytes; if the file cannot be opened, length stays 0 and an
            // empty array is returned.
            length = (int) raf.length() / 7;
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int[] wordArray = new int[length];

        try (RandomAccessFile raf = new RandomAccessFile(idxPath, "r")) {

            int idxSize = (int) raf.length() / 7;
            for (index = 0; index < idxSize; index++) {
                // Record n sits at byte n*7, so the third record starts at byte 14.
                raf.seek(index * 7);
                raf.read(byRaBuffer, 0, 7);
                wordArray[index] = Integer.valueOf(decodeBytes(byRaBuffer, 0, 6).trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordArray;
    }

    /**
     * 해당 순번의 단어를 읽어서 반환한다.
     *
     * @param wordIdx 단어 순번
     * @return 단어
     */
    public static String readWord(int wordIdx) {
        String path = AppContextHolder.getContext().getFilesDir().getPath();

        byte[] byRaBuffer = new byte[8];
        String dataPath = path + "/Zalrotro/wordDir/jmiroword.dat";
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(dataPath, "r");
            // Word indices are 1-based with 8-byte records, so wordIdx 3 starts at byte 16.
            raf.seek(wordIdx * 8 - 8);
            raf.read(byRaBuffer, 0, 8);
        } catch (Exception e) {
            // 읽기에 실패하면 빈 버퍼로 대체한다
            byRaBuffer = new byte[8];
            e.printStackTrace();
        }
        // The file is closed here instead of in a finally block, after both a successful read and
        // a failed one.
        if (raf != null) {
            try {
                raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String word = decodeBytes(byRaBuffer, 0, 7);

        try {
            word = word.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return word;
    }
}
