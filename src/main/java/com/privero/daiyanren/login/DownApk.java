/*
 * Downloads an APK over HTTP on an AsyncTask worker thread into a versioned file under
 * CommonConstants.PATH_APK, then opens the system installer on it. The constructor posts a
 * progress notification and must run on a Looper thread, normally the main thread, because the
 * field-initialised Handler binds to the thread that constructs it. download() reports only by
 * posting messages to that Handler, which updates the dialog or the notification and, on any final
 * code, removes the notification. Call setShowType before execute(), since the Handler reads
 * showType as each message arrives.
 */
package com.privero.daiyanren.login;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownApk extends AsyncTask<Object, Object, Object> {
  /**
   * Shared across instances: set by the constructor, checked before every chunk, cleared on
   * success; if it is cleared mid-loop, CANCEL is posted instead of DOWNLOAD_SUCCESS.
   */
  private static boolean isDownLoading = false;
  /**
   * Notification id taken from the low 32 bits of the clock; notify and cancel both use it.
   */
  private int id = 0;
  private NotificationManager nManager = null;
  private Notification notification = null;
  PendingIntent pendIntent = null;
  SharedPreferencesUtil util = null;
  RemoteViews contentView = null;
  private Context context;
  /**
   * UPDATE messages carry bytes written in arg1 and the total in arg2; every other code ends the
   * download.
   */
  private static final int UPDATE = 4;
  private static final int DOWNLOAD_ERROR = 0;
  private static final int DOWNLOAD_SUCCESS = 1;
  private static final int SDCARD_NOMEMORY = 2;
  private static final int NONET = 3;
  private static final int CANCEL = 5;

  /**
   * Each non-UPDATE code first calls cancel() to remove the progress UI, then shows a toast or, on
   * success, starts the installer; speed is read from the field, not from the message.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (UPDATE == msg.what)
        updateNotify(msg.arg2, msg.arg1, speed);
      else
        switch (msg.what) {
        case DOWNLOAD_ERROR:
          cancel();
          MethodUtil.showToast(context, "下载失败，请重试！");

          break;
        case DOWNLOAD_SUCCESS:
          cancel();
          installApk(filePath);
          break;
        case SDCARD_NOMEMORY:
          cancel();
          MethodUtil.showToast(context, "下载失败，请检查手机内存或者SD卡空间是否不足！");
          break;
        case NONET:
          cancel();
          MethodUtil.showToast(context, "请检查网络是否可用！");
          break;
        case CANCEL:
          cancel();
          MethodUtil.showToast(context, "取消下载");
          break;
        default:
          break;
        }
    };
  };

  /**
   * start is bytes written so far; end is the Content-Length, which HttpURLConnection gives as -1
   * when the length is unknown.
   */
  private int start, end;
  private int showType = 1;
  private String appName = null;
  private String packageName = null;
  private String filePath = null;
  private String downloadURL = null;
  private Dialog dialog;
  private ProgressBar bar;
  private TextView text;
  private double speed = 0d;
  /**
   * Clock time of the previous progress report in ms; 0 means no report has been made yet, so the
   * first report computes no speed.
   */
  private double prevTime = 0d;

  public DownApk(Context context, String downloadURL, String version,
      android.app.Dialog dialog, ProgressBar bar, TextView text) {
    this.context = context;
    this.dialog = dialog;
    this.bar = bar;
    this.text = text;
    this.isDownLoading = true;
    util = new SharedPreferencesUtil(context);
    this.id = (int)System.currentTimeMillis();
    this.filePath = CommonConstants.PATH_APK + "/daiyanren-"+version+".apk";
    this.downloadURL = downloadURL;
    createNotification(this.appName);
  }

  public static boolean getDownLoading() {
    return isDownLoading;
  }

  /**
   * selects how the download progress is shown: <br/>
   * 0: in the download progress dialog <br/>
   * otherwise: in a notification
   * 
   * @param type
   */
  public void setShowType(int type) {
    this.showType = type;
  }

  @Override
  protected Object doInBackground(Object... params) {
    download();
    return null;
  }

  private void installApk(String filePath) {

    File file = new File(filePath);
    Intent intent = new Intent();
    // NEW_TASK is required when starting an activity from a context that may not be an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(android.content.Intent.ACTION_VIEW);
    String type = "application/vnd.android.package-archive";
    intent.setDataAndType(Uri.fromFile(file), type);

    context.startActivity(intent);
  }

  /**
   * Example: 1,234,567 of 5,000,000 bytes gives 0.2469, which is formatted as "0.25", parsed back
   * and truncated to 25 percent.
   */
  public void updateNotify(int total, int downCount, double speed) {
    // Locale.US fixes '.' as the decimal separator, so parseDouble can read the formatted text in
    // any device locale.
    DecimalFormat decFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    String percentStr = decFormat.format(Double.valueOf(downCount)
        / Double.valueOf(total));
    double percent = Double.parseDouble(percentStr);
    int perl = (int) (percent * 100);
    percentStr = perl + "%";
    String speedStr = decFormat.format(speed);
    double sp = Double.parseDouble(speedStr);

    if (showType == 0) {
      text.setText(percentStr + " " + sp + "kbps");
      bar.setProgress(perl);
    } else {
      contentView.setTextViewText(R.id.more_download_percent_txt, perl + "%");
      contentView.setProgressBar(R.id.more_download_bar, 100, perl, false);
      contentView.setTextViewText(R.id.more_download_speed, speedStr + " kbps");
      // Changes to the RemoteViews reach the status bar only through this repeated notify under
      // the same id.
      nManager.notify(id, notification);
    }
  }

  /**
   * Notifies twice under one id: first with the standard layout, then with the custom view at 0
   * percent, which replaces it.
   */
  public void createNotification(String name) {
    Intent i = new Intent(context, Notification.class);

    pendIntent = PendingIntent.getActivity(context, 0, i, 0);
    nManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    notification = new Notification();
    notification.icon = R.anim.downloading;
    notification.tickerText = name;
    notification.setLatestEventInfo(context, name, "下载：0%", pendIntent);
    nManager.notify(id, notification);

    contentView = new RemoteViews(context.getPackageName(),
        R.layout.more_download_notification);
    contentView.setTextViewText(R.id.more_download_txt, "正在下载");
    contentView.setTextViewText(R.id.more_download_percent_txt, "0%");
    contentView.setProgressBar(R.id.more_download_bar, 100, 0, false);

    // 指定个性化视图
    notification.contentView = contentView;
    notification.contentIntent = pendIntent;
    // FLAG_NO_CLEAR stops the user from swiping the notification away, so cancel() is what removes
    // it.
    notification.flags = Notification.FLAG_NO_CLEAR;
    nManager.notify(id, notification);
  }

  /**
   * The notification is cancelled in both modes because the constructor always posts one.
   */
  private void cancel() {
    if (showType == 0) {
      dialog.dismiss();
      nManager.cancel(id);
    } else {
      nManager.cancel(id);
    }
  }

  /**
   * 下载应用apk
   */
  public void download() {
    // 下载应用

    if (!MethodUtil.hasSDCard(context)) {
      messageHandler.sendEmptyMessage(SDCARD_NOMEMORY);
      return;
    }
    if (!MethodUtil.hasInternet(context)) {
      messageHandler.sendEmptyMessage(NONET);
      return;
    }
    try {
      URL url = new URL(downloadURL);
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      con.setConnectTimeout(60 * 1000);
      con.setReadTimeout(60 * 1000);
      con.setDoInput(true);
      con.setRequestProperty("Connection", "Keep-Alive");
      end = con.getContentLength();
      con.getResponseCode();
      String sdcard = Environment.getExternalStorageDirectory()
          .getAbsolutePath();
      long free;
      try {
        StatFs statFs = new StatFs(sdcard);
        long block = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        free = block * blockSize;
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
      // Free bytes must exceed the reported length: 4,999,999 free bytes against a 5,000,000 byte
      // file stops with SDCARD_NOMEMORY.
      if (free <= end) {
        messageHandler.sendEmptyMessage(SDCARD_NOMEMORY);
        return;
      } else {

        File dir = new File(CommonConstants.PATH_APK);
        if (!dir.exists()) {
          dir.mkdirs();
        }

        File file = new File(filePath);
        // An old file is deleted and recreated because RandomAccessFile does not truncate, so a
        // longer old file would leave stale bytes past the new data.
        if (!file.exists()) {
          file.createNewFile();
        } else {
          file.delete();
          file.createNewFile();
        }

        byte[] buffer = new byte[8192];
        InputStream in = con.getInputStream();
        // Mode "rwd" makes each write reach the storage device synchronously.
        RandomAccessFile out = new RandomAccessFile(file, "rwd");
        int num;
        int preSet = 0;
        start = 0;
        try {
          // progress is reported in steps of 2 percent
          while (isDownLoading && ((num = in.read(buffer)) > 0)) {
            out.write(buffer, 0, num);
            start += num;
            // preSet is the percent already reported; after the first chunk, a report needs
            // progress 2 points past it. With end 1,000,000, preSet is 2 after the first chunk, so
            // the next report comes once start reaches 40,000. The 100L keeps start * 100 from
            // overflowing int past about 21 MB.
            if (preSet != 0 && start * 100L / end - 2 < preSet) {
              continue;
            }
            if (prevTime != 0) {
              // Assumes 2 percent of end has passed since the last report: end 5,000,000 gives
              // 97.66 KB, and 500 ms elapsed yields about 195.3 KB per second.
              speed = ((double) end / 100 * 2) / 1024
                  / (double) (System.currentTimeMillis() - prevTime) * 1000;
            }
            prevTime = System.currentTimeMillis();
            preSet += 2;
            Message msg = messageHandler.obtainMessage();
            msg.what = UPDATE;
            msg.arg1 = start;
            msg.arg2 = end;
            messageHandler.sendMessage(msg);
          }
          // 应用下载完毕
          if (isDownLoading) {
            messageHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
            isDownLoading = false;
          } else {
            messageHandler.sendEmptyMessage(CANCEL);
          }
        } catch (Exception e) {
          e.printStackTrace();
          messageHandler.sendEmptyMessage(DOWNLOAD_ERROR);
        }
        // Reached after success, cancellation or a read/write error, since the inner catch handles
        // those.
        con.disconnect();
        in.close();
        out.close();

      }
    } catch (Exception e) {
      e.printStackTrace();
      messageHandler.sendEmptyMessage(DOWNLOAD_ERROR);
    }
  }

}
