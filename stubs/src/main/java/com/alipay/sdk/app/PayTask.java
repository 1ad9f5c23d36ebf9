package com.alipay.sdk.app;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the Alipay payment SDK (billing), which can't be had here. It answers unpaid (user cancelled)
 * unless a test's own call has set it to pay; set to pay, it does what the payment service does: it posts the
 * order's notify_url with its out_trade_no and total_fee, then answers paid.
 */
public class PayTask {

	private static volatile boolean sPays = false;

	public PayTask(Activity activity) {
	}

	/** Only a test calls this. */
	public static void setPays(boolean pays) {
		sPays = pays;
	}

	/**
	 * Shows no payment screen, unlike Alipay's SDK, which opens its cashier for the user; here
	 * setPays alone decides.
	 */
	public String pay(String orderInfo) {
		if (!sPays) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		for (String part : orderInfo.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				order.put(part.substring(0, eq), part.substring(eq + 1).replace("\"", ""));
			}
		}
		try {
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String reply = scanner.hasNext() ? scanner.next() : "";
			in.close();
			if ("success".equals(reply.trim())) {
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
		} catch (Exception e) {
			// 网络失败时按支付失败答复
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
