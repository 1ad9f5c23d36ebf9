/*
 * Lets a logged-in user top up their course account through the Alipay SDK. As the amount field
 * changes, a watcher rounds the entered coin count up to a multiple of ten and shows the price as
 * count / 10 yuan. Submitting writes the rounded count back and starts GetFormorderTask, which
 * requests an order from UserBusiness.formorder using passport_id and the yuan amount. The
 * returned signed string goes to pay, which runs the blocking PayTask on a new thread and posts
 * the raw result to mHandler, which turns the status into a toast on the main thread.
 */
package com.pelsato.tuofushuo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseFormorderEntity;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.pelsato.tuofushuo.zhifubao.PayResult;
import com.pelsato.tuofushuo.zhifubao.SignUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 
 * function：课程账户充值界面
 */
public class LoCourseAccountsFundingActivity extends BaseActivity implements
		View.OnClickListener {
	//支付宝支付用到的内容
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE="";
	public static final String RSA_PUBLIC = "";

	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the PayTask result string, and
	 * SDK_CHECK_FLAG carries a value shown as-is.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
//	设置变量值
	private ImageView go_back_common_btn;
	private TextView textview_title;
	/**
	 * Rounded coin count from the last accepted input, starting at 0; both the price labels and
	 * the submitted amount are derived from it.
	 */
	private int manfen_number=0;
	private TextView fun_usename_tv;
	private TextView fun_balance_tv;
	private TextView fun_money_tv;
	private TextView fun_pay_tv;
	private EditText fun_recharge_et;
	private Button singup_bt;
	CourseFormorderEntity mCourseFormorderEntity=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_accounts_funding);
		initView(); 
	}

	private void initView() {
		go_back_common_btn = (ImageView) findViewById(R.id.goback); // 返回按钮
		go_back_common_btn.setOnClickListener(this);
		textview_title=(TextView) findViewById(R.id.top_title2);
		fun_usename_tv=(TextView) findViewById(R.id.fun_usename_tv);
		fun_balance_tv=(TextView) findViewById(R.id.fun_balance_tv);
		fun_money_tv=(TextView) findViewById(R.id.fun_money_tv);
		fun_pay_tv=(TextView) findViewById(R.id.fun_pay_tv); //  支付宝支付栏
		fun_recharge_et=(EditText) findViewById(R.id.fun_recharge_et);
		textview_title.setText("账户充值");
		singup_bt=(Button) findViewById(R.id.singup_bt);
		singup_bt.setOnClickListener(this);
		fun_recharge_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: 23 gives 23 % 10 = 3, so it rounds to (2 + 1) * 10 = 30 and shows ￥3;
				// 30 stays 30; 5 becomes 10 and shows ￥1.
				if(!"".equals(fun_recharge_et.getText().toString())) {
					// Capping the text at nine characters keeps the parsed value and its round-up
					// (at most 1,000,000,000) within int range.
					if(fun_recharge_et.getText().toString().length() < 10) { // 金额不能超过9位数
						manfen_number=Integer.parseInt(fun_recharge_et.getText().toString()); // 获取输入的整数
						if((manfen_number % 10) !=0) { // 向上取整到10的倍数
							manfen_number=( manfen_number / 10 +1 )* 10;
						}
						fun_money_tv.setText("￥" + (manfen_number / 10));
						fun_pay_tv.setText((manfen_number / 10) + "元") ;
					}else {
						// Over-long input leaves manfen_number at its previous value, so a later
						// submit uses the last accepted amount.
						Toast.makeText(LoCourseAccountsFundingActivity.this, "输入金额过大,建议分批购买", 0).show();
					}		
				}else {				
					// Clearing the field resets only the labels, not manfen_number; onClick
					// refuses an empty field, so the stale value is not sent.
					fun_money_tv.setText("￥0");
					fun_pay_tv.setText("0元") ;
				}
		}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback: // 返回按钮
			finish();
			break;
	 	    case R.id.singup_bt:
	 	    	if(!"".equals(fun_recharge_et.getText().toString())) { // 防止输入数量有误
	 	    		// Writing the rounded count back re-runs the watcher, which finds a multiple
	 	    		// of ten and leaves the value unchanged.
	 	    		fun_recharge_et.setText(manfen_number + ""); // 设置输入框中的数字
					int passport_id = SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0);
	 	    		// params[0] is the passport_id and params[1] is the yuan amount, e.g. 30 coins
	 	    		// sends "3".
	 	    		new GetFormorderTask().execute(new String[]{passport_id+"",(manfen_number / 10) + ""});
	 	    	}else {
	 	    		Toast.makeText(this, "输入数量有误", Toast.LENGTH_SHORT).show();
	 	    	}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取订单
	 */
	
	public class GetFormorderTask extends AsyncTask<String, String, CourseFormorderEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CourseFormorderEntity doInBackground(String... params) {
			UserBusiness login = new UserBusiness(LoCourseAccountsFundingActivity.this);
			// This network call runs on the background thread; a null result leads to the
			// order-creation failure toast.
			return login.formorder(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(CourseFormorderEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				mCourseFormorderEntity=result;
				// The server-provided signed string is handed to the SDK unchanged; nothing is
				// signed on the client in this path.
				pay(result.getSignstr());
			} else {
				Toast.makeText(LoCourseAccountsFundingActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
/////////////////////////////////////////////////////////////////支付宝支付代码，写在下方//////////////////////////////////////////////////////////////////
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case SDK_PAY_FLAG: {
						// PayResult splits the raw SDK string into the result text and the status
						// code compared below.
						PayResult payResult = new PayResult((String) msg.obj);
	                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
	                    String resultInfo = payResult.getResult();
	                    String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
	                        Toast.makeText(LoCourseAccountsFundingActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						} else {
							// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
							if (TextUtils.equals(resultStatus, "8000")) {
								// Status 8000 means the outcome is still being confirmed; any code
								// other than 9000 and 8000 is reported as a failure.
								Toast.makeText(LoCourseAccountsFundingActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(LoCourseAccountsFundingActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							}
						}
	                    break;
	                }
	                case SDK_CHECK_FLAG: {
	                    Toast.makeText(LoCourseAccountsFundingActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
	                    break;
	                }
	                default:
	                    break;
	            }
	        }
	    };									
	/**
	 * 支付宝支付业务
	 *
	 */

public void pay(final String payInfo) {
	// PayTask.pay blocks until the SDK returns, so it runs on its own thread and sends its result
	// back through mHandler.
	Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
        	PayTask alipay = new PayTask(LoCourseAccountsFundingActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
     
    Thread payThread = new Thread(payRunnable);
    payThread.start();
}

/**
 * sign the order info. 对订单信息进行签名
 * 
 * @param content
			   待签名订单信息
 */
public String sign(String content) {
		// Signs the content with RSA_PRIVATE through SignUtils, paired with the sign_type that
		// getSignType returns.
		return SignUtils.sign(content, RSA_PRIVATE);
}
/**
 * get the sign type we use. 获取签名方式
 * 
 */
public String getSignType() {
		// Returns a ready-made parameter fragment with its value in double quotes, matching the
		// format used by getOrderInfo.
		return "sign_type=\"RSA\"";
}
/**
 * create the order info. 创建订单信息
 * 
 */
public String getOrderInfo(String subject, String body, String price) {
	// 签约合作者身份ID
	String orderInfo = "partner=" + "\"" + PARTNER + "\"";
	// 签约卖家支付宝账号
	orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
	// 商户网站唯一订单号
	orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
	// 商品名称
	orderInfo += "&subject=" + "\"" + subject + "\"";
	// 商品详情
	orderInfo += "&body=" + "\"" + body + "\"";
	// 商品金额
	orderInfo += "&total_fee=" + "\"" + price + "\"";
	// 服务器异步通知页面路径
	orderInfo += "&notify_url=" + "\"" + "http://pay.shop.example/apprecharge/notifyurl"
			+ "\"";
	// 服务接口名称， 固定值
	orderInfo += "&service=\"mobile.securitypay.pay\"";
	// 支付类型， 固定值
	orderInfo += "&payment_type=\"1\"";
	// 参数编码， 固定值
	orderInfo += "&_input_charset=\"utf-8\"";
	// 设置未付款交易的超时时间
	orderInfo += "&it_b_pay=\"30m\"";
	// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
	orderInfo += "&return_url=\"m.alipay.com\"";
	// The result is key="value" pairs joined by '&', with every value wrapped in double quotes;
	// the callback path, service name, charset and 30-minute timeout are fixed.
	return orderInfo;
}
/**
 * get the out_trade_no for an order. 获取外部订单号
 * 
 */
public String getOutTradeNo() {
	// Builds a time prefix from month, day, hour, minute and second, ten characters in all.
	SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
			Locale.getDefault());
	Date date = new Date();
	String key = format.format(date);
	Random r = new Random();
	key = key + r.nextInt();
	// The random int (which may be negative) is appended and the whole string cut to 15
	// characters, e.g. "0312143005" + "-123456789" gives "0312143005-1234".
	key = key.substring(0, 15);
	return key;
}
//////////////////////////////////////////////////////////////支付宝支付//////////////////////////////////////////////////////////////////
}
