package com.zalrotro.korea;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.zalrotro.korea.network.TtsHelper;

/**
 * The application named in the manifest. It binds AppContextHolder as it is created and owns the
 * TextToSpeech engine.
 */
public class ZalrotroApplication extends Application {

    private static ZalrotroApplication instance;
    private static TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init();
    }

    public static ZalrotroApplication getInstance() {
        return instance;
    }

    public static TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public void initTts() {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    /**
     * Releases the current engine before the engine's store page opens, so that a later initTts
     * makes a new one.
     */
    public void prepareInstall() {
        TtsHelper.stopTts();
        textToSpeech = null;
    }
}
