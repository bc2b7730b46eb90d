/*
 * Holds app-wide state in two layers: a single lazily created instance with per-session login data
 * (game id, login flag, token, user info, passport id) that can travel through a Parcel, and
 * static configuration read from the bundled property.cfg asset. initConfig must run first: it
 * loads the asset into the shared Properties, fills a new Config, then calls getServerConfig. That
 * method makes sure a local copy file exists and queues a background task that fetches server
 * values, merges the recognised keys, saves them to the file and re-applies them to the same
 * Config. Until initConfig has run, getConfig returns null and the URL getters have no Config to
 * read.
 */
package com.taldatec.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.account.db.UserInfo;
import com.taldatec.account.utils.LKAccountManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装需要在app内共享的环境变量信息<br>
 * 注意：需要先调用{@link #initConfig(Context)},再获取{@link AppEnvironment#getConfig()}的值
 */
public class AppEnvironment implements Parcelable {

    /**
     * 获取历史账号key
     */
    public static final String KEY_GET_HISTORY_ACCOUNT = "com.taldatec.obtain.account";
    /**
     * 获得基本屏幕宽,用于窗口大小的计算
     */
    public static int mUIWidth;
    /**
     * guest是否显示绑定账号弹出提示框的key
     */
    public static final String KEY_GUEST_IS_SHOW_BINDACCOUNT_DIALOG = "com.taldatec.guest.show_dialog";
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 屏幕高度
     */
    public static int screenHeight;

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call, and JVM class initialisation runs that only once.
     */
    private static final class EnvironmentHolder {
        private static AppEnvironment INSTANCE = new AppEnvironment();
    }

    /**
     * Only the holder and the Parcel constructor create instances, so getInstance always hands out
     * the same object unless one is rebuilt from a Parcel.
     */
    private AppEnvironment() {
    }

    /**
     * The background config task in getServerConfig also reads its game id through this instance.
     */
    public static AppEnvironment getInstance() {
        return EnvironmentHolder.INSTANCE;
    }

    // ////////////////// 不需要序列化的数据 start /////////////////////////////////////
    /**
     * 应用支付的版本, default 2
     */
    public static String pay_version = "2";
    /**
     * Empty until initConfig sets it to the app files directory plus "/serverConfig.cfg";
     * getServerConfig and its task both rely on that having happened.
     */
    private static String SERVER_CONFIG_PATH = "";
    public static final String KEY_FORBIDDEN_TIME = "forbiddentime";
    public static final String KEY_ADULT = "adult";
    public static final String KEY_AUTO_LOGIN = "autoLogin";
    /**
     * 是否是第一次验证账号
     */
    public static boolean isFirstCheckAccount = true;
    /**
     * 用于记录屏幕方向
     */
    public static int orientation;
    
    /**
     * 验证码
     */
    public static String validCode;

    /**
     * 读取系统的静态参数配置
     */
    private static Properties properties;

    /**
     * 配置类
     */
    private static Config mConfig = null;

    /**
     * 获取系统配置
     */
    public static final Config getConfig() {
        // Returns null before initConfig; afterwards it returns the same object that the
        // background task later updates in place, so a caller holding the reference sees later
        // changes.
        return mConfig;
    }

    /**
     * 账号API
     */
    public static final String getBaseAccountUrl() {
        // In debug mode the address comes from the debug.account.url property, falling back to the
        // literal default; otherwise the fixed release address is returned and properties is not
        // read.
        return mConfig.isDebug ? properties.getProperty("debug.account.url", "http://192.168.252.53:8088/") : "https://passportapi.example/";
    }

    /**
     * 计费API
     */
    public static String getBasePayUrl() {
        // pay_version picks the key pair: "2" uses debug.pay.url or the v2 release address; any
        // other value, for example "1", uses debug.pay_v1.url or the v1 release address. The debug
        // flag then chooses between property and release address as in getBaseAccountUrl.
        if (pay_version.equals("2"))
            return mConfig.isDebug ? properties.getProperty("debug.pay.url", "http://203.0.113.53:14808/") : "http://mpay2.example/";
        else
            return mConfig.isDebug ? properties.getProperty("debug.pay_v1.url", "http://192.168.50.215:8011/") : "http://mpay.example/";
    }
    

    /**
     * 初始化系统参数配置
     */
    public static void initConfig(final Context context) {
        // Set first so the copy step and the background task write to the same file.
        SERVER_CONFIG_PATH = context.getFilesDir().getAbsolutePath() + "/serverConfig.cfg";
        try {
            // If the asset cannot be opened, the catch below runs before properties or mConfig are
            // touched, so on a first call both stay null.
            InputStream in = context.getApplicationContext().getAssets().open("property.cfg");
            properties = new Properties();
            properties.load(in);
            in.close();
            // A fresh Config each time; every setter below overwrites its field default.
            // Boolean.valueOf gives true only for "true" in any letter case, so a key missing from
            // the asset turns its flag off: with no "alipay" line, isShowAliPay becomes false even
            // though the field default is true.
            mConfig = new Config();
            mConfig.setShowFloat(Boolean.valueOf(properties.getProperty("floating.bar.enable"))); // 是否显示悬浮按钮
            mConfig.setShowForum(Boolean.valueOf(properties.getProperty("floating.bar.forum.enable"))); // 是否显示论坛
            mConfig.setShowGames(Boolean.valueOf(properties.getProperty("floating.bar.games.enable"))); // 是否显示其他游戏
            mConfig.setSupportGuest(Boolean.valueOf(properties.getProperty("guest.account.enable"))); // 是否支持游客账号登陆
            mConfig.setImposedAnti(Boolean.valueOf(properties.getProperty("certificaty.imposed"))); // 未认证用户强制防沉迷
            mConfig.setShowNoticeDialog(Boolean.valueOf(properties.getProperty("notice.view.enable"))); // 是否显示公告提示dialog
            mConfig.setShowAliPay(Boolean.valueOf(properties.getProperty("alipay"))); // 是否显示支付宝支付
            mConfig.setShowWXPay(Boolean.valueOf(properties.getProperty("wxpay"))); // 是否显示微信支付
            mConfig.setShowUnionPay(Boolean.valueOf(properties.getProperty("unionpay"))); // 是否显示银联支付
            mConfig.setShowMO9Pay(Boolean.valueOf(properties.getProperty("mo9pay"))); // 是否显示MO9支付
            mConfig.setShowLkcardPay(Boolean.valueOf(properties.getProperty("lkcard"))); // 是否显示Lkcard支付
            mConfig.setShowChargeCardPay(Boolean.valueOf(properties.getProperty("charge.card"))); // 是否显示充值卡支付
            // A missing key stores null here, replacing the "lk" default.
            mConfig.setWxpayCompany(properties.getProperty("wxpay.company")); // 微信支付公司标识
            // The only place the debug flag is set; the background task does not re-read
            // mode.debug, so the asset alone decides which addresses the URL getters return.
            mConfig.setDebug(Boolean.valueOf(properties.getProperty("mode.debug"))); // 是否是调试模式
            mConfig.setForumUrl(properties.getProperty("center.forum.url")); // 论坛Url
            // Called last, so the Config already holds the asset values while the server request
            // is still pending.
            getServerConfig(context);// 获取服务器配置参数
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器配置参数
     */
    private static void getServerConfig(final Context context) {
        // Any IOException from creating the file lands in the outer catch before execute is
        // reached, so no server request is made in that case.
        try {
            File configFile = new File(SERVER_CONFIG_PATH);
            // On the first run the empty file is created and then overwritten with the asset
            // contents, so later loads from the file start from the asset values.
            if (!configFile.exists()) { // 判断配置文件是否存在 ,不存在则复制项目中assets文件夹中的配置文件到相应的位置
                configFile.createNewFile();
                copyAssetsConfigFile(context, "property.cfg", SERVER_CONFIG_PATH);
            }
            // Network and file work run on the executor thread; initConfig returns before any of
            // it finishes, and readers of Config may see either asset or server values.
            ThreadPoolManager.EXECUTOR.execute(new Runnable() {

                public void run() {
                    try {
                        // The request uses whatever getGameId returns when the task runs, so a
                        // game id set after initConfig but before the task starts is still picked
                        // up.
                        String result = LKAccountManager.getInstance().getServerConfig(context, AppEnvironment.getInstance().getGameId());
                        Logger.i("Get server config result: " + result);
                        JSONObject jObject = new JSONObject(result);
                        // Only a "result" of 1 counts as success; a non-numeric value throws, and
                        // the catch leaves the Config with the values it already had.
                        if (Integer.parseInt(jObject.getString("result")) == 1) {
                            // The saved file is loaded over the current properties first, so
                            // values from the last successful fetch (or the asset copy) form the
                            // base that the new server values overwrite.
                            InputStream is = new FileInputStream(SERVER_CONFIG_PATH);
                            properties.load(is);
                            is.close();
                            JSONArray configsArray = jObject.getJSONArray("info");
                            // Only the names tested below are copied; other names are ignored. If
                            // a name appears twice, the later entry wins because setProperty
                            // replaces the earlier value.
                            for (int i = 0; i < configsArray.length(); i++) {
                                JSONObject jsonObject = configsArray.getJSONObject(i);
                                String keyStr = jsonObject.optString("name");
                                if ("center.forum.url".equals(keyStr))
                                {
                                    properties.setProperty("center.forum.url", jsonObject.optString("value"));
                                    Logger.i("set center.forum.url :" + jsonObject.optString("value"));
                                }
                                else if ("floating.bar.enable".equals(keyStr))
                                    properties.setProperty("floating.bar.enable", jsonObject.optString("value"));
                                else if ("floating.bar.forum.enable".equals(keyStr))
                                    properties.setProperty("floating.bar.forum.enable", jsonObject.optString("value"));
                                else if ("taldatec.service.protocol.url".equals(keyStr))
                                    properties.setProperty("taldatec.service.protocol.url", jsonObject.optString("value")); // 服务协议
                                else if ("floating.bar.games.enable".equals(keyStr))
                                    properties.setProperty("floating.bar.games.enable", jsonObject.optString("value"));
                                else if ("alipay".equals(keyStr))
                                    properties.setProperty("alipay", jsonObject.optString("value"));
                                else if ("wxpay".equals(keyStr))
                                    properties.setProperty("wxpay", jsonObject.optString("value"));
                                else if ("unionpay".equals(keyStr))
                                    properties.setProperty("unionpay", jsonObject.optString("value"));
                                else if ("mo9pay".equals(keyStr))
                                    properties.setProperty("mo9pay", jsonObject.optString("value"));
                                else if ("lkcard".equals(keyStr))
                                    properties.setProperty("lkcard", jsonObject.optString("value"));
                                else if ("charge.card".equals(keyStr))
                                    properties.setProperty("charge.card", jsonObject.optString("value"));
                                else if ("wxpay.company".equals(keyStr))
                                    properties.setProperty("wxpay.company", jsonObject.optString("value"));
                                else if ("guest.account.enable".equals(keyStr))
                                    properties.setProperty("guest.account.enable", jsonObject.optString("value"));
                                else if ("certificaty.imposed".equals(keyStr))
                                    properties.setProperty("certificaty.imposed", jsonObject.optString("value"));
                                else if ("notice.view.enable".equals(keyStr))
                                    properties.setProperty("notice.view.enable", jsonObject.optString("value"));
                            }
                            Logger.i("properties.getPropert: " + properties.getProperty("floating.bar.games.enable"));
                            // The whole property set, asset-only keys included, is written back,
                            // so a later failed fetch can restore a complete set from this file.
                            FileOutputStream fos = new FileOutputStream(SERVER_CONFIG_PATH);
                            properties.store(fos, "");
                            fos.close();
                        } else { // 获取配置参数失败，使用上次参数
                            // Failure branch: the last saved file is reused only if it exists and
                            // is non-empty; otherwise properties keep the values already loaded
                            // from the asset.
                            File configFile = new File(SERVER_CONFIG_PATH);
                            if (configFile.exists() && configFile.length() != 0L) {
                                properties.load(new FileInputStream(configFile));
                                Logger.d("Use last download config file !");
                            }
                        }
                        // Runs after both the success and the failure branch and updates the
                        // shared Config on the worker thread. mode.debug is not re-applied here.
                        mConfig.setShowFloat(Boolean.valueOf(properties.getProperty("floating.bar.enable"))); // 是否显示悬浮按钮
                        mConfig.setShowForum(Boolean.valueOf(properties.getProperty("floating.bar.forum.enable"))); // 是否显示论坛
                        mConfig.setShowGames(Boolean.valueOf(properties.getProperty("floating.bar.games.enable"))); // 是否显示其他游戏
                        mConfig.setSupportGuest(Boolean.valueOf(properties.getProperty("guest.account.enable"))); // 是否支持游客账号登陆
                        mConfig.setImposedAnti(Boolean.valueOf(properties.getProperty("certificaty.imposed"))); // 未认证用户强制防沉迷
                        mConfig.setShowNoticeDialog(Boolean.valueOf(properties.getProperty("notice.view.enable"))); // 是否显示公告提示dialog
                        mConfig.setShowAliPay(Boolean.valueOf(properties.getProperty("alipay"))); // 是否显示支付宝支付
                        mConfig.setShowWXPay(Boolean.valueOf(properties.getProperty("wxpay"))); // 是否显示微信支付
                        mConfig.setShowUnionPay(Boolean.valueOf(properties.getProperty("unionpay"))); // 是否显示银联支付
                        mConfig.setShowMO9Pay(Boolean.valueOf(properties.getProperty("mo9pay"))); // 是否显示MO9支付
                        mConfig.setShowLkcardPay(Boolean.valueOf(properties.getProperty("lkcard"))); // 是否显示Lkcard支付
                        mConfig.setShowChargeCardPay(Boolean.valueOf(properties.getProperty("charge.card"))); // 是否显示充值卡支付
                        mConfig.setWxpayCompany(properties.getProperty("wxpay.company")); // 微信支付公司标识
                        mConfig.setForumUrl(properties.getProperty("center.forum.url")); // 论坛Url
                        // The only call to setProtocolUrl, so until this task completes
                        // getProtocolUrl returns the field default.
                        mConfig.setProtocolUrl(properties.getProperty("taldatec.service.protocol.url")); // 服务协议
                    } catch (Exception e) {
                        // Network, JSON and file errors all end the task here; fields already
                        // updated before the exception keep their new values.
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * copy assets目录下的配置文件
     */
    private static void copyAssetsConfigFile(Context context, String assetsFileName, String newFilePath) {
        // Streams the asset into the file chunk by chunk, writing only the bytes each read
        // returned. byteSum is just a running total that gets printed: if read returns 1444, 1444
        // and 112, the totals printed are 1444, 2888 and 3000.
        InputStream inStream = null;
        FileOutputStream fileOutput = null;
        int byteSum = 0;
        try {
            inStream = context.getApplicationContext().getAssets().open(assetsFileName);
            // Opening without append truncates the empty file created by getServerConfig before
            // the copy begins.
            fileOutput = new FileOutputStream(newFilePath);
            byte[] buffer = new byte[1444];
            int byteread = 0;
            while ((byteread = inStream.read(buffer)) != -1) {
                byteSum += byteread;
                System.out.println(byteSum);
                fileOutput.write(buffer, 0, byteread);
            }
            inStream.close();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            // The output stream is closed here whether or not the copy succeeded.
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ////////////////// 不需要序列化的数据 end /////////////////////////////////////


    private String gameId;
    /**
     * These five fields are per-session state and are the only data written to a Parcel; the
     * static configuration above is not.
     */
    private boolean isLogin;
    private String token;
    private UserInfo userInfo;
    private String passportId;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    /**
     * Lazily creates an empty UserInfo so callers never receive null; after setUserInfo(null) the
     * next call creates a fresh one.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null)
            this.userInfo = new UserInfo();
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


    /**
     * Rebuilds an object from a Parcel through the private constructor; the result is separate
     * from the instance returned by getInstance.
     */
    public static final Creator<AppEnvironment> CREATOR = new Creator<AppEnvironment>() {
        @Override
        public  AppEnvironment[] newArray(int size) {
            return new AppEnvironment[size];
        }

        @Override
        public AppEnvironment createFromParcel(Parcel in) {
            return new AppEnvironment(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: gameId, login flag,
        // token, userInfo, passportId. A field added on one side only shifts every later value.
        dest.writeString(gameId);
        // Stored as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(isLogin ? 1 : 0);
        dest.writeString(token);
        // userInfo goes through Java serialization, and the reader casts the result back to
        // UserInfo; a null value round-trips as null, and getUserInfo then replaces it.
        dest.writeSerializable(userInfo);
        dest.writeString(passportId);
    }

    private AppEnvironment(Parcel in) {
        gameId = in.readString();
        isLogin = in.readInt() == 1 ? true : false;
        token = in.readString();
        userInfo = (UserInfo) in.readSerializable();
        passportId = in.readString();
    }

    /**
     * Feature and payment switches plus the forum and protocol addresses. The field defaults only
     * last until initConfig, which overwrites every flag and forumUrl from parsed properties;
     * protocolUrl keeps its default until the background task sets it.
     */
    public static class Config implements Parcelable {
        /**
         * 是否显示悬浮框,默认显示
         */
        private boolean isShowFloat = true;

        /**
         * 是否显示社区论坛,默认显示
         */
        private boolean isShowForum = true;

        /**
         * 是否显示其他游戏,默认显示
         */
        private boolean isShowGames = true;

        /**
         * 是否显示支付宝支付,默认显示
         */
        private boolean isShowAliPay = true;

        /**
         * 是否显示微信支付,默认显示
         */
        private boolean isShowWXPay = true;

        /**
         * 是否显示银联支付,默认显示
         */
        private boolean isShowUnionPay = true;

        /**
         * 是否显示MO9支付,默认不显示
         */
        private boolean isShowMO9Pay = false;

        /**
         * 是否显示Lkcard支付,默认显示
         */
        private boolean isShowLkcardPay = true;

        /**
         * 是否显示充值卡支付,默认显示
         */
        private boolean isShowChargeCardPay = true;

        /**
         * 微信支付公司标识
         */
        private String wxpayCompany = "lk";

        /**
         * 是否支持游客登陆, default true
         */
        private boolean isSupportGuest = true;

        /**
         * 未实名认证用户是否强制防沉迷, default false
         */
        private boolean isImposedAnti = false;

        /**
         * 是否展示公告提示 dialog, default false
         */
        private boolean isShowNoticeDialog = false;

        /**
         * 是否是调试模式, default true
         */
        private boolean isDebug = true;

        /**
         * 论坛Url
         */
        private String forumUrl = "http://bbs.example";

        /**
         * 服务协议地址
         */
        private String protocolUrl = "http://www.company.example/articles-237-7022.shtml";

        public boolean isShowFloat() {
            return isShowFloat;
        }

        public void setShowFloat(boolean isShowFloat) {
            this.isShowFloat = isShowFloat;
        }

        public boolean isShowForum() {
            return isShowForum;
        }

        public void setShowForum(boolean isShowForum) {
            this.isShowForum = isShowForum;
        }

        public boolean isShowGames() {
            return isShowGames;
        }

        public void setShowGames(boolean isShowGames) {
            this.isShowGames = isShowGames;
        }

        public boolean isShowAliPay() {
            return isShowAliPay;
        }

        public void setShowAliPay(boolean isShowAliPay) {
            this.isShowAliPay = isShowAliPay;
        }

        public boolean isShowWXPay() {
            return isShowWXPay;
        }

        public void setShowWXPay(boolean isShowWXPay) {
            this.isShowWXPay = isShowWXPay;
        }

        public boolean isShowUnionPay() {
            return isShowUnionPay;
        }

        public void setShowUnionPay(boolean isShowUnionPay) {
            this.isShowUnionPay = isShowUnionPay;
        }

        public boolean isShowMO9Pay() {
            return isShowMO9Pay;
        }

        public void setShowMO9Pay(boolean isShowMO9Pay) {
            this.isShowMO9Pay = isShowMO9Pay;
        }

        public boolean isShowLkcardPay() {
            return isShowLkcardPay;
        }

        public void setShowLkcardPay(boolean isShowLkcardPay) {
            this.isShowLkcardPay = isShowLkcardPay;
        }

        public boolean isShowChargeCardPay() {
            return isShowChargeCardPay;
        }

        public void setShowChargeCardPay(boolean isShowChargeCardPay) {
            this.isShowChargeCardPay = isShowChargeCardPay;
        }

        public String getWxpayCompany() {
            return wxpayCompany;
        }

        public void setWxpayCompany(String wxpayCompany) {
            this.wxpayCompany = wxpayCompany;
        }

        public boolean isSupportGuest() {
            return isSupportGuest;
        }

        public void setSupportGuest(boolean isSupportGuest) {
            this.isSupportGuest = isSupportGuest;
        }

        public boolean isImposedAnti() {
            return isImposedAnti;
        }

        public void setImposedAnti(boolean isImposedAnti) {
            this.isImposedAnti = isImposedAnti;
        }

        public boolean isShowNoticeDialog() {
            return isShowNoticeDialog;
        }

        public void setShowNoticeDialog(boolean isShowNoticeDialog) {
            this.isShowNoticeDialog = isShowNoticeDialog;
        }

        /**
         * Read by getBaseAccountUrl and getBasePayUrl to choose between debug and release
         * addresses.
         */
        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean isDebug) {
            this.isDebug = isDebug;
        }

        public String getForumUrl() {
            return forumUrl;
        }

        public void setForumUrl(String forumUrl) {
            this.forumUrl = forumUrl;
        }

        public void setProtocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Thirteen flags as 1 or 0, then forumUrl, protocolUrl and wxpayCompany; wxpayCompany
            // is last here although it is declared earlier, and Config(Parcel) must read in
            // exactly this order.
            dest.writeInt(isShowFloat ? 1 : 0);
            dest.writeInt(isShowForum ? 1 : 0);
            dest.writeInt(isShowGames ? 1 : 0);
            dest.writeInt(isShowAliPay ? 1 : 0);
            dest.writeInt(isShowWXPay ? 1 : 0);
            dest.writeInt(isShowUnionPay ? 1 : 0);
            dest.writeInt(isShowMO9Pay ? 1 : 0);
            dest.writeInt(isShowLkcardPay ? 1 : 0);
            dest.writeInt(isShowChargeCardPay ? 1 : 0);
            dest.writeInt(isSupportGuest ? 1 : 0);
            dest.writeInt(isImposedAnti ? 1 : 0);
            dest.writeInt(isShowNoticeDialog ? 1 : 0);
            dest.writeInt(isDebug ? 1 : 0);
            dest.writeString(forumUrl);
            dest.writeString(protocolUrl);
            dest.writeString(wxpayCompany);
        }

        /**
         * Mirrors writeToParcel field for field; any mismatch would silently assign one flag's
         * value to another.
         */
        private Config(Parcel in) {
            isShowFloat = in.readInt() == 1 ? true : false;
            isShowForum = in.readInt() == 1 ? true : false;
            isShowGames = in.readInt() == 1 ? true : false;
            isShowAliPay = in.readInt() == 1 ? true : false;
            isShowWXPay = in.readInt() == 1 ? true : false;
            isShowUnionPay = in.readInt() == 1 ? true : false;
            isShowMO9Pay = in.readInt() == 1 ? true : false;
            isShowLkcardPay = in.readInt() == 1 ? true : false;
            isShowChargeCardPay = in.readInt() == 1 ? true : false;
            isSupportGuest = in.readInt() == 1 ? true : false;
            isImposedAnti = in.readInt() == 1 ? true : false;
            isShowNoticeDialog = in.readInt() == 1 ? true : false;
            isDebug = in.readInt() == 1 ? true : false;
            forumUrl = in.readString();
            protocolUrl = in.readString();
            wxpayCompany = in.readString();
        }

        /**
         * Lets a Config be passed in an Intent or Bundle and rebuilt through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<Config> CREATOR = new Creator<Config>() {

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }

            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }
        };

        /**
         * Private, so Configs come only from initConfig or from a Parcel.
         */
        private Config() {
        }

        @Override
        public String toString() {
            // Lists every field except wxpayCompany.
            return "Config [isShowFloat=" + isShowFloat + ", isShowForum=" + isShowForum + ", isShowGames=" + isShowGames
                    + ", isShowAliPay=" + isShowAliPay + ", isShowWXPay=" + isShowWXPay + ", isShowUnionPay="
                    + isShowUnionPay + ", isShowMO9Pay=" + isShowMO9Pay + ", isShowLkcardPay=" + isShowLkcardPay
                    + ", isShowChargeCardPay=" + isShowChargeCardPay + ", isSupportGuest=" + isSupportGuest
                    + ", isImposedAnti=" + isImposedAnti + ", isShowNoticeDialog=" + isShowNoticeDialog + ", isDebug="
                    + isDebug + ", forumUrl=" + forumUrl + ", protocolUrl=" + protocolUrl + "]";
        }

    }

}
