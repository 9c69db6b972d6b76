/*
 * Collects static helpers for an Android SDK: screen scaling, state drawables, package lookup and
 * launch, string encoding, device and game identifiers, and a short SMS order history. The
 * identifier readers check a file on external storage first, then the "cg" preferences, then the
 * platform or app metadata, and write the value back to both stores so later calls find it sooner.
 * encodeString and decodeString form the pair that every persisted identifier passes through. SMS
 * orders live as one JSON array string under "orders" in the "cg_sms" preferences, newest first.
 */
package com.cysavex.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cysavex.sdk.model.ChannelMessage;
import com.cysavex.sdk.model.SmsOrder;

public class SdkHelper {
	/**
	 * Matches each run of decimal digits; decodeString uses it to pull the numbers back out of a
	 * "%n%n..." string.
	 */
	private static final Pattern DIGITS_PATTERN;

	static {
		// Runs once, when the class loads, and creates the cache directory only if external
		// storage is mounted; otherwise nothing is created.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File cacheDir = new File(Environment.getExternalStorageDirectory(), "/cooguo/data/cg/cache");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
		DIGITS_PATTERN = Pattern.compile("\\d+");
	}

	/**
	 * Scales a size given for a 480-pixel reference against the shorter screen side, so the result
	 * is the same in either orientation; e.g. 720x1280 with size 48 gives 720*48/480 = 72.
	 */
	public static int scaleBy480(Context ctx,int size){
		int width = ctx.getResources().getDisplayMetrics().widthPixels;
		int height = ctx.getResources().getDisplayMetrics().heightPixels;
		if(width > height){
			return height*size/480;
		}
		return width*size/480;
	}
	public static int getMetaDataInt(Context ctx,String key,int defaultValue){
		// Stays -1 only when the package lookup throws; a missing metaData bundle or key yields
		// defaultValue instead.
		int value = -1;
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData == null ? defaultValue : info.metaData.getInt(key, defaultValue);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * StateListDrawable uses the first state set that matches, so pressed and selected are added
	 * before enabled; otherwise a pressed, enabled view would show the normal color.
	 */
	public static StateListDrawable createColorStateDrawable(Context context, int pressedColor, int normalColor) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },new ColorDrawable(pressedColor));
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },new ColorDrawable(pressedColor));
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },new ColorDrawable(normalColor));
		return stateListDrawable;
	}
	public static StateListDrawable createRoundedStateDrawable(Context context, int pressedColor, int normalColor,int radius) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },GradientFactory.createGradient(normalColor,pressedColor,radius,0));
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },GradientFactory.createGradient(normalColor,pressedColor,radius,0));
		// The two colors are passed to GradientFactory in the reverse order from the pressed and
		// selected entries.
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },GradientFactory.createGradient(pressedColor,normalColor,radius,0));
		return stateListDrawable;
	}
	public static StateListDrawable createResourceStateDrawable(Context context, String pressedPath, String normalPath) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Paths are resolved under the "cooguo_res/" prefix, unlike createBitmapStateDrawable,
		// which passes them through unchanged.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },DrawableLoader.loadDrawable(context,"cooguo_res/"+pressedPath));
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },DrawableLoader.loadDrawable(context,"cooguo_res/"+pressedPath));
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },DrawableLoader.loadDrawable(context,"cooguo_res/"+normalPath));
		return stateListDrawable;
	}
	public static StateListDrawable createButtonDrawable(Context context, int pressedColor, int normalColor) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Both drawables use a corner radius of 7; one instance is shared by the pressed and
		// selected states.
		GradientDrawable pressedDrawable = GradientFactory.createRoundRect(pressedColor,7,0);
		GradientDrawable normalDrawable = GradientFactory.createRoundRect(normalColor,7,0);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },normalDrawable);
		return stateListDrawable;
	}
	public static StateListDrawable createBitmapStateDrawable(Context context, String pressedPath, String normalPath) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },DrawableLoader.loadDrawable(context,pressedPath));
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },DrawableLoader.loadDrawable(context,pressedPath));
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },DrawableLoader.loadDrawable(context,normalPath));
		return stateListDrawable;
	}
	public static String getCurrentTime(){
		// Produces the same pattern that parseDate reads, so the two round-trip at one-second
		// precision.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
	/**
	 * Reflectively creates a CooguoConfig with its no-argument constructor and calls
	 * getCooguoID(Context). Any failure, such as the class being absent, is logged by exception
	 * class name and gives null, as does a non-String result.
	 */
	public static String getCooguoId(Context context){
		try {
			Class<?> c = Class.forName("com.cooguo.game.CooguoConfig");
			Method m = c.getDeclaredMethod("getCooguoID", new Class<?>[]{Context.class});
			m.setAccessible(true);
			Object obj = c.newInstance();
			Object r = m.invoke(obj, context);
			if(r!=null && (r instanceof String)){
				return (String)r;
			}
		} catch (Exception e) {
			Log.d("sdk_game", e.getClass().getName());
		}
		return null;
	}
	private static void saveDeviceId(Context context,String deviceId){
		if(deviceId!=null){
			SharedPreferences preferences = context.getSharedPreferences("cg", Context.MODE_PRIVATE);
			// Stored through encodeString, so readDeviceId must decode the "i" value before use.
			preferences.edit().putString("i", SdkHelper.encodeString(deviceId)).commit();
		}
	}
	private static void saveGameId(Context context,String gameId){
		if(gameId!=null){
			SharedPreferences preferences = context.getSharedPreferences("cg", Context.MODE_PRIVATE);
			preferences.edit().putString("di", SdkHelper.encodeString(gameId)).commit();
		}
	}
	/**
	 * Accepts positive decimals with at most two fractional digits and no leading zero: "1.50" and
	 * "0.5" pass, while "0", "0.00", "05" and "12.345" fail; null or empty gives false.
	 */
	public static boolean isValidAmount(String amount){
		if (amount != null && !"".equals(amount)) {
			return amount.matches("^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$");
		}
		return false;
	}
    /**
     * Splits attach1 on commas, trims each token and drops its last two characters, so "1001xx,
     * 2002yy" yields ["1001", "2002"]; a null attach1 gives an empty list.
     */
    public static List parseIdList(ChannelMessage message){
    	List list = new ArrayList();
    	String attach = message.attach1;
    	if (attach != null) {
			String[] ids = attach.split(",");
			if (ids != null)
				for (String string : ids) {
					list.add(string.trim().substring(0, string.trim().length() - 2));
				}
		}
    	return list;
    }
	/**
	 * @param packName
	 * @return 是否安装
	 */
	public static boolean isPackageInstalled(Context context, String packName) {
		boolean result = false;
		if (packName == null || "".equals(packName.trim())) {
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			// Used only as an existence test; NameNotFoundException is what signals the package is
			// missing.
			pm.getPackageInfo(packName.trim(), PackageManager.GET_GIDS);
			result = true;
		} catch (NameNotFoundException e) {

		}
		return result;
	}

	/**
	 * @param packName
	 * @return 是否可以启动
	 */
	public static boolean launchApp(Context context,String packName){
		// Returns false without starting anything when no launcher activity is found for the
		// package.
		Intent launchIntent = SdkHelper.getLaunchIntent(context,packName);
		 if (launchIntent != null) {
		        context.startActivity(launchIntent);
		        return true;
		    } else {
		        return false;
		    }
	}
	
	/**
	 * Searches every launcher activity on the device rather than asking for the package's own
	 * launch intent, and keeps the first whose package name matches exactly. The name is not
	 * trimmed here, unlike the null or blank check.
	 */
	public static Intent getLaunchIntent(Context context,String packName){
		if(packName==null||packName.trim().equals("")){
			return null;
		}
		Intent intent = null;
	    PackageManager manager=context.getPackageManager();
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

	    List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
	    ResolveInfo mainInfo = null;
	    if (apps != null) {
	        final int count = apps.size();
	        for (int i = 0; i < count; i++) {
	             ResolveInfo info = apps.get(i);
	             if(packName.equals(info.activityInfo.packageName)){
	            	 mainInfo = info;
	            	 break;
	             }
	         }
	    }
		if(mainInfo!=null){
			ComponentName component = new ComponentName(packName, mainInfo.activityInfo.name);
			intent = new Intent();
			intent.setComponent(component);
			// FLAG_ACTIVITY_NEW_TASK lets launchApp start this intent from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Reports true for any package whenever isRooted finds an su binary, even one not installed;
	 * otherwise it needs the package found with FLAG_SYSTEM set.
	 */
	public static boolean isSystemApp(Context context,String packName){
		if (packName == null || "".equals(packName.trim())) {
			return false;
		}
		PackageInfo packInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			packInfo = pm.getPackageInfo(packName.trim(), PackageManager.GET_GIDS);
			Logger.log(packName+" getPackInfo "+packInfo);
		} catch (NameNotFoundException e) {

		}
		if(isRooted()){
			return true;
		}
		if(packInfo!=null&&((packInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)>0)){
			Logger.log("系统软件");
			return true;
		}
		return false;
	}

	/**
	 * Checks only for a file named su in the bin and xbin folders under the system root directory.
	 */
	public static boolean isRooted() {
		File f = new File(Environment.getRootDirectory() + "/bin", "su");
		File f2 = new File(Environment.getRootDirectory() + "/xbin", "su");
		Logger.log("file" + f.getPath() + "  file2" + f2.getPath());
		if (f.exists() || f2.exists()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 将数字、文字、英文字母、特殊字符混淆加密
	 * @param content
	 * @return
	 */
	public static String encodeString(String content) {
		try {
			byte[] bytes = content.getBytes("utf-8");
			byte[] keyBytes = "www.sdkvendor.example".getBytes();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				sb.append("%"  //特殊字符
						+ ((bytes[i] & 0xff) + (keyBytes[i % keyBytes.length] & 0xff)));

			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 is unsupported; the input then comes back unchanged.
		return content;
	}

	/**
	 * 将加密前密文数字、文字、英文字母、特殊字符序列
	 * @param content
	 * @return
	 */
	public static String decodeString(String content) {
		if (content==null||content.length() == 0) {
			return content;
		}
		Matcher m = DIGITS_PATTERN.matcher(content);
		List<Integer> datas = new ArrayList<Integer>();
		while (m.find()) {
		    try {
		    	Integer i = Integer.valueOf(m.group());
		    	datas.add(i);
		    } catch (Exception e) {
		        e.printStackTrace();
		        // A number too large for an Integer ends decoding, and the input is returned as it
		        // was.
		        return content;
		    }
		}
		if (datas.size() > 0) {
			try {
				byte[] bytes = new byte[datas.size()];
				byte[] keyBytes = "www.sdkvendor.example".getBytes();
				for (int i = 0; i < bytes.length; i++) {
					bytes[i]=(byte) (datas.get(i)-(keyBytes[i % keyBytes.length] & 0xff));
				}
				return new String(bytes, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Also reached when the input has no digits at all, so plain text passes through
		// unchanged.
		return content;
	}

	/**
	 * Returns the Base64 form of the MD5 of the UTF-8 bytes; 16 digest bytes always encode to 24
	 * characters. Null input gives "", and any failure returns the raw input.
	 */
	public static String md5Base64(String raw) {
		if (raw == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] datas = digest.digest(raw.getBytes("utf-8"));
			byte[] md5 = Base64.encodeBase64(datas);
			return new String(md5, "utf-8");
		} catch (Exception e) {

			Logger.log("md5 encode exception");
		}
		return raw;
	}

	/**
	 * 读取设备信息（IMSI）
	 *
	 * @return
	 */
	public static String readDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber ID from the telephony service is the value used when neither the file nor
		// the preferences hold one.
		String deviceId = tm.getSubscriberId();
		File f = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//SD卡
			f = new File(Environment.getExternalStorageDirectory(), "/cooguo/data/code/CG.DAT");
			if (f.exists()) {
				FileInputStream fis = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					fis = new FileInputStream(f);
					isr = new InputStreamReader(fis);
					br = new BufferedReader(isr);
					String line = br.readLine();
					if (line != null) {
						// A first line in the file takes precedence over the preferences and the
						// telephony value, and is copied into preferences before returning.
						deviceId = SdkHelper.decodeString(line);
						saveDeviceId(context, deviceId);
						return deviceId;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (isr != null) {
						try {
							isr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Reached when storage is not mounted, the file is missing, or it is empty or unreadable;
		// a stored value replaces the telephony one, otherwise the telephony one is stored.
		SharedPreferences preferences = context.getSharedPreferences("cg", Context.MODE_PRIVATE);
		String imsi = preferences.getString("i", null);
		if(imsi==null||"".equals(imsi)){
			saveDeviceId(context, deviceId);
		}else{
			deviceId = SdkHelper.decodeString(imsi);
		}
		// Recreates the file from the chosen value; f is null when storage was not mounted, and
		// the writer then returns at once.
		saveEncodedFile(context, f, deviceId);
		return deviceId;
	}
	/**
	 * Creates parent directories as needed and replaces the file's contents with the encoded text
	 * on one line, without a line break. Null file or text writes nothing; IO errors are only
	 * printed.
	 */
	private static void writeEncodedFile(Context context, File file, String text) {
		if (file == null || text == null) {
			return;
		}
		FileOutputStream fos = null;
		OutputStreamWriter isr = null;
		BufferedWriter br = null;
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			isr = new OutputStreamWriter(fos);
			br = new BufferedWriter(isr);
			String encoded = SdkHelper.encodeString(text);
			br.write(encoded);
			br.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {	if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    /**
     * Must run on a thread with a Looper, as Toast requires.
     */
    public static void showToast(Context context,String text){
    	Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
	/**
	 * Does the same as writeEncodedFile: it overwrites the file with the encoded text and creates
	 * parent folders first.
	 */
	private static void saveEncodedFile(Context context, File file, String text) {
		if (file == null || text == null) {
			return;
		}
		FileOutputStream fos = null;
		OutputStreamWriter isr = null;
		BufferedWriter br = null;
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			isr = new OutputStreamWriter(fos);
			br = new BufferedWriter(isr);
			String encoded = SdkHelper.encodeString(text);
			br.write(encoded);
			br.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {	if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isr != null) {
			try {
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取游戏信息
	 *
	 * @return
	 */
	public static String getGameId(Context context) {
		PackageManager pm = context.getPackageManager();
		File f = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//SD卡
			f = new File(Environment.getExternalStorageDirectory(), "/cooguo/data/code/" + context.getPackageName() + "/CID.DAT");
			if (f.exists()) {
				FileInputStream fis = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					fis = new FileInputStream(f);
					isr = new InputStreamReader(fis);
					br = new BufferedReader(isr);
					String line = br.readLine();
					if (line != null) {
						String gameId = SdkHelper.decodeString(line);
						saveGameId(context, gameId);
						return gameId;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (isr != null) {
						try {
							isr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		SharedPreferences preferences = context.getSharedPreferences("cg", Context.MODE_PRIVATE);
		String gameId = null;
		String encodedId = preferences.getString("di", null);
		if(encodedId!=null&&!"".equals(encodedId)){
			gameId = SdkHelper.decodeString(encodedId);
				// Refreshes the file from the preferences value without touching preferences
				// again.
				writeEncodedFile(context, f, gameId);
		}else{
			try {
				gameId = getCooguoId(context);
				if(StringUtil.isEmpty(gameId)){
					ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					// getInt returns 0 for a missing key, giving "0"; a null metaData bundle
					// throws, and the catch below turns that into "-1".
					int id = applicationInfo.metaData.getInt("COOGUO_GAME_ID");
					gameId = id+"";
				}
				writeEncodedFile(context, f, gameId);
				saveGameId(context, gameId);
			} catch (Exception e) {
				e.printStackTrace();
				// "-1" marks a failed lookup; it is returned but not saved, so the next call tries
				// again.
				gameId = "-1";
			}
		}
		return gameId;
	}
    /**
     * Returns null when the text does not match the getCurrentTime pattern.
     */
    public static Date parseDate(String date){
    	try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
    }
    /**
     * Opens the package installer on a file URI; a null context or file does nothing.
     */
    public static void installApk(Context ctx,File file){
    	Logger.log("安装包 ---> "+file);
    	if (ctx != null && file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
    }
    /**
     * Returns the text between the first prefix and the next suffix after it, e.g. ("a[b]c", "[",
     * "]") gives "b". A missing prefix, null content or empty prefix gives "", and a missing
     * suffix makes substring throw, which the catch also turns into "".
     */
    public static String substringBetween(String content,String prefix,String suffix){
    	String result = "";
    	try {
    		if (content != null && !"".equals(prefix)) {
    			int index = content.indexOf(prefix);
    			if (index < 0) {
    				return result;
    			}
    			String rest = content.substring(index + prefix.length());
    			int index2 = rest.indexOf(suffix);
    			result =rest.substring(0,index2);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * 保存短信订单信息
     * @param context
     * @param smsOrders
     */
    public static void saveSmsOrders(Context context,JSONArray smsOrders){
    	SharedPreferences preferences = context.getSharedPreferences("cg_sms", Context.MODE_PRIVATE);
    	JSONArray array = smsOrders;
    	if(smsOrders==null){
    		array = new JSONArray();
    	}
		preferences.edit().putString("orders", array.toString()).commit();
    }
    
    /**
     * 保存一条短信订单信息
     * @param context
     */
    public static void saveSmsOrder(Context context,JSONObject smsOrder){
    	// Keeps existing orders, adding this one at the front.
    	storeSmsOrder(context,smsOrder,false);
    }
    
    /**
     * 存储一条短信通道订单记录, 如果cleanOld为true 则清理就订单数据
     * @param context
     * @param smsOrder
     * @param cleanOld 是否清理旧订单
     */
    public static void storeSmsOrder(Context context,JSONObject smsOrder,boolean cleanOld){
    	SharedPreferences preferences = context.getSharedPreferences("cg_sms", Context.MODE_PRIVATE);
		JSONArray oldSmsOrders = null;
		if(!cleanOld){
			String string = preferences.getString("orders", "");
			Logger.log("get old orders----->"+string);
			try {
				// An empty or malformed stored string throws here and is treated as no history.
				oldSmsOrders = new JSONArray(string);
			} catch (JSONException e1) {
			}
		}
		
		
		if(oldSmsOrders==null){
			oldSmsOrders = new JSONArray();
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(smsOrder);
		Logger.log("save new order jsonss---->"+jsonArray.toString());
		// The break after index 18 copies at most 19 old orders, so the stored list holds at most
		// 20 including the new one.
		int MAX_SIZE = 19;
		for (int i = 0; i < oldSmsOrders.length(); i++) {
			try {
				jsonArray.put(oldSmsOrders.get(i));
				if(i>=MAX_SIZE-1){
					break;
				}
			} catch (JSONException e) {
			}
		}
		preferences.edit().putString("orders", jsonArray.toString()).commit();
    }
    
    /**
     * 获取短信订单信息
     * @param context
     */
    public static List loadSmsOrders(Context context){
    	SharedPreferences preferences = context.getSharedPreferences("cg_sms", Context.MODE_PRIVATE);
		String string = preferences.getString("orders", "");
		JSONArray oldSmsOrders = null;
		List orders = null;
		if(!StringUtil.isEmpty(string)){
			try {
				oldSmsOrders = new JSONArray(string);
			} catch (JSONException e1) {
				return orders;
			}
			orders = new ArrayList();
			if(oldSmsOrders!=null&&oldSmsOrders.length()>0){
				for (int i = 0; i < oldSmsOrders.length(); i++) {
					try {
						// Entries that cannot be read as strings are skipped after printing the
						// error, as are entries JsonUtil maps to null.
						SmsOrder order = (SmsOrder)JsonUtil.fromJson(SmsOrder.class, oldSmsOrders.getString(i));
						if(order!=null){
							orders.add(order);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			Logger.log("loaded smsOrders--->"+orders.toString());
		}
		return orders;
    }
	/**
	 * Unlike scaleBy480, scales against the longer side with an 800-pixel reference; 720x1280 with
	 * size 48 gives 1280*48/800 = 76, since the division truncates 76.8.
	 */
	public static int scaleBy800(Context ctx,int size){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if(width > height){
			return width*size/800;
		}else{
			return height*size/800;
		}
	}
}
