/*
 * A screen for choosing the text-to-speech voice, pitch and speech rate. onCreate fills the
 * spinner with the engine's voices, sorted by locale display name. It then restores the saved
 * voice, pitch and rate from SharedPreference and attaches the listeners. Each listener applies
 * its value to TTSHelper.TTS and stores it back in SharedPreference. Spinner position p stands for
 * voices[p - 1], because row 0 is a blank placeholder. The default button resets all three
 * settings.
 */
package com.lordedex.weather.drawer.settings.preferences.voice;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordedex.weather.R;
import com.lordedex.weather.helpers.TTSHelper;
import com.lordedex.weather.persist.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VoiceSettingsActivity extends Activity {
    /**
     * These views are assigned when ButterKnife.bind runs in onCreate and are set back to null by
     * unbind in onDestroy.
     */
    @BindView(R.id.spinnerVoices) Spinner voicesView;
    @BindView(R.id.seekBarPitch) SeekBar pitch;
    @BindView(R.id.seekBarSpeechRate) SeekBar rate;
    @BindView(R.id.defaultBtn) Button btn;
    private Unbinder unbinder;

    /**
     * Holds the voices sorted by locale display name; its order matches spinner rows 1 and up.
     */
    private Voice voices[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        unbinder = ButterKnife.bind(this);

        Set<Voice> voiceSet = new HashSet<>();
        // With no engine, the set stays empty, so the spinner holds only the blank row.
        if (TTSHelper.TTS != null) {
            voiceSet = TTSHelper.TTS.getVoices();
        }

        {
            // Sorting uses String.compareTo on display names, which is case-sensitive. Voices that
            // share a locale keep the set's iteration order, because Arrays.sort on objects is
            // stable.
            voices = voiceSet.toArray(new Voice[voiceSet.size()]);
            Arrays.sort(voices, new Comparator<Voice>() {
                @Override
                public int compare(Voice o1, Voice o2) {
                    return o1.getLocale().getDisplayName().compareTo(o2.getLocale().getDisplayName());
                }
            });

            // Counts how many voices with each display name have been listed so far, and so gives
            // the next number for that name.
            HashMap<String, Integer> map = new HashMap<>();
            List<String> voiceNameList = new ArrayList<>();
            // Placeholder row 0; the selection listener ignores it, so showing the screen changes
            // nothing until a real voice is picked.
            voiceNameList.add("");

            for (Voice voice : voices) {
                String voiceName = voice.getLocale().getDisplayName();

                // Add an identifier to the end of the voice name, to avoid users perceiving 2 identical locale choice
                // e.g. Chinese (China) #1, Chinese (China) #2
                Integer locale_count = map.get(voiceName);
                // For example, two voices named "Chinese (China)" become "Chinese (China) #1" and
                // "#2". A locale seen only once still gets " #1".
                if (locale_count == null) {
                    locale_count = 1;
                }
                voiceNameList.add(voiceName + " #" + locale_count);
                map.put(voiceName, locale_count + 1);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, voiceNameList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            voicesView.setAdapter(dataAdapter);
            voicesView.setOnItemSelectedListener(onVoiceSelectedListener);

            {
                // The saved value is matched against Voice.getName(), not against the displayed
                // label. If nothing matches, the spinner stays on the blank row.
                String voiceName = SharedPreference.getVoiceName();
                if (voiceName != null) {
                    for (int i = 0; i < voices.length; i++) {
                        if (voices[i].getName().equals(voiceName)) {
                            voicesView.setSelection(i + 1);
                            break;
                        }
                    }
                }
            }
        }

        {
            // Progress counts tenths, so 0..30 covers pitch 0.0..3.0. A saved pitch of 1.0 maps to
            // 10, and the cast truncates, so 1.25 maps to 12.
            pitch.setMax(30);
            pitch.incrementProgressBy(1);
            pitch.setProgress((int) (SharedPreference.getVoicePitch() * 10));
            pitch.setOnSeekBarChangeListener(onPitchChangedListener);

        }

        {
            // Progress counts halves, so 0..6 covers rate 0.0..3.0, and a saved rate of 1.0 maps
            // to 2.
            rate.setMax(6);
            rate.incrementProgressBy(1);
            rate.setProgress((int) (SharedPreference.getVoiceRate() * 2));
            rate.setOnSeekBarChangeListener(onRateChangedListener);
        }

        btn.setOnClickListener(onDefaultClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private AdapterView.OnItemSelectedListener onVoiceSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // A position above 0 exists only when voices is non-empty, which happens only when
            // TTSHelper.TTS was non-null in onCreate.
            if (i != 0) { // skip first entry
                // get selected voice
                Voice selectedVoice = voices[i - 1];
                TTSHelper.TTS.setVoice(selectedVoice);
                SharedPreference.setVoiceName(selectedVoice.getName());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private SeekBar.OnSeekBarChangeListener onPitchChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, progress 15 gives pitch 1.5. At progress 0 the pitch is clamped to 0.1
            // and the bar moves to 1, which fires this listener again with the same 0.1.
            float pitchVal = progress / 10f;
            if (pitchVal == 0) {
                pitchVal = 0.1f;
                seekBar.setProgress(1);
            }

            if (TTSHelper.TTS != null) {
                TTSHelper.TTS.setPitch(pitchVal);
            }
            SharedPreference.setVoicePitch(pitchVal);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener onRateChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, progress 6 gives rate 3.0. At 0 the rate is clamped to 0.5 and the bar
            // moves to 1, which maps to the same 0.5.
            float rateVal = progress / 2f;
            if (rateVal == 0) {
                rateVal = 0.5f;
                seekBar.setProgress(1);
            }

            if (TTSHelper.TTS != null) {
                TTSHelper.TTS.setSpeechRate(rateVal);
            }
            SharedPreference.setVoiceRate(rateVal);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The default voice may be null (or no engine is set up), and then the current voice is
            // left alone. It is applied here, but its name is not written to SharedPreference in
            // this method.
            Voice defaultVoice = TTSHelper.TTS == null ? null : TTSHelper.TTS.getDefaultVoice();
            if (defaultVoice != null) {
                TTSHelper.TTS.setVoice(defaultVoice);

                // Finds the spinner row of the default voice. If it is not among the listed
                // voices, the selection stays unchanged.
                for (int i = 0; i < voices.length; i++) {
                    if (voices[i].getName().equals(defaultVoice.getName())) {
                        voicesView.setSelection(i + 1);
                        break;
                    }
                }
            }

            // Progress 10 stands for pitch 1.0 and rate progress 2 for rate 1.0. Both listeners
            // also fire when the progress actually changes, and they store the same 1.0.
            pitch.setProgress(10);
            SharedPreference.setVoicePitch(1);
            if (TTSHelper.TTS != null) {
                TTSHelper.TTS.setPitch(1);
            }

            rate.setProgress(2);
            SharedPreference.setVoiceRate(1);
            if (TTSHelper.TTS != null) {
                TTSHelper.TTS.setSpeechRate(1);
            }
        }
    };
}
