/*
 * Launcher activity that decides how the game's main activity is started. If it was launched with
 * exactly NEW_TASK|SINGLE_TOP flags and extras, it forwards that intent to the class named by a
 * string resource and finishes. Otherwise it may show a splash view for two seconds. It then takes
 * the target class name from string resources, preferring the CMCC entry when that resource
 * exists. On Android 6.0 and later it checks the permissions listed in an asset key before
 * starting the target. activityName and gameIntent are set by switch2View or switchCMCCView and
 * read later by startActivity and the permission callbacks.
 */
package com.taltevel.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.SplashView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OKGameLauncherActivity extends Activity {

    /**
     * Null until switch2View or switchCMCCView runs; the permission paths check it before
     * starting.
     */
    private Intent gameIntent;
    private String activityName;
    /** Runs the end of the splash; what it still holds is dropped when the activity is destroyed. */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        next();
    }

    /**
     * Builds a fresh intent instead of reusing the launch intent, so only the aligames URI, copied
     * into the "uc_data" and "data" extras, is carried to the game; other launch data and flags
     * are dropped.
     */
    private void switch2View() {
        //直接根据游戏中设计的游戏主界面名称去获取游戏主界面
        activityName = getString(getResId(Define.gameClassName));
        //从阿里游戏中心启动时，带上启动数据
        gameIntent = getIntent();
        // Null when the launcher was opened without a data URI, which takes the plain fresh-intent
        // branch.
        String data = gameIntent.getDataString();
        if (data != null && data.startsWith("aligames://gamecenter/startapp")) {
            Logger.d("test", "data=" + data);
            gameIntent = new Intent();
            gameIntent.putExtra("uc_data", data);
            gameIntent.putExtra("data", data);
        } else {
            gameIntent = new Intent();
        }

        Logger.i("开始检测手机版本");
        // Runtime permissions exist only from API 23; older versions start the game directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.i("开始申请权限");
            checkAndRequestPermission();
        } else {
            //Android 6.0系统之前跳过权限验证
            startActivity();
        }

    }

    /**
     * Unlike switch2View, this path carries no launch data into the target intent.
     */
    private void switchCMCCView() {
        activityName = getString(getResId(Define.cmccEnterName));
        gameIntent = new Intent();
        Logger.i("开始检测手机版本");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.i("开始申请权限");
            checkAndRequestPermission();
        } else {
            //Android 6.0系统之前跳过权限验证
            startActivity();
        }
    }

    /**
     * activityName and gameIntent must both be set first. finish() keeps Back from returning
     * here.
     */
    private void startActivity() {
        // The class is resolved in this app's own package, so the target must be declared here.
        gameIntent.setClassName(getPackageName(), activityName);
        Logger.i("游戏主页：" + activityName);
        startActivity(gameIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back or leaving during the splash: the game is not started after all.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent: " + intent);
    }

    /**
     * Turns the bytes into a resource name with the default charset and looks it up as a string
     * resource; it returns 0 when no such resource exists, which next() uses as "not configured".
     */
    private int getResId(byte[] bytes) {
        return getResources().getIdentifier(new String(bytes), "string", getPackageName());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // A null value means the asset key is absent, and the game starts at once; an empty value
        // lacks nothing and also starts. For "a,b" with only b denied, the request asks for [b];
        // split does not trim, so a space around a comma becomes part of a name.
        String sensitivePermission = Helper.getAssetsDataByKey(this, "permissions");
        if (null == sensitivePermission) {
            //没有配置敏感权限，直接启动游戏
            startActivity();
        } else {
            Logger.i(" 敏感权限：" + sensitivePermission);
            if (!TextUtils.isEmpty(sensitivePermission)) {
                String[] permissions = sensitivePermission.split(",");
                for (String permission : permissions) {
                    if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                        lackedPermission.add(permission);
                    }
                }
            }

            Logger.i("未授予的权限数量：" + lackedPermission.size());
            //如果有配置敏感权限，但是已经全部授予，则进入游戏
            if (lackedPermission.size() == 0) {
                Logger.i("权限已申请，开始进入游戏主页");
                if (null != gameIntent && !TextUtils.isEmpty(activityName)) {
                    startActivity();
                }

            } else {
                Logger.i("缺少权限");
                // 请求所缺少的权限
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // Code 1024 is the only one onRequestPermissionsResult treats as its own.
                requestPermissions(requestPermissions, 1024);
            }
        }
    }

    private void next() {
        Intent intent = getIntent();
        Logger.d("OKGameLauncherActivity intent=" + intent);
        Logger.d("intent.getFlags=" + intent.getFlags() + "   intent.getExtras=" + intent.getExtras());
        Bundle bundle = intent.getExtras();
        // The flags must equal NEW_TASK|SINGLE_TOP exactly, and extras must be present. For
        // example, NEW_TASK|SINGLE_TOP|CLEAR_TOP fails the test and goes to the splash path.
        if ((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP) == intent.getFlags() && null != bundle) {

            if (getResId(Define.gameMainName) != 0) {
                String gameMainClass = getString(getResId(Define.gameMainName));

                if (!TextUtils.isEmpty(gameMainClass)) {
                    // Reuses the incoming intent with its extras; setFlags replaces all earlier
                    // flags with REORDER_TO_FRONT, bringing an existing instance forward.
                    intent.setClassName(this, gameMainClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    Logger.d("startActivity: " + gameMainClass);
                } else {
                    Logger.e("Please configured GameMainActivity tag in the config.xml !");
                }

            } else {
                Logger.e("Need GameMainActivity tag in the config.xml template !");
            }


            // Reached in all three branches, so the launcher never stays on this path.
            finish();
        } else {
            // While the splash loads, the screen takes the orientation of the activity below.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            SplashView splash = new SplashView(this);
            // Returns the orientation to use for the splash, or -1000 when no splash was loaded,
            // in which case the target is chosen at once.
            int orientation = Helper.loadSplasView(this, splash);
            //未加载闪屏，直接跳转
            if (orientation == -1000) {
                //根据是否配置了CMCC入口，做出不同的跳转
                if (getResId(Define.cmccEnterName) == 0) {
                    switch2View();
                } else {
                    switchCMCCView();
                }
            } else {
                setRequestedOrientation(orientation);
                setContentView(splash);

                // Waits 2000 ms on the splash; onDestroy removes this runnable, so it does not run
                // after the activity is gone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getResId(Define.cmccEnterName) == 0) {
                            switch2View();
                        } else {
                            switchCMCCView();
                        }
                    }
                }, 2000L);


            }
        }
    }

    /**
     * Any single DENIED result returns false; an empty array returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("权限检测");
        Logger.i("requestCode=" + requestCode + " ，检测结果：" + Arrays.toString(grantResults));
        // Any other request code, or any denial, falls to the else branch and opens the settings
        // screen.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            Logger.i("权限已授予");
            if (null != gameIntent && !TextUtils.isEmpty(activityName)) {
                startActivity();
            }
        } else {
            //如果没有授予应用权限，提示前往应用权限管理授权
            // Permission Denied
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

            // Opens this app's details page in system settings, then finishes the launcher without
            // starting the game.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }

    }

}
