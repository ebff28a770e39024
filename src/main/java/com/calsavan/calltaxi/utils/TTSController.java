/*
 * Process-wide text-to-speech helper: getInstance records the application context, init recreates
 * the engine, onInit sets Chinese once the engine is ready, and playText queues text.
 */
package com.calsavan.calltaxi.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.calsavan.baselibs.tools.TTools;

import java.util.Locale;

/**
 * 语音播报(系统 TextToSpeech,中文)
 */
public class TTSController implements TextToSpeech.OnInitListener {
	private static TTSController ins = new TTSController();

	private Context context = null;
	private TextToSpeech tts = null;

	private TTSController() {
	}

	public static TTSController getInstance(Context context) {
		if (null != context) {
			// The application context is kept so the singleton never holds an activity; a null
			// argument keeps the earlier context.
			ins.context = context.getApplicationContext();
		}
		return ins;
	}

	/** 每次界面创建时重建语音引擎 */
	public void init() {
		if (null != tts) {
			tts.shutdown();
		}
		tts = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		if (TextToSpeech.SUCCESS == status) {
			tts.setLanguage(Locale.CHINA);
		} else {
			TTools.javaErr("语音初始化失败 : " + status);
		}
	}

	public void playText(String text) {
		if (null == tts) {
			init();
		}
		// QUEUE_ADD appends after anything still being spoken, and the text itself doubles as the
		// utterance id.
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
	}
}
