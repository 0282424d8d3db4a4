package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the cloud speech SDK's recognizer (no microphone or cloud here): what is "said" is the system
 * property speech.text; callbacks arrive on the main thread, as from the real recognizer.
 */
public class SpeechRecognizer {
	/** Error code of this stand-in for a session in which nothing was said. */
	private static final int ERROR_NO_SPEECH = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private String text;

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		return new SpeechRecognizer();
	}

	/**
	 * Domain, language, accent and end-of-speech time change nothing in what is heard here; every
	 * parameter is accepted.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/**
	 * Starts a session. With nothing to hear, the session ends at once with an error, as a real one ends
	 * when it hears no speech.
	 */
	public int startListening(final RecognizerListener listener) {
		text = System.getProperty("speech.text");
		if (text == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
				}
			});
			return 0;
		}
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return 0;
	}

	/**
	 * Ends the session: the text heard comes as the last result, one word entry per character.
	 */
	public void stopListening() {
		if (listener == null) {
			return;
		}
		final RecognizerListener l = listener;
		listener = null;
		JSONArray ws = new JSONArray();
		for (int i = 0, n; i < text.length(); i += n) {
			n = Character.charCount(text.codePointAt(i));
			JSONArray cw = new JSONArray().put(new JSONObject(Collections.singletonMap("w", text.substring(i, i + n))));
			ws.put(new JSONObject(Collections.singletonMap("cw", cw)));
		}
		final String json = new JSONObject(Collections.singletonMap("ws", ws)).toString();
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onEndOfSpeech();
				l.onResult(new RecognizerResult(json), true);
			}
		});
	}
}
