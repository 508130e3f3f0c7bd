/*
 * Downloads one URL to a file on a background thread and reports the saved path through a
 * CallbackDao. doInBackground creates the folder and file, streams a 200 response into it and
 * returns the path. On any other status, an exception or a stop, it deletes the file and returns
 * null. onPostExecute then calls callback(path, true) or noResponse(true). Progress mode, chosen
 * when both a ProgressBar and a TextView are present, publishes whole percents and honours the
 * running flag, while quiet mode just copies the stream.
 */
package com.privero.daiyanren.business;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Object, Integer, Object> {
	private static final int TYPE_PROGRESS = 4097;
	private static final int TYPE_QUIET = 4098;
	private String fileServerPath;
	private String fileDirPath;
	private String fileName;
	private int percent = 0;
	private boolean runningSign = true;// 运行状态签名
	private ProgressBar progressBar;
	private TextView txtStatus;
	private CallbackDao callBack;
	private int downloadType = TYPE_QUIET;

	/**
	 * 设置回调监听的函数，完成后调用
	 * 
	 * @param callBack
	 */
	public void setCallBack(CallbackDao callBack) {
		this.callBack = callBack;
	}

	/**
	 * 
	 * @param context
	 * @param fileServerPath
	 *            文件的下载地址
	 * @param fileDirPath
	 *            文件目录路径
	 * @param fileName
	 *            文件名
	 * @param progressBar
	 *            显示进度条的ProgressBar
	 * @param txtStatus
	 *            显示百分比的TextView
	 * @param callBack
	 */
	public DownloadTask(Context context, String fileServerPath,
			String fileDirPath, String fileName, ProgressBar progressBar,
			TextView txtStatus, CallbackDao callBack) {
		super();
		this.fileDirPath = fileDirPath;
		this.fileName = fileName;
		this.fileServerPath = fileServerPath;
		this.progressBar = progressBar;
		this.txtStatus = txtStatus;
		this.callBack = callBack;
		// The mode is fixed here unless setProgressBar switches it later. A max of 100 lets each
		// published percent go straight to the bar.
		if (this.progressBar == null || this.txtStatus == null) {
			downloadType = TYPE_QUIET;
		} else {
			downloadType = TYPE_PROGRESS;
			this.progressBar.setMax(100);
		}
	}

	public boolean isRunningSign() {
		return runningSign;
	}

	/**
	 * 设置该任务的运行标示，false为停止运行，true为继续运行
	 * 
	 * @param runningSign
	 */
	public void setRunningSign(boolean runningSign) {
		this.runningSign = runningSign;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		// Resumes the new bar at the last published percent, so the bar passed in must not be
		// null.
		this.progressBar.setProgress(percent);
		downloadType = TYPE_PROGRESS;
	}

	public TextView getTxtStatus() {
		return txtStatus;
	}

	public void setTxtStatus(TextView txtStatus) {
		this.txtStatus = txtStatus;
	}

	// 百分比精度
	private final int PERCENT_PRECISION = 1;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (TYPE_PROGRESS == downloadType) {
			progressBar.setProgress(values[0]);
			if (txtStatus != null) {
				txtStatus.setText(values[0] + "%");
			}
		}
		// Stored in every mode, so a bar attached later through setProgressBar starts at the right
		// value.
		percent = values[0];
	}

	@Override
	protected Object doInBackground(Object... params) {

		File fileDir = new File(fileDirPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(fileDir, fileName);
		HttpURLConnection conn = null;
		InputStream inStream = null;
		FileOutputStream out = null;
		boolean saved = false;
		try {
			// The file exists before the connection opens, and every failure path below deletes
			// it.
			file.createNewFile();
			// 得到URL
			URL url = new URL(fileServerPath);
			// 得到连接
			conn = (HttpURLConnection) url.openConnection();
			// 5秒超时
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(15 * 1000);
			// 得到响应码
			int responseCode = conn.getResponseCode();
			// 响应码为200时才写入文件
			if (responseCode == 200) {
				inStream = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				if (TYPE_PROGRESS == downloadType) {
					// getContentLength gives -1 for an unknown length. That skips progress
					// updates, but the file is still saved.
					int fileSize = conn.getContentLength();
					int len = -1;
					int alreadySize = 0;
					int percentCount = 0;
					while ((len = inStream.read(buff)) != -1) {
						if (!runningSign) {
							break;
						}
						out.write(buff, 0, len);
						alreadySize += len;
						// Publishes on the first chunk, then only once the whole percent passes
						// the last one published. For a 10000-byte file read in 1024-byte chunks,
						// 1024 bytes gives 10 and 2048 gives 20. The 100L keeps the product in
						// long, since an int would overflow past about 21 MB.
						if (fileSize > 0 && (0 == percentCount
								|| alreadySize * 100L / fileSize - 1 >= percentCount)) {
							percentCount += (alreadySize * 100L / fileSize - percentCount)
									/ PERCENT_PRECISION;
							publishProgress(percentCount);
						}

					}
					// a download stopped by the running flag is not a saved file
					saved = runningSign;
				} else {
					int len = -1;
					// Quiet mode does not check runningSign, so it always reads to the end of the
					// stream.
					while ((len = inStream.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
					saved = true;
				}
			}
		} catch (Exception e) {
			// saved is still false here, so the check after finally also deletes the file and
			// returns null.
			if (file.exists()) {
				file.delete();
			}
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
		// a failed or stopped download leaves no file behind, and the caller hears of it
		if (!saved) {
			file.delete();
			return null;
		}
		return file.getPath();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread. Exceptions thrown by the callback are printed rather than passed
		// on, and finish is not called.
		if (callBack != null) {
			try {
				if (result == null) {
					callBack.noResponse(true);
					return;
				}
				callBack.callback(result, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
