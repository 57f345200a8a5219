package com.cyvelix.internet;

import com.zaldarix.api.FileDownLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Download callback. Failures are silently dropped, and onDownloadFinished is called only after
 * every byte has been written and flushed.
 */
class HttpRequestManager$2 implements Callback {
	private final String newPath;
	private final String fileName;
	private final FileDownLoadCallBack mCall;

	HttpRequestManager$2(HttpRequestManager _pHttpRequestManager,
			String paramString1, String paramString2,
			FileDownLoadCallBack paramString3) {
		this.newPath = paramString1;
		this.fileName = paramString2;
		this.mCall = paramString3;
	}

	@Override
	public void onFailure(Call paramCall, IOException paramIOException) {
	}

	@Override
	public void onResponse(Call paramCall, Response response) {
		InputStream is = null;
		byte[] buf = new byte[2048];
		int len = 0;
		FileOutputStream fos = null;
		try {
			is = response.body().byteStream();
			File file = new File(this.newPath, this.fileName);
			// Parent directories are created only when the target file is missing; an existing
			// file is overwritten from the start.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				parentFile.mkdirs();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			if (this.mCall != null) {
				this.mCall.onDownloadFinished(this.fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in one try, so an exception closing the input leaves the
			// output unclosed.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
