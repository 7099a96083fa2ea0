package com.talnora.core.task;

import android.os.AsyncTask;

/**
 * 以url参数发起请求、在主线程处理返回字符串的异步任务
 */
public abstract class EfunRequestAsyncTask extends AsyncTask<String, Integer, String> {
}
