package com.pelsato.tuofushuo.https;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求
 */
public class HttpUtils {

	/**
	 * 请求失败时返回的内容，解析后为 status 0、错误码 -9999
	 */
	private static final String ERROR_RESULT = "{\"status\":0,\"result\":{\"error_code\":[-9999]}}";

	/**
	 * 以UTF-8表单POST，返回服务器回复的文本；出错或非200时返回ERROR_RESULT。
	 * 参数值按调用方给的原样发送(需要转义的值由调用方URLEncoder编码)，不再编码一次
	 */
	public static String postByHttpClient(Context context, String url,
			NameValuePair... params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair param : params) {
				// 值为null时按空串发送
				String value = param.getValue();
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(param.getName()).append('=')
						.append(value == null ? "" : value);
			}
			HttpPost httpPost = new HttpPost(url);
			StringEntity entity = new StringEntity(body.toString(), "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return ERROR_RESULT;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR_RESULT;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
