/*
 * Connects the game's billing calls to CooguoSDKManager, with every SDK step run through a single
 * message Handler. init queues message 100, which marks the SDK ready and builds the progress
 * dialog. After that, do_billing (or payDobilling) queues message 101, which shows the dialog and
 * starts a charge. The SDK callback queues message 102, which hides the dialog, shows the result
 * and records a success in zhuque_statistics. It then hands the result code to Utils.payBackAction
 * on the Cocos2d-x GL thread.
 */
package com.dalvorio.Utils;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysavex.sdk.CallbackInfo;
import com.cysavex.sdk.CooguoSDKManager;
import com.cysavex.sdk.PayCallback;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class cooguo {
	/**
	 * start_sdk sets this right after it registers the online callback, before that callback
	 * fires; do_billing refuses to charge while it is false.
	 */
	public static boolean is_init = false;
	private static String order_id = "";
	private static String billing_id = "";
	private static String AppName = "";
	private static String AppId = "";
	private static String AppKey = "";
    private static String exorderno = "";
    private static String notifyurl = "";
    static ProgressDialog progressDialog = null;
    static String pay_re_code = "";

	/**
	 * Handler(Callback) takes the Looper of the thread that first loads this class, so all three
	 * cases run there; they show dialogs and Toasts, so that thread must be the UI thread.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			String str_billing = msg.getData().getString("str_billing");
			String str_code = msg.getData().getString("str_code");
			String str_name = msg.getData().getString("str_name");
			String str_price = msg.getData().getString("str_price");

			switch (msg.what) {
			case 100:
				start_sdk();
				break;
			case 101:
				// The dialog exists by this point because message 101 is only sent once is_init is
				// true, and init builds the dialog.
				progressDialog.show();

				open_sdk(str_billing, str_code, str_name, str_price);
				break;
			case 102:
				progressDialog.hide();
				Toast.makeText(Utils.main_activity, str_name, Toast.LENGTH_SHORT).show();
				
				// open_sdk only ever sends "1" or "0" here, so parseInt cannot throw, and only a
				// success is reported to the statistics.
				if (Integer.parseInt(str_code) == 1) {
					zhuque_statistics.pay(); 
				}
				// report the result on the GL thread
				pay_re_code = str_code;
				final String billing_id = "";
	            // queueEvent runs the callback later on the GL thread; it reads the static
	            // pay_re_code at that moment, so a second result arriving first would replace the
	            // first.
	            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	                @Override
	                public void run() {
	                    Utils.payBackAction(pay_re_code, billing_id);
	                }
	            });
				break;
			default:
				break;
			}
			return false;
		}
	});
	//--初始化
	public static void start_sdk() {
		//调用在线检测接口，并监听结果
		CooguoSDKManager.getInstance().online(Utils.main_activity, new PayCallback() {
			@Override
			public void invoking(CallbackInfo arg0) {
				System.out.println("Utils.cooguo.init:"+arg0.toString());
			}
		});
		is_init = true;
	}
	//打开sdk界面
	public static void open_sdk(final String str_billing, final String str_code, final String item_name,final String item_price) {
		CooguoSDKManager.getInstance().charge(
			//上下文
			Utils.main_activity,
			//价格
			Integer.parseInt(item_price),
			//回调
			new PayCallback() {
				@Override 
				public void invoking(CallbackInfo arg0) {
					Message msg = new Message();
					msg.what = 102;
					Bundle bData = new Bundle();
					
			        // Only state 0 counts as success; every other state is reported as code "0".
			        switch (arg0.state) {
				        case 0:  
				        	bData.putString("str_name", "支付成功");
							bData.putString("str_code", "1");
				        break; 
				        default:  
				        	bData.putString("str_name", "支付失败");
							bData.putString("str_code", "0");
				        break;  
					}
			        
					msg.setData(bData);
					mHandler.sendMessage(msg);
				}
			}
		);
	}
	public static void payDobilling(final String str_pay,final String str_code,final String str_billing,final String str_name,final String str_price){
	    System.out.println("Utils.payDobilling("+
	    		str_pay+","+
	    		str_billing+","+
	    		str_code+","+
	    		str_name+","+
	    		str_price+")");
		// str_pay is replaced by the fixed "cooguo", and str_billing becomes do_billing's
		// billing_index.
		do_billing("cooguo",str_billing,str_code,str_name,str_price);
	}
	//--初始化
	public static void init() {
		Utils.pay_class_name = "cooguo";
		
		System.out.println("cooguo.init("+AppName+","+AppId+","+AppKey+").start");
		Message msg = new Message();
		// The message is queued instead of calling start_sdk directly, so the SDK starts after
		// init returns on the Handler's thread, once the dialog below has been built.
		msg.what = 100;
		mHandler.sendMessage(msg);
		
		progressDialog = new ProgressDialog(Utils.main_activity);
		progressDialog.setMessage("正在支付...");
		progressDialog.setCanceledOnTouchOutside(false);
		
		System.out.println("cooguo.init("+AppName+","+AppId+").end");
	}

	public static void do_billing(final String str_pay,final String billing_index, final String billing_code,final String item_name, final String item_price) {
		System.out.println("cooguo.do_billing("+
				str_pay+","+
				billing_index+","+
				billing_code+","+
				item_name+","+
				item_price+")");
		
		
		// Before init has taken effect, a failure "0" is reported at once, on the caller's thread.
		if(is_init == false){
			Toast.makeText(Utils.main_context, "没有注册API，无法支付", Toast.LENGTH_SHORT).show();
			Utils.payBackAction("0",billing_id);
			return ;
		}
		billing_id = billing_index;
		Message msg = new Message();
		msg.what = 101;
		Bundle bData = new Bundle();
		
		bData.putString("str_pay",str_pay); // 支付形式
		bData.putString("str_billing",billing_index); // 计费点
		bData.putString("str_code",billing_code);
		bData.putString("str_name", item_name);
		bData.putString("str_price",item_price); // 支付金额
		msg.setData(bData);
		mHandler.sendMessage(msg);
	}
}
