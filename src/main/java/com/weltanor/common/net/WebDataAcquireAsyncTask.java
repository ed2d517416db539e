package com.weltanor.common.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.weltanor.common.Tools;

import java.net.URL;

/**
 * The Class WebDataAcquireAsyncTask.
 * Async task that fetches the data at a URL while showing a progress dialog,
 * then hands the result to a listener.
 *
 */
public class WebDataAcquireAsyncTask extends AsyncTask<URL, Integer, String>
{
	OnWebDataRequestListener _webDataListener;
	ProgressDialog _currentProgressDialog;
	
	
	/**
	 * Instantiates a new web data acquire async task.
	 *
	 * @param ct the application context
	 * @param listener the listener. Listeners that will be notified on task success and / or cancel requests
	 * @param progressMessage the progress message. Message that will be showed while the task is active.
	 */
	public WebDataAcquireAsyncTask(Context ct, OnWebDataRequestListener listener, String progressMessage)
	{
		// Built here with the caller's context, so the task must be created where a dialog can be
		// shown.
		_currentProgressDialog = new ProgressDialog(ct);
		_currentProgressDialog.setMessage(progressMessage);
		_currentProgressDialog.setIndeterminate(false);
		_currentProgressDialog.setMax(100);
		_currentProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_currentProgressDialog.setCancelable(true);
		
		
		_webDataListener = listener;
	}
	
	@Override
	protected String doInBackground(URL... params)
	{

		// Progress is fixed at 30 during the fetch and 100 on completion; there is no true
		// transfer progress.
		publishProgress(30);
		// Only the first URL is fetched; any others passed to execute are ignored.
		String data = Tools.GetHttpData(params[0].toString());
		
		return data;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		
		// The progress dialog is dismissed and the listener is notified on cancel.
		_currentProgressDialog.dismiss();
		_webDataListener.OnWebDataRequestCancelled("Cancelled!");
	}

	@Override
	protected void onPostExecute(String result)
	{
		
		publishProgress(100);
		// Dismissed before the listener runs, so the listener can open its own UI right away.
		_currentProgressDialog.dismiss();
		_webDataListener.OnWebDataReceivedSuccessfull(result);
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		_currentProgressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		_currentProgressDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}

}
