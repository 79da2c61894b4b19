package app.dialog;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class UrlUtils {
    /**
     * 在URL结尾追加参数。
     *
     * @param url    要追加参数的URL。
     * @param params 要追加的参数键值对Map。
     * @return 追加参数后的URL。
     */
    public static String appendParams(String url, Map<String, String> params) {
        // 检查URL是否为空
        if (url == null) {
            throw new IllegalArgumentException("URL, key, and value must not be null");
        }
        // A null or empty map returns the URL unchanged, with no separator added.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // 如果URL已经有参数，则在最后一个参数后追加"&"
        if (hasQuery(url) && !url.endsWith("&")) {
            sb.append("&");
        }
        // 否则在URL后追加"?"
        else if (!hasQuery(url) && !url.endsWith("?")) {
            sb.append("?");
        }
        // 拼接键值对参数
        for (String key : params.keySet()) {
            // Keys are appended as given and values URL-encoded, in the map's iteration order. A
            // null value is written as "null".
            sb.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }


    /**
     * Strings that don't parse as URLs, such as relative paths, have a query when a "?" comes
     * before their last character. URLs ending in a bare "?" count as having none.
     */
    private static boolean hasQuery(String url) {
        try {
            URL u = new URL(url);
            return u.getQuery() != null && !u.getQuery().isEmpty();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url.indexOf('?') >= 0 && url.indexOf('?') < url.length() - 1;
    }
}
