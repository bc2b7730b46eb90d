/*
 * Bridges Unity script calls to the PluginInterface singleton and also offers helpers for copying
 * assets and files and unpacking zip archives. Each SDK entry point logs its arguments, turns the
 * JSON string or plain strings from Unity into a model object, and passes it to the singleton
 * together with the current activity. Where a listener is given, its callbacks report back through
 * the inherited on*Finish methods with a State, the target GameObject name and a JSON text. The
 * json and tempParam fields are scratch space shared by most methods and by the login and
 * switch-account callbacks, so each use rewrites them.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.taltevel.helper.base.UnitySendMessage;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.model.CreateRoleParams;
import com.taltevel.helper.model.EnterGameParams;
import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.model.RoleUpdateParams;
import com.taltevel.utils.UnityPluginLog;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPluginInterface extends UnitySendMessage {
	/**
	 * Read once, when the instance is built; every SDK call and the asset copy use this activity.
	 */
	private Activity mActivity = UnityPlayer.currentActivity;
	/**
	 * Shared scratch object that most entry points and the switch-account and login callbacks
	 * overwrite; onInitSuccess and onPaySuccess use a local of the same name instead.
	 */
	private JSONObject json = null;
	/**
	 * Holds the raw text of whichever numeric field is being parsed at the moment.
	 */
	private String tempParam = "";
	
	/**
	 * Initialize the SDK interface.
	 * 
	 * @param gameObj Initialization state callback GameObject name
	 * @param params Unused
	 */
	public void TALTEVELInit(final String gameObj, String params) {
		// Init always uses a default InitParams, whatever Unity passes in params.
		UnityPluginLog.d("UnityPluginInterface TALTEVELInit params not used.");
		InitParams initParams = new InitParams();
		// The init listener also receives account-switch and logout events, so those reach the
		// gameObj passed here, not the one given to TALTEVELLogin or TALTEVELLogout.
		PluginInterface.getInstance().TALTEVELInit(mActivity, initParams, new Listener.InitListener() {

			@Override
			public void onSwitchAccountSuccess(AuthInfo authInfo) {
				try {
					// userId and channelUserId both take getChannelUserId, so Unity gets the same
					// value under both keys.
					json = new JSONObject();
					json.put("userId", authInfo.getChannelUserId());
					json.put("token", authInfo.getToken());
					json.put("channelUserId", authInfo.getChannelUserId());
					json.put("userType", authInfo.getUserType());
					json.put("nickname", authInfo.getNickname());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If a put throws, the stack trace is printed and the partly filled object is
				// still sent as a success.
				onSwitchAccountFinish(State.SUCCESS, gameObj, json.toString());
			}

			@Override
			public void onSwitchAccountFailed(String msg) {
				// The message is wrapped in quotes as the value of reason, so "timeout" is sent as
				// {"reason":"timeout"}.
				onSwitchAccountFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", "\"" + msg + "\""));
			}

			@Override
			public void onLogoutSuccess() {
				onLogoutFinish(State.SUCCESS, gameObj, String.format("{\"reason\":%s}", "\"Logout success.\""));
			}

			@Override
			public void onInitSuccess(InitInfo initInfo) {
				JSONObject json = new JSONObject();
				try {
					// A fixed value sent with every init success, not read from initInfo.
					json.put("versionCode", 302040);
					json.put("isMusic", initInfo.isMusic());
					json.put("hasLogoutUI", initInfo.isHasLogoutUI());
					json.put("hasExitUI", initInfo.isHasExitUI());
					json.put("hasUserCenter", initInfo.isHasUserCenter());
					json.put("hasBBS", initInfo.isHasBBS());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onInitFinish(State.SUCCESS, gameObj, json.toString());
			}

			@Override
			public void onInitFailed(String msg) {
				onInitFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", "\"" + msg + "\""));
			}
		});
	}

	/**
	 * Login interface.
	 * 
	 * @param gameObj Login callback GameObject name
	 * @param params Login parameters
	 */
	public void TALTEVELLogin(final String gameObj, String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELLogin gameObj=" + gameObj + ", params=" + params);
		// If params is not valid JSON, loginParams stays null and is passed to the SDK as it is.
		LoginParams loginParams = null;
		try {
			json = new JSONObject(params);
			// optString gives "" for a missing key, which falls through to COMMON. "QQ" is matched
			// in any case, while "WX" must match exactly, so "wx" also becomes COMMON.
			String loginType = json.optString("loginType");
			if ("QQ".equalsIgnoreCase(loginType)) {
				loginParams = new LoginParams(LoginParams.LoginType.QQ);
			} else if ("WX".equals(loginType)) {
				loginParams = new LoginParams(LoginParams.LoginType.WX);
			} else {
				loginParams =  new LoginParams(LoginParams.LoginType.COMMON);
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		PluginInterface.getInstance().TALTEVELLogin(mActivity, loginParams, new Listener.LoginListener() {

			@Override
			public void onloginFailed(String msg) {
				onLoginFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", "\"" + msg + "\""));
			}

			@Override
			public void onLoginSuccess(AuthInfo authInfo) {
				try {
					json = new JSONObject();
					// Same fields as the switch-account payload, with userId again taken from the
					// channel user id.
					json.put("userId", authInfo.getChannelUserId());
					json.put("channelUserId", authInfo.getChannelUserId());
					json.put("token", authInfo.getToken());
					json.put("nickname", authInfo.getNickname());
					json.put("userType", authInfo.getUserType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoginFinish(State.SUCCESS, gameObj, json.toString());
			}

			@Override
			public void onLoginCancel() {
				// Cancel reuses the reason format with a fixed text.
				onLoginFinish(State.CANCEL, gameObj, String.format("{\"reason\":%s}", "\"Login cancel.\""));
			}			
		});
	}
	
	/**
	 * Create role interface.
	 * 
	 * @param params
	 * {"userId":"0",
	 * 	"channelUserId":"0",
	 * 	"serverId":"100",
	 * 	"serverName":"test",
	 * 	"roleId":"0",
	 * 	"roleName":"test",
	 * 	"createRoleTime":"0",
	 * 	"roleCareer":"test"}
	 */
	public void TALTEVELCreateRole(String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELCreateRole params=" + params);
		try {
			json = new JSONObject(params);
			// Stays 0 when the field is missing, empty or not a whole number: "abc" logs an error
			// and leaves 0.
			long createRoleTime = 0L;
			tempParam = json.optString("createRoleTime");
			if (!TextUtils.isEmpty(tempParam)) {
				try {
					createRoleTime = Long.parseLong(tempParam);
				} catch(Exception e) {
					UnityPluginLog.e("TALTEVELCreateRole createRoleTime LongFormatException.");
				}
			}
			CreateRoleParams createRoleParams = new CreateRoleParams(
					json.optString("userId"),
					json.optString("channelUserId"),
					json.optString("serverId"),
					json.optString("serverName"),
					json.optString("roleId"),
					json.optString("roleName"), 
					createRoleTime,
					json.optString("roleCareer"));
			// Reached only when params parsed; on a JSON error nothing goes to the SDK and Unity
			// gets no callback.
			PluginInterface.getInstance().TALTEVELCreateRole(createRoleParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Switch to game interface.
	 * 
	 * @param params
	 * {"userId":"0",
	 * 	"userName":"test",
	 * 	"serverId":"100",
	 * 	"serverName":"test",
	 * 	"roleId":"0",
	 * 	"roleName":"test",
	 * 	"roleLevel":"1",
	 * 	"createRoleTime":"0",
	 * 	"vipLevel":"11",
	 * 	"roleUnion":"test",
	 * 	"roleBalance":"0",
	 * 	"roleCareer":"test",
	 * 	"roleFaction":"test"}
	 */
	public void TALTEVELEnterGame(String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELEnterGame params=" + params);
		try {
			json = new JSONObject(params);
			// Each number below is parsed the same way: "roleLevel":"12" gives 12, while "12.5"
			// throws NumberFormatException, which is logged, and 0 is kept.
			int roleLevel = 0;
			tempParam = json.optString("roleLevel");
			if (!TextUtils.isEmpty(tempParam)) {
				try {
					roleLevel = Integer.parseInt(tempParam);
				} catch(Exception e) {
					UnityPluginLog.e("TALTEVELEnterGame roleLevel IntegerFormatException.");
				}
			}
			long createRoleTime = 0L;
			tempParam = json.optString("createRoleTime");
			if (!TextUtils.isEmpty(tempParam)) {
				try {
					createRoleTime = Long.parseLong(tempParam);
				} catch(Exception e) {
					UnityPluginLog.e("TALTEVELEnterGame createRoleTime LongFormatException.");
				}
			}
			int vipLevel = 0;
			tempParam =  json.optString("vipLevel");
			if (!TextUtils.isEmpty(tempParam)) {
				try {
					vipLevel = Integer.parseInt(tempParam);
				} catch(Exception e) {
					UnityPluginLog.e("TALTEVELEnterGame vipLevel IntegerFormatException.");
				}
			}
			EnterGameParams enterGameParams = new EnterGameParams(
					json.optString("userId"),
					json.optString("userName"),
					json.optString("serverId"), 
					json.optString("serverName"),
					json.optString("roleId"),
					json.optString("roleName"), 
					roleLevel, 
					createRoleTime,
					vipLevel);
			// The optional role fields are set after construction; a missing key sets "".
			enterGameParams.setRoleUnion(json.optString("roleUnion"));
			enterGameParams.setRoleBalance(json.optString("roleBalance"));
			enterGameParams.setRoleCareer(json.optString("roleCareer"));
			enterGameParams.setRoleGender(json.optString("roleFaction"));
			PluginInterface.getInstance().TALTEVELEnterGame(enterGameParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Logout interface.
	 * 
	 * @param gameObj Logout callback GameObject name
	 * @param params Logout parameters
	 */
	public void TALTEVELLogout(final String gameObj, String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELLogout gameObj=" + gameObj + ", params=" + params);
		// params is forwarded unparsed, and only a success callback is wired.
		PluginInterface.getInstance().TALTEVELLogout(mActivity, params, new Listener.LogoutListener() {

			@Override
			public void onLogoutSuccess() {
				onLogoutFinish(State.SUCCESS, gameObj, String.format("{\"reason\":%s}", "\"Logout success.\""));
			}
		});
	}
	
	/**
	 * Pay interface.
	 * 
	 * @param gameObj Pay callback GameObject name
	 * @param amount Pay amount
	 * @param coustomInfo Developer attached information
	 * @param productName Product name
	 * @param productId Product id
	 * @param ext Extra information
	 */
	public void TALTEVELPay(final String gameObj, String amount, String coustomInfo, String productName, String productId, String ext) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELPay gameObj=" + gameObj + ", amount=" + amount 
				+ ", coustomInfo=" + coustomInfo + ", productName=" + productName + ", productId=" + productId + ", ext=" + ext);
		try {
			// A null or malformed ext falls back to an empty object, so every optString below
			// returns "" and the payment still goes ahead.
			json = new JSONObject(ext);
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		// amount and the product fields pass through as the strings Unity sent; only the
		// description and count come from ext.
		PayParams payParams = new PayParams(amount, coustomInfo, productName, productId, json.optString("productDesc"), json.optString("goodsNum"));
		payParams.setNotifyUrl(json.optString("notifyUrl"));
		tempParam = json.optString("payChannel");
		if (!TextUtils.isEmpty(tempParam)) {
			try {
				// The catch takes any exception, so a non-numeric payChannel such as "alipay" is
				// logged and the channel is left unset.
				payParams.setPayChannel(Integer.parseInt(tempParam));
			} catch (Exception e) {
				UnityPluginLog.e("TALTEVELPay payChannel IntegerFormatException or not find setPayChannel method.");
			}
		}
		PluginInterface.getInstance().TALTEVELPay(mActivity, payParams, new Listener.PayListener() {

			@Override
			public void onPaySuccess(PayInfo payInfo) {
				// A local object, so a payment result does not touch the shared json field.
				JSONObject json = new JSONObject();
				try {
					json.put("amount", payInfo.getAmount());
					json.put("productId", payInfo.getProductId());
					json.put("orderId", payInfo.getOrderId());
					json.put("productName", payInfo.getProductName());
					json.put("attach", payInfo.getAttach());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onPayFinish(State.SUCCESS, gameObj, json.toString());
			}

			@Override
			public void onPayFailed(String msg) {
				onPayFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", "\"" + msg + "\""));
			}

			@Override
			public void onPayCancel() {
				onPayFinish(State.CANCEL, gameObj, String.format("{\"reason\":%s}", "\"Pay cancel.\""));
			}
		});
	}

	/**
	 * Upgrade event interface.
	 * 
	 * @param params
	 * {"roleId":"0",
	 * 	"roleName":"test",
	 * 	"roleLevel":"1",
	 * 	"vipLevel":"11",
	 * 	"roleUnion":"test",
	 * 	"roleBalance":"0"}
	 */
	public void TALTEVELUpdateLevel(String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELUpdateLevel params=" + params);
		try {
			json = new JSONObject(params);
			// roleLevel and vipLevel default to 0 and keep it when missing or not whole numbers.
			int roleLevel = 0;
			tempParam = json.optString("roleLevel");
			if (!TextUtils.isEmpty(tempParam)) {
				try {
					roleLevel = Integer.parseInt(tempParam);
				} catch(Exception e) {
					UnityPluginLog.e("TALTEVELUpdateLevel roleLevel IntegerFormatException.");
				}
			}
			int vipLevel = 0;
			tempParam = json.optString("vipLevel");
			if (!TextUtils.isEmpty(tempParam)) {
				try {
					vipLevel = Integer.parseInt(tempParam);
				} catch(Exception e) {
					UnityPluginLog.e("TALTEVELUpdateLevel vipLevel IntegerFormatException.");
				}
			}
			RoleUpdateParams roleUpdateParams = new RoleUpdateParams(
					json.optString("roleId"), 
					json.optString("roleName"), 
					roleLevel,
					vipLevel,
					json.optString("roleUnion"),
                    json.optString("roleBalance"));
			// Like the other role calls, this is skipped silently if params is not JSON.
			PluginInterface.getInstance().TALTEVELUpdateLevel(roleUpdateParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entry personal center interface.
	 */
	public void TALTEVELUserCenter(String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELUserCenter params=" + params);
		// params is handed to the SDK unparsed.
		PluginInterface.getInstance().TALTEVELUserCenter(mActivity, params);
	}
	
	/**
	 * Entry into the BBS interface.
	 */
	public void TALTEVELEnterBBS(String params) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELEnterBBS params=" + params);
		// params is handed to the SDK unparsed.
		PluginInterface.getInstance().TALTEVELEnterBBS(mActivity, params);
	}
	
	/**
	 * Exit the game interface.
	 * 
	 * @param gameObj Exit callback GameObject name
	 */
	public void TALTEVELExit(final String gameObj) {
		UnityPluginLog.d("UnityPluginInterface TALTEVELExit gameObj=" + gameObj);
		// Exit reports only success or cancel; no failure path is wired.
		PluginInterface.getInstance().TALTEVELExit(mActivity, new Listener.ExitListener() {

			@Override
			public void onExitSuccess() {
				onExitFinish(State.SUCCESS, gameObj, String.format("{\"reason\":%s}", "\"Exit success.\""));
			}

			@Override
			public void onExitCancel() {
				onExitFinish(State.CANCEL, gameObj, String.format("{\"reason\":%s}", "\"Exit cancel.\""));
			}
		});
	}
	
	/**
	 * Copy a file directory recursively.
	 * 
	 * @param dirName The directory name under the asset path.
	 * @param newPath Copy path.
	 * @throws IOException
	 */
	public void TALTEVELCopy(String dirName, String newPath) throws IOException {
		// The assets are no files on disk: they are listed and read through the AssetManager. The
		// recursive call below passes the subfolder's asset path back in as dirName.
		AssetManager assets = mActivity.getAssets();
		UnityPluginLog.i("原始路径：" + dirName);
		UnityPluginLog.i("新路径：" + newPath);
		// newPath is a file system path, while dirName is a path inside the APK assets.
		File newDir = new File(newPath);
		String[] fileNames = assets.list(dirName);  
		// mkdir makes only the last level, so the parent of newPath must already exist; nested
		// folders are made one level per recursive call.
		if (!(newDir.exists())) {
			newDir.mkdir();
		}  
		for (String fileName : fileNames) {
			// An asset folder lists its entries; an asset file lists none.
			if (assets.list(dirName + "/" + fileName).length > 0) {
				// Recursion builds the subfolder's target path with the platform separator, e.g.
				// dirName "data" and fileName "maps" copy into newPath/maps.
				TALTEVELCopy(dirName + "/" + fileName, newPath + File.separator + fileName);
			} else {
				try (InputStream in = assets.open(dirName + "/" + fileName);
				OutputStream out = new FileOutputStream(newPath + File.separator + fileName)) {
					// Copies in 1 KB blocks until read returns -1; try-with-resources closes both
					// streams even when a write fails, and an existing target file is overwritten.
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
			}
		}
	}
	
	/**
	 * Copy a file.
	 * 
	 * @param sourcePath The file path before copying.
	 * @param newPath Copy path.
	 */
	public void copyFile(String sourcePath, String newPath) {
		// Overwrites newPath if it exists; errors are only printed, so the caller cannot tell
		// whether the copy happened.
		File sourceFile = new File(sourcePath);  
		File newFile = new File(newPath);  
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile))){
			byte[] buffer = new byte[1024];
			while(true) {
				int len = bis.read(buffer);
				if(len == -1) {
					break;
				}
				bos.write(buffer, 0, len);
			}
			// Pushes the last partly filled buffer to the file before the streams close.
			bos.flush();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Unzip.
	 * 
	 * @param inputFile During decompression input file path
	 * @param destDirPath Extract directory
	 * @throws Exception
	 */
    public void TALTEVELUnZipFile(String inputFile, String destDirPath) throws Exception {  
        File srcFile = new File(inputFile);  
        // Fails fast with a checked Exception before any stream is opened.
        if (!srcFile.exists()) {  
            throw new Exception(srcFile.getPath() + "所指文件不存在");  
        }  
  
        ZipInputStream zIn = new ZipInputStream(new FileInputStream(srcFile));  
        // The trailing separator keeps a sibling with the same prefix from passing the check
        // below: with destination /data/out, a file under /data/out2 does not start with
        // "/data/out/".
        String destCanonicalPath = new File(destDirPath).getCanonicalPath() + File.separator;
        
        OutputStream out = null;
        BufferedOutputStream bos = null;
        ZipEntry entry = null;  
        try {
            while ((entry = zIn.getNextEntry()) != null) {  
                // Directory entries are skipped; folders appear only when a file inside them is
                // extracted.
                if (!entry.isDirectory()) {  
                    File file = new File(destDirPath, entry.getName());  
                    // Skip entries that would be written outside the extract directory
                    if (!file.getCanonicalPath().startsWith(destCanonicalPath)) {
                        continue;
                    }
                    // Parent folders are made only for a new file; an existing file is overwritten
                    // in place.
                    if (!file.exists()) {  
                        (new File(file.getParent())).mkdirs();  
                    }  
                    out = new FileOutputStream(file);  
                    bos = new BufferedOutputStream(out);  
                    byte[] buf = new byte[1024];  
                    int len = 0; 
                    // zIn.read returns -1 at the end of the current entry, not the archive, so
                    // each loop copies exactly one entry.
                    while ((len = zIn.read(buf)) != -1) {  
                        bos.write(buf, 0, len);  
                    }  
                    // Each entry's streams are closed before the next entry opens; bos keeps its
                    // last value for the finally block.
                    bos.close();  
                    out.close();  
                }  
            }  
        } finally {
            // Closed also when an entry fails to read or write.
            zIn.close();
            // bos is null only when no file entry was opened.
            if (bos != null) {
                bos.close();
            }
        }
    }  
}
