/*
 * Keeps at most one download task per file key and sends each task's progress, error, success and
 * completion callbacks to the listener registered under the same key. All state lives in one
 * shared instance. download registers the listener and creates and enqueues a DownloadTask only
 * when no task exists for the key. onError, onSuccess and onComplete each clear the key through
 * remove, after which isDownloading reports false and later callbacks for that key find no
 * listener.
 */
package com.cybezo.preview.exportfile;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.taskpoll.TaskExecuter;
import com.cybezo.utils.SystemHelper;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

import java.util.HashMap;

public class FileDownloadManager
{
	/**
	 * Holds a task from the download call that created it until remove runs for its key;
	 * isDownloading only checks this map.
	 */
	public HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	/**
	 * One listener per key: a later download call with the same key replaces the earlier listener.
	 */
	private HashMap<String, DownloadListener> listeners = new HashMap<String, FileDownloadManager.DownloadListener>();
	private static FileDownloadManager instance = new FileDownloadManager();
	private TaskExecuter executor = TaskBuilder.createExecuter(5);

	public static FileDownloadManager getInstance()
	{
		return instance;
	}

	/**
	 * Forwards progress without touching the maps. DownloadTask reorders the tool's (total,
	 * downloaded) into (downloaded, total) before calling here.
	 */
	final void onProgress(String key, long downlaod, long total)
	{
		DownloadListener listener = listeners.get(key);
		if (listener != null)
		{
			listener.onProgress(downlaod, total);
		}
	}

	/**
	 * Notifies, then removes, so whichever terminal callback arrives first is the only one
	 * delivered unless the key is registered again.
	 */
	private void onError(String key, Exception e)
	{
		DownloadListener listener = listeners.get(key);
		if (listener != null)
		{
			listener.onError(e);
		}
		this.remove(key);
	}

	private void onSuccess(String key, String filePath)
	{
		DownloadListener listener = listeners.get(key);
		if (listener != null)
		{
			listener.onSuccess(filePath);
		}
		this.remove(key);
	}

	final void onComplete(String key)
	{
		DownloadListener listener = listeners.get(key);
		if (listener != null)
		{
			listener.onComplete();
		}
		this.remove(key);
	}

	/**
	 * The listener is stored before the task check, so a second call for key "a" while "a" is
	 * still running swaps the listener and starts nothing new.
	 */
	public synchronized void download(Context context, String file_key, String item_name, String oid, DownloadListener listener)
	{
		String key = file_key;
		DownloadTask task = tasks.get(key);
		listeners.put(key, listener);
		if (task == null)
		{
			task = new DownloadTask(this, context, key, item_name, oid);
			tasks.put(key, task);
			executor.enqueue(task);
		}
	}

	public boolean isDownloading(String key)
	{
		return tasks.containsKey(key);
	}

	/**
	 * Stops the tool and the HTTP call tagged with the key but leaves both maps as they are;
	 * entries are cleared only through remove.
	 */
	public synchronized void cancel(String key)
	{
		DownloadTask task = tasks.get(key);
		if (null != task && task.fileTool != null)
		{
			task.fileTool.cancel();
		}
		CybezoOkHttpClient.cancel(key);
	}

	/**
	 * Also cancels the HTTP call for the key, which happens on every terminal callback as well.
	 */
	public synchronized void remove(String key)
	{
		if (tasks.containsKey(key))
		{
			tasks.remove(key);
		}
		if (listeners.containsKey(key))
		{
			listeners.remove(key);
		}
		CybezoOkHttpClient.cancel(key);
	}

	static class DownloadTask extends BaseProcessable
	{
		private String directory;
		private String fileName;
		String key;

		DownloadFileTool fileTool;
		final FileDownloadManager owner;

		/**
		 * The tool is built here rather than in process, so cancel can reach it while the task is
		 * still queued.
		 */
		public DownloadTask(final FileDownloadManager owner, Context context, String key, String directory, String fileName)
		{
			this.owner = owner;
			this.key = key;
			this.directory = directory;
			this.fileName = fileName;
			fileTool = new DownloadFileTool(context, new OnDownloadUpdateListener()
			{
				@Override
				public void onDownloadCompleted()
				{
					owner.onComplete(key);
				}

				@Override
				public void onDownloadProgress(long total, long downloaded)
				{
					owner.onProgress(key, downloaded, total);
				}

				@Override
				public void onDownloadError(Exception e)
				{
					owner.onError(key, e);
				}

				@Override
				public void onFileReady(String filePath, boolean isLocalSource)
				{
					// Success is reported only if a file exists at the path; otherwise nothing is
					// sent and the entries for the key stay.
					if (SystemHelper.isFileExist(filePath)) owner.onSuccess(key, filePath);
				}

			});
		}

		@Override
		protected Object process(Bundle resultBundle)
		{
			fileTool.downloadFile(key, directory, fileName);
			// The result is unused; outcomes reach the manager only through the tool's callbacks.
			return null;
		}

		@Override
		protected void onResult(Object result)
		{
		}
	}

	/**
	 * Receives the events for one key; it is unregistered after the first onError, onSuccess or
	 * onComplete.
	 */
	public interface DownloadListener
	{
		void onComplete();

		void onProgress(long downloaded, long total);

		void onSuccess(String mPath);

		void onError(Exception e);
	}
}
