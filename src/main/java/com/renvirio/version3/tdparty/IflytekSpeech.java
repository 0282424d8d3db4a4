/*
 * Runs one speech-recognition session with the iFlytek SpeechRecognizer and types the recognized
 * text into the input method service. startListen builds and configures a new recognizer and
 * starts it with a listener that parses each JSON result and commits its words, while errors are
 * only stored. stopListen then stops the recognizer, shows any stored error as a toast, and clears
 * both fields.
 */
package com.renvirio.version3.tdparty;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.provider.InputMethodProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IflytekSpeech {
	/**
	 * Set by the listener's onError and read, then reset, by stopListen, so it holds the latest
	 * error of the current session.
	 */
	SpeechError IatError = null;
	private SpeechRecognizer mIat = null;

	public void startListen(final PanelHandlerCore panelHandlerCore) {
		Log.i("IO", "startListen");
		mIat = SpeechRecognizer.createRecognizer(panelHandlerCore.getContext()
				.getApplicationContext(), null);

		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");
		mIat.setParameter("vad_eos", "10000");

		RecognizerListener mRecoListener = new RecognizerListener() {
			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				try {
					StringBuilder ret = new StringBuilder();
					JSONObject resultJson = new JSONObject(
							results.getResultString());
					// Each "ws" segment holds "cw" candidates and only the first candidate's "w"
					// is kept, e.g. ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] yields "你好".
					JSONArray words = resultJson.getJSONArray("ws");
					for (int i = 0; i < words.length(); i++) {
						ret.append(words.getJSONObject(i).getJSONArray("cw")
								.getJSONObject(0).getString("w"));
					}
					String str = ret.toString();
					// Only one trailing full-width period is removed, so the committed text ends
					// with the last word.
					if (str.endsWith("。")) {
						str = str.substring(0, str.length() - 1);
					}
					// Every result is committed as it arrives, whether or not isLast is set.
					InputMethodProvider.inputStringWithoutStatistic(
							panelHandlerCore.getService(), str);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(SpeechError error) {
				IatError = error;
			}

			@Override
			public void onBeginOfSpeech() {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onVolumeChanged(int volume, byte[] data) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		};

		mIat.startListening(mRecoListener);
	}

	public void stopListen(PanelHandlerCore panelHandlerCore) {
		Log.i("IO", "stopListen");
		if (mIat != null) {
			mIat.stopListening();
			// The error appears only once listening stops, and clearing both fields afterwards
			// makes a repeated stopListen do nothing.
			if (IatError != null)
				Toast.makeText(panelHandlerCore.getContext(),
						IatError.getPlainDescription(false),
						Toast.LENGTH_SHORT).show();
			IatError = null;
			mIat = null;
		}
	}
}
