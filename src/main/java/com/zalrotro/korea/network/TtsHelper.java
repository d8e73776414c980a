/*
 * Checks whether the Google TTS engine package is installed, and stops and shuts down the app-wide
 * TextToSpeech instance.
 */
package com.zalrotro.korea.network;

import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.ZalrotroApplication;

public class TtsHelper {
    /**
     * 구글 TTS가 설치되었는지 확인한다.
     *
     * @return 설치 : true, 미설치 : false
     */
    public static boolean isTtsInstalled() {
        try {
            // The lookup throws NameNotFoundException when the package is absent.
            AppContextHolder.getContext().getPackageManager().getPackageInfo("com.google.android.tts", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 발음 및 음성 관련 작업을 중지한다.
     */
    public static void stopTts() {
        TextToSpeech tts = ZalrotroApplication.getTextToSpeech();

        if (tts != null) {
            tts.stop();
            // After shutdown this instance cannot speak again.
            tts.shutdown();
        }
    }
}
