/*
 * Holds one static TextToSpeech instance and an integer code.
 */
package com.lordedex.weather.helpers;

import android.speech.tts.TextToSpeech;

public class TTSHelper {
    public static TextToSpeech TTS;
    public static int TTS_CODE = 0;
}
