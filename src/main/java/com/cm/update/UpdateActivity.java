/*
 * Runs a launcher screen that makes sure game data is on external storage and up to date before
 * handing off to the Unity player activity. CheckUpdate checks storage and reads the local version
 * through UpdateConfig. On a first run it extracts the raw pak packed in the APK; otherwise it
 * downloads the server list. Each later step runs on worker threads or in download callbacks,
 * which post integer codes to mHandler; its switch picks the next step on the main thread. mConfig
 * is the shared state across all steps, and any failure ends in a blocking dialog that either
 * retries the server list or kills the process.
 */
package com.cm.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParserException;

public class UpdateActivity extends Activity{

  /**
   * Message codes for mSplash only; they are handled by a separate handler, so overlapping with
   * mHandler's codes does no harm.
   */
  private static final int Splash_Fade = 0, Splash_Stop = 1;
  /**
   * Shared by every step below, so each handler case reads the same versions, paths and file list
   * that earlier steps filled in.
   */
  private UpdateConfig mConfig = new UpdateConfig();
  private StorageList mStorageList;

  /**
   * Drives the splash fade: each Splash_Fade message carries a brightness in arg1, and Splash_Stop
   * moves on to CheckUpdate. It is created with the activity on the main thread, so its messages
   * run there even when sent from the Splash worker.
   */
  Handler mSplash = new Handler()
  {
      @Override
    public void handleMessage(Message msg)
    {
       super.handleMessage(msg);
       if (msg.what == Splash_Fade)
       {
           ImageView iv = (ImageView)findViewById(GetResourceId("id", "imageView1"));
           int c = msg.arg1;
           // MULTIPLY with grey c scales every pixel by c/255, so arg1 0 gives black and 255 shows
           // the image unchanged; for example c = 128 roughly halves the brightness.
           iv.setColorFilter(Color.rgb(c, c, c), PorterDuff.Mode.MULTIPLY);
       }
       else if (msg.what == Splash_Stop)
       {
           CheckUpdate();
       }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null)
    {
      // A non-null currentActivity means a Unity activity is already running, so this launch is
      // forwarded to it instead of rerunning the update flow.
      if(UnityPlayer.currentActivity != null)
      {
        Class<?> cls = UnityPlayerNativeActivity.class;
        // Falls back to UnityPlayerNativeActivity when the class named here is not on the
        // classpath; StartUnity makes the same choice.
        try{ cls = Class.forName("com.lk.sdk.MainActivity"); }
        catch (ClassNotFoundException e) { }
        intent.setClass(this, cls);
        // REORDER_TO_FRONT brings the existing instance forward with this intent rather than
        // stacking a new one; finish and return keep the rest of onCreate from running.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);
        Log.d("Unity", "---------wx callback UpdateActivity::onCreate-> intent" + intent.toString());
        finish();
        return;
      }else Log.d("Unity", "UnityPlayer.currentActivity==null");
    }else Log.d("Unity", "intent == null");

    // Window features must be requested before any content view is set, and CheckUpdate calls
    // setContentView right after these lines.
    requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题   
    setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);//设置全屏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mStorageList = new StorageList(this);
    CheckUpdate();
  }
  
  void CheckUpdate()
  {
    // The layout is set on every call, so a call from mSplash replaces the splash layout; every
    // view later found by id comes from this layout.
    setContentView(GetResourceId("layout", "activity_update"));
    if (StorageList.IsMounted() == false)
    {
        ShowCriticalError(GetResourceId("string", "cm_storage_none"));
    }
    else if (StorageList.GetStorage() <= 200 * 1024 * 1024)
    {
        // Reached when GetStorage returns 200 * 1024 * 1024 = 209,715,200 or less.
        ShowCriticalError(GetResourceId("string", "cm_storage_limit"));
    }
    else{
      boolean first = false;
      try{
        // True marks a first run, which extracts the raw pak from the APK; false goes straight to
        // the server list. Each failure shows a fatal dialog and returns, and codes 0 and 1 tell
        // the two extraction errors apart.
        first = mConfig.ReadVersionFromLocal(this);
      }catch(IOException e)
      {
        VersionUtil.PrintStack(e.toString());
        ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 0);
        return;
      }
      catch(PackageManager.NameNotFoundException e)
      {
        VersionUtil.PrintStack(e.toString());
        ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 1);
        return;
      }
      catch(UpdateApkException e)
      {
        ShowCriticalError(GetResourceId("string", "cm_update_apk"));
        return;
      }
      if (first)
      {
        ExtractApkToSD();
      }else{
        DownloadServerlist();
      }

      // Runs right after the asynchronous step is started, so the version shown is the local one
      // read above.
      SetVersionText(mConfig.GetVersion());
    }
  }

  /**
   * Downloads url into filename through ContinueFile, resuming from the bytes already on disk, and
   * posts callback to mHandler when done; callers pass Handler_Unzip_UpdateZip or
   * Handler_InstallApk.
   */
  void DownloadPak(String url, final String filename, final int callback)
  {

      ShowTip(true);
      new WWWDownload(url, new IDownloadCallback() {

          ContinueFile mFile;

          @Override
          public boolean ConnectCallback(WWWDownload download) {
              boolean result = false;
              try {
                  mFile = new ContinueFile(filename);
                  // The file's current position is handed to the download, so a partial file left
                  // by an earlier run continues instead of starting over.
                  download.SetContinue(mFile.GetPosition());
                  result = true;
              } catch (Exception e) {
                  // On failure result stays false and mFile stays null, so ReadCallback and
                  // DoneCallback skip all file work.
                  VersionUtil.PrintStack(e.toString());
              }
              return result;
          }

          @Override
          public void DoneCallback(String url) {
              // Succeed runs before the message is posted, so ContinueFile has finished with the
              // file before the handler case that reads it runs.
              if (mFile != null)
                  mFile.Succeed();
              mHandler.sendEmptyMessage(callback);
          }

          @Override
          public void ErrorCallback(String url, String error) {
              VersionUtil.PrintStack(url + error);
              // The resulting dialog's retry reruns the server list download, not this one.
              mHandler.sendEmptyMessage(Handler_Error_NetError);
          }

          @Override
          public boolean ReadCallback(byte[] data, int len) {
              // The write result is returned to the download; with no file open, the data is
              // dropped and reading goes on.
              if (mFile != null)
                  return mFile.WriteData(data, len);
              return true;
          }

          @Override
          public void ProgressCallback(int length, int total, long now, long start) {
              Message msg = new Message();
              msg.what = HANDLER_PROGRESS;
              // Byte counts travel in arg1 and arg2 to SetProgress, which puts them on the
              // progress bar and labels the total.
              msg.arg1 = length;
              msg.arg2 = total;

              mHandler.sendMessage(msg);
          }
      });
  }

  /**
   * Fetches the server list URL from mConfig into memory and hands the bytes to mHandler as
   * Handler_GetServerList; ShowNetError's retry also starts here.
   */
  void DownloadServerlist()
  {
      SetSplashText(GetResourceId("string", "cm_download_serverlist"));
      new WWWDownload(mConfig.GetServerlist(), new IDownloadCallback() {

          // Capped at 4 * 1024 * 1024 = 4,194,304 bytes; the buffer position marks how much has
          // been filled.
          ByteBuffer mBuffer = ByteBuffer.allocate(4 * 1024 * 1024);

          @Override
          public boolean ConnectCallback(WWWDownload download) {
              return true;
          }

          @Override
          public void DoneCallback(String url) {
              Message msg = new Message();
              msg.what = Handler_GetServerList;
              // Copies only the filled prefix of the backing array, so a 3,000-byte list yields a
              // 3,000-byte array, not 4 MiB.
              byte[] data = new byte[mBuffer.position()];
              System.arraycopy(mBuffer.array(), 0, data, 0, mBuffer.position());
              msg.obj = data;
              mHandler.sendMessage(msg);
          }

          @Override
          public void ErrorCallback(String url, String error) {
              VersionUtil.PrintStack(url + error);
              mHandler.sendEmptyMessage(Handler_Error_NetError);
          }

          @Override
          public boolean ReadCallback(byte[] data, int len) {
              if (len > 0)
              {
                  // A chunk that would pass the cap is logged instead of stored, and true is still
                  // returned so reading continues.
                  if (mBuffer.position() + len > 4 * 1024 * 1024) {
                      Log.e("Unity", "serverlist size over 4M");
                  } else {
                      mBuffer.put(data, 0, len);
                  }
              }
              return true;
          }

          @Override
          public void ProgressCallback(int length, int total, long now, long start) {
          }
      });
  }

  /**
   * First-run path: clears the old version and copies the raw pak out of the APK on a worker
   * thread, then posts Handler_Unzip_RawZip so unzipping is started from the main thread.
   */
  void ExtractApkToSD() {
    SetSplashText(GetResourceId("string", "cm_first_run"));
    new Thread(new Runnable(){

        @Override
        public void run() {
            mConfig.RemoveOldVersion();
            try {
                VersionUtil.ExtractToSD(UpdateActivity.this, mConfig.GetRawPakInApk(), mConfig.GetAssetPath());
            } catch (IOException e) {
                VersionUtil.PrintStack(e.toString());
                mHandler.sendEmptyMessage(Handler_Error_Apk2SD);
                return;
            }
            mHandler.sendEmptyMessage(Handler_Unzip_RawZip);
        }

    }).start();
  }

  /**
   * Message codes for mHandler; each must stay unique because the switch below dispatches on them.
   */
  static final int HANDLER_PROGRESS = 2;

  static final int Handler_ZipProgress = 5, Handler_UnZip = 7, Handler_UnZip_Progress = 6;
  static final int Handler_InstallApk = 4, Handler_Error_ZipError = 8, Handler_Error_NetError = 9, Handler_Error_Apk2SD = 10;
  static final int Handler_Unzip_RawZip = 11, Handler_Unzip_UpdateZip = 3;
  static final int Handler_GetServerList = 1;

  /**
   * Main-thread state machine: worker threads and download or extractor callbacks only post codes
   * here, and each case either starts the next step or shows an error.
   */
  Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
      switch (msg.what)
      {
          case HANDLER_PROGRESS:
              SetProgress(msg.arg1, msg.arg2);
              break;
          case Handler_ZipProgress:
              SetUnPakProgress(msg.arg1, msg.arg2);
              break;
          case Handler_UnZip_Progress:
              // Records each extracted file name in mConfig; the Handler_UnZip case later writes
              // the list with SaveFileList.
              mConfig.AddFileList((String)msg.obj);
              break;
          case Handler_UnZip:
              try {
                  // Saved only after the extractor reports it is finished, so the stored version
                  // is written after the files.
                  mConfig.SaveClientVersion();
              } catch (IOException e) {
                  e.printStackTrace();
                  ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 4);
              }
              try {
                  mConfig.SaveFileList();
              } catch (IOException e) {
                  VersionUtil.PrintStack(e.toString());
                  ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 5);
              }
              // arg1: 1 = update pak, 0 = raw pak extracted from the apk
              if (msg.arg1 == 1)
              {
                  // Update pak finished: after RemoveList the downloaded pak is deleted, so a
                  // later launch does not find it through ContinueFile.Exist and unzip it again.
                  // Then the game starts.
                  mConfig.RemoveList();
                  ContinueFile.Delete(mConfig.GetUpdatePak());
                  StartUnity();
              }
              else
              {
                  try {
                      // Make sure and extract splash.png
                      if (UpdateConfig.HasBundleData(UpdateActivity.this, UpdateConfig.sSplash))
                      {
                          VersionUtil.ExtractToSD(UpdateActivity.this, UpdateConfig.sSplash, mConfig.GetSplashPath());
                      }
                      // The game define file is always copied to the asset path after the raw pak,
                      // whether or not a splash exists.
                      VersionUtil.ExtractToSD(UpdateActivity.this, UpdateConfig.sGameDefine, mConfig.GetAssetPath());
                  } catch (IOException e) {
                      e.printStackTrace();
                      ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 6);
                  }
                  // The raw pak is removed once unpacked, and the flow then joins the normal
                  // launch path at the server list.
                  ContinueFile.Delete(mConfig.GetRawPak());
                  ShowTip(false);
                  DownloadServerlist();
              }
              break;
          case Handler_Unzip_RawZip:
          {
              ShowTip(true);
              // next 0 makes the finish message take the raw-pak branch of Handler_UnZip.
              UnzipFile(mConfig.GetRawPak(), mConfig.GetRootPath(), 0);
          }
              break;
          case Handler_GetServerList:
          {
              try {
                  mConfig.ParseServerList((byte[])msg.obj);
                  // A newer APK wins over a data update. An APK already fully on disk is installed
                  // directly; otherwise bundle data is extracted and the APK downloaded.
                  if (mConfig.NeedUpdateApk())
                  {
                      if(ContinueFile.Exist(mConfig.GetUpdateApkPath()))
                      {
                          VersionUtil.InstallApk(mConfig.GetUpdateApkPath(), UpdateActivity.this);
                      }
                      else
                      {
                          ExtractBundles();
                      }
                  }
                  else if (mConfig.NeedUpdate())
                  {
                      ShowTip(false);
                      // An update pak left on disk is unzipped without downloading it again; an
                      // IOException from that unzip lands in the catch below with code 2.
                      if(ContinueFile.Exist(mConfig.GetUpdatePak()))
                          UnzipUpdatePak();
                      else
                          DownloadPak(mConfig.GetUpdatePakUrl(), mConfig.GetUpdatePak(), Handler_Unzip_UpdateZip);
                  }
                  else {
                      StartUnity();
                  }
              } catch (XmlPullParserException e) {
                  // A server list that does not parse is treated like a network failure, so the
                  // user gets a retry.
                  VersionUtil.PrintStack(e.toString());
                  ShowNetError();
              } catch (IOException e1) {
                  VersionUtil.PrintStack(e1.toString());
                  ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 2);
              }
          }
              break;
          case Handler_Unzip_UpdateZip:
          {
              SetTipText(GetResourceId("string", "cm_extractor_data"));
              try {
                  UnzipUpdatePak();
              } catch (IOException e) {
                  VersionUtil.PrintStack(e.toString());
                  ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 3);
              }
          }
              break;
          case Handler_InstallApk:
              VersionUtil.InstallApk(mConfig.GetUpdateApkPath(), UpdateActivity.this);
              break;
          case Handler_Error_ZipError:
              // The message code itself, 8, is shown as the error number.
              ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), Handler_Error_ZipError);
              break;
          case Handler_Error_NetError:
              ShowNetError();
              break;
          case Handler_Error_Apk2SD:
              ShowCriticalError(GetResourceId("string", "cm_apk2sd_error"), 7);
              break;
      }
      }
  };

  /**
   * The label shows the total in decimal megabytes: totalSize 52,428,800 gives 52.4288 to the
   * cm_update_lable format string.
   */
  void SetProgress(int downloaded, int totalSize)
  {
      ProgressBar pb = (ProgressBar)findViewById(GetResourceId("id", "progressBar1"));
      pb.setProgress(downloaded);
      pb.setMax(totalSize);
      TextView tv = (TextView)findViewById(GetResourceId("id", "textView1"));
      String label = getString(GetResourceId("string", "cm_update_lable"));
      label = String.format(label, (float)totalSize / 1000000);
      tv.setText(label);
  }
  
  /**
   * Unzip progress reuses the download bar; pos and size come from the extractor callbacks.
   */
  void SetUnPakProgress(int pos, int size)
  {
      ProgressBar pb = (ProgressBar)findViewById(GetResourceId("id", "progressBar1"));
      pb.setProgress(pos);
      pb.setMax(size);
      
      TextView t = (TextView)findViewById(GetResourceId("id", "textView1"));
      t.setText(GetResourceId("string", "cm_extractor_data"));
  }

  void SetTipText(int msg)
  {
      TextView t = (TextView)findViewById(GetResourceId("id", "textView1"));
      if (t != null)
        t.setText(msg);
  }

  void SetSplashText(int msg)
  {
      TextView t = (TextView)findViewById(GetResourceId("id", "textView2"));
      t.setText(msg);
  }

  void SetVersionText(String version)
  {
      TextView t = (TextView)findViewById(GetResourceId("id", "textView3"));
      if (t != null)
        t.setText(version);
  }

  /**
   * Fades the splash image in over 256 steps of 10 ms, about 2.56 s, holds it for 2 s, then sends
   * Splash_Stop so mSplash runs CheckUpdate. The sleeping happens on a worker thread so the main
   * thread keeps drawing.
   */
  void Splash()
  {
    setContentView(GetResourceId("layout", "activity_main"));
    new Thread(new Runnable(){

        @Override
        public void run() {
            for (int i = 0; i < 256; ++i)
            {
                Message msg = new Message();
                msg.what = Splash_Fade;
                msg.arg1 = i;
                mSplash.sendMessage(msg);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mSplash.sendEmptyMessage(Splash_Stop);
        }

    }).start();
  }

    // title :string
    void ShowCriticalError(int title, final int error) {
        // Appends the step code, so code 3 gives the message text followed by [error:3], and
        // reports show which step failed.
        ShowCriticalError(getString(title) + "[error:" + error +"]");
    }

    void ShowCriticalError(int title) {
        ShowCriticalError(getString(title));
    }

    /**
     * The only way out is the button, which kills the whole process rather than just finishing
     * this activity.
     */
    void ShowCriticalError(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error);
        builder.setPositiveButton(GetResourceId("string", "cm_exist"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);// 设置点击屏幕外以及返回键，对话框不会消失
        alertDialog.show();
    }

    /**
     * Retry reruns only DownloadServerlist, whichever download failed.
     */
    void ShowNetError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(GetResourceId("string", "cm_net_error"));
        builder.setPositiveButton(GetResourceId("string", "cm_retry"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadServerlist();
            }
        });

        builder.setNegativeButton(GetResourceId("string", "cm_exist"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);// 设置点击屏幕外以及返回键，对话框不会消失
        alertDialog.show();
    }

    /**
     * true shows the tip text and progress bar and hides the splash view; false does the opposite.
     */
    void ShowTip(boolean tip)
    {
      int tipVisibility = View.VISIBLE;
      int splashVisibility = View.INVISIBLE;
      if (!tip)
      {
        tipVisibility = View.INVISIBLE;
        splashVisibility = View.VISIBLE;
      }
      findViewById(GetResourceId("id", "textView1")).setVisibility(tipVisibility);
      findViewById(GetResourceId("id", "progressBar1")).setVisibility(tipVisibility);
      findViewById(GetResourceId("id", "splash")).setVisibility(splashVisibility);
    }

    void UnzipUpdatePak() throws IOException
    {
        // The saved list is loaded first, so names added during this unzip join it before
        // Handler_UnZip writes it back.
        mConfig.ReadFileList();
        UnzipFile(mConfig.GetUpdatePak(), mConfig.GetRootPath(), 1);
    }

    void StartActivity(Class<?> cls)
    {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The asset path goes to the game as the apkpath extra. finish removes this activity, so
        // Back from the game does not return here.
        intent.putExtra("apkpath", mConfig.GetAssetPath());
        startActivity(intent);
        finish();
    }

    void StartUnity()
    {
        mConfig.RemoveApk();
        Class<?> cls = null;
        try
        {
            // Same class choice as onCreate: the named class when present, otherwise
            // UnityPlayerNativeActivity.
            cls = Class.forName("com.lk.sdk.MainActivity");
        }
        catch (ClassNotFoundException e)
        {
        }
        if (cls != null)
        {
            StartActivity(cls);
        }
        else
        {
            StartActivity(UnityPlayerNativeActivity.class);
        }
    }

  /**
   * Runs DataExtractor on srcFile into destDir and turns its callbacks into mHandler messages.
   * next rides in arg1, so the Handler_UnZip case knows whether this was the raw pak (0) or an
   * update pak (1).
   */
  void UnzipFile(final String srcFile, final String destDir, final int next)
  {
      new DataExtractor(srcFile, destDir, new IExtractorCallback(){

        @Override
        public void FinishCallback() {
            Message msg = new Message();
            msg.what = Handler_UnZip;
            msg.arg1 = next;
            mHandler.sendMessage(msg);
        }

        @Override
        public void ErrorCallback(String error) {
            VersionUtil.PrintStack(error);
            mHandler.sendEmptyMessage(Handler_Error_ZipError);
        }

        @Override
        public void ProgressCallback(int pos, int size) {
            Message msg = new Message();
            msg.what = Handler_ZipProgress;
            msg.arg1 = pos;
            msg.arg2 = size;
            mHandler.sendMessage(msg);
        }

          @Override
          public void ProgressFileCallback(String file) {
              Message msg = new Message();
              msg.what = Handler_UnZip_Progress;
              msg.arg1 = next;
              msg.obj = file;
              mHandler.sendMessage(msg);
          }
      });
  }

  /**
   * Worker thread for the APK update path: it may first copy bundled asset data out and save the
   * file list, then starts the APK download, whose completion posts Handler_InstallApk.
   */
  void ExtractBundles() {
    ShowTip(true);
    new Thread(new Runnable(){
        @Override
        public void run() {
            // Without bundle data the extraction is skipped and the download starts at once.
            if (UpdateConfig.HasBundleData(UpdateActivity.this))
            {
                mConfig.ReadFileList();
                try {
                    VersionUtil.ExtractAssetToSD(UpdateActivity.this, mConfig.GetDataPath(), mConfig.GetFileList(), new IExtractorCallback(){

                        @Override
                        public void FinishCallback() {
                        }

                        @Override
                        public void ErrorCallback(String error) {
                        }

                        @Override
                        public void ProgressCallback(int pos, int size) {
                            Message msg = new Message();
                            msg.what = Handler_ZipProgress;
                            msg.arg1 = pos;
                            msg.arg2 = size;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void ProgressFileCallback(String file) {
                        }
                    });
                    mConfig.SaveFileList();
                } catch (IOException e) {
                    VersionUtil.PrintStack(e.toString());
                    mHandler.sendEmptyMessage(Handler_Error_Apk2SD);
                    return;
                }
            }
            DownloadPak(mConfig.GetUpdateApkUrl(), mConfig.GetUpdateApkPath(), Handler_InstallApk);
        }

    }).start();
  }

  /**
   * Looks resources up by type and name at run time; getIdentifier returns 0 when nothing matches.
   */
  int GetResourceId(String type, String name)
  {
    return getResources().getIdentifier(name, type,  getPackageName());
  }
  
  // Back key is ignored while updating
  @Override
  public void onBackPressed()
  {
  }
}
