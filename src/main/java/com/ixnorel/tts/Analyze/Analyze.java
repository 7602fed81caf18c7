/*
 * Counts speech syntheses in a static counter loaded from the private preferences file
 * "TTSAnalyze", and saves and uploads it from a worker thread started in the constructor.
 * incrementCount wakes the worker whenever the count reaches a multiple of notifyInterval. The
 * worker then commits the count and calls AnalyzeHttpClient.uploadSynthesizeCount. cancel sets
 * cancelled and wakes the worker, so it saves and uploads once more before its loop ends.
 */
package com.ixnorel.tts.Analyze;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnorel.tts.HttpUtiles.AnalyzeHttpClient;
import com.ixnorel.tts.JDLogProxy;

/***
 *	统计合成次数，每到一定数目保存到本地并上报
 */
public class Analyze extends Thread {
	static public Analyze instance = null;
	static public final String TAG = "Analyze";

	static public int notifyInterval = 500; // 每500次唤醒一次，更新synthesizeCount数据
	static public long synthesizeCount = 0;
	static public final String synthesizeCountKey = "synthesizeCount";

	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	public String text = "";

	public Object lock = new Object();
	public boolean cancelled = false;

	public Analyze(Context context) {
		prefs = context.getSharedPreferences("TTSAnalyze",
				android.content.Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Starts from the saved count, or 0 on a first run.
		synthesizeCount = prefs.getLong(synthesizeCountKey, 0);
		JDLogProxy.i(TAG, "synthesizeCount=" + synthesizeCount);

		new Thread(new Runnable() {
			public void run() {
				while (!cancelled) {
					synchronized (lock) {
						try {
							JDLogProxy.i(TAG, "analyze wait");
							// Blocks until notifyAll; calling wait requires holding lock, hence
							// the synchronized block around it.
							lock.wait();
							prefsEditor.putLong(synthesizeCountKey,
									synthesizeCount);
							prefsEditor.commit();
							JDLogProxy.i(TAG, "analyze commit="
									+ synthesizeCount);
							AnalyzeHttpClient.uploadSynthesizeCount(synthesizeCount);
						} catch (InterruptedException e) {
							JDLogProxy.i(TAG, "BlockingQueue Exception="
									+ e.toString());
						}
					}
				}
				JDLogProxy.w(TAG, "Analyze Exit");
			}
		}).start();

	}

	static public Analyze getInstance(Context context) {
		if (instance == null) {
			synchronized (Analyze.class) {
				if (instance == null) {
					instance = new Analyze(context);
					JDLogProxy.i(TAG, "new TTSBufPlayer");
				}
			}
		}
		return instance;
	}

	/**
	 * 停止统计线程
	 * 
	 * @return 0
	 */
	public int cancel() {
		cancelled = true;
		synchronized (lock) {
			lock.notifyAll();
		}

		return 0;
	}

	public void incrementCount() {
		++synthesizeCount;
		// With notifyInterval 500, going from 999 to 1000 gives 1000 % 500 == 0 and wakes the
		// worker; 1001 does not.
		if (synthesizeCount % notifyInterval == 0) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	public void report(String info) {
		AnalyzeHttpClient.report(info);
	}
}
