/*
 * Base for work that runs once and then exposes its raw response; executeInBackground runs it on a
 * new thread and hands it back on the main looper.
 */
package com.talnora.core.task.command.abstracts;

import android.os.Handler;
import android.os.Looper;

import com.talnora.core.task.EfunCommandCallBack;

public abstract class EfunCommand {

	public abstract void execute() throws Exception;

	public abstract String getResponse();

	/**
	 * 在后台线程执行命令，结束后在主线程回调
	 */
	public static void executeInBackground(final EfunCommand command, final EfunCommandCallBack callBack) {
		// Each call starts its own thread, and nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					command.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.cmdCallBack(command);
						}
					}
				});
			}
		}).start();
	}
}
