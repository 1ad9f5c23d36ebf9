/*
 * 后台替身(StubServer)用的极小 JSON 读写:读数据文件(课程目录、初始账号),写接口的回复。
 * 只在测试的 JVM 里用,不依赖 org.json 和 Android 的类。
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	/** 把 JSON 文本读成 Map / List / String / Long / Double / Boolean / null */
	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.mPos != text.length()) {
			throw j.error();
		}
		return v;
	}

	/** 依次给出键和值,建一个保持顺序的对象 */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof int[]) {
			sb.append('[');
			int[] a = (int[]) v;
			for (int i = 0; i < a.length; i++) {
				sb.append(i > 0 ? "," : "").append(a[i]);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	private void ws() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
			mPos++;
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("JSON 格式错误,位置 " + mPos);
	}

	private Object value() {
		ws();
		if (mPos >= mText.length()) {
			throw error();
		}
		char c = mText.charAt(mPos);
		if (c == '{') {
			mPos++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			ws();
			if (mText.charAt(mPos) == '}') {
				mPos++;
				return m;
			}
			while (true) {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
				if (mText.charAt(mPos) == ',') {
					mPos++;
				} else {
					expect('}');
					return m;
				}
			}
		}
		if (c == '[') {
			mPos++;
			List<Object> l = new ArrayList<Object>();
			ws();
			if (mText.charAt(mPos) == ']') {
				mPos++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				if (mText.charAt(mPos) == ',') {
					mPos++;
				} else {
					expect(']');
					return l;
				}
			}
		}
		if (c == '"') {
			return string();
		}
		if (mText.startsWith("true", mPos)) {
			mPos += 4;
			return Boolean.TRUE;
		}
		if (mText.startsWith("false", mPos)) {
			mPos += 5;
			return Boolean.FALSE;
		}
		if (mText.startsWith("null", mPos)) {
			mPos += 4;
			return null;
		}
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
			mPos++;
		}
		String n = mText.substring(start, mPos);
		if (n.length() == 0) {
			throw error();
		}
		if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0) {
			return Double.valueOf(n);
		}
		return Long.valueOf(n);
	}

	private void expect(char c) {
		if (mPos >= mText.length() || mText.charAt(mPos) != c) {
			throw error();
		}
		mPos++;
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = mText.charAt(mPos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = mText.charAt(mPos++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
				mPos += 4;
				break;
			default: sb.append(e);
			}
		}
	}
}
