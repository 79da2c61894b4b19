// Part of the stand-in of the app's backend (see StubServer): its "AI rewrite" (ai/rewrite, action
// "change"), a plain deterministic polish of the text in place of the real server's model.
package server;

import java.util.Map;
import java.util.regex.Pattern;

final class Rewriter {
    private static final Map<String, String> FULL_WIDTH = Map.of(",", "，", ".", "。", "!", "！", "?", "？", ";", "；", ":", "：");
    private static final Pattern CJK_PUNCT = Pattern.compile("(?<=[\\u3000-\\u303f\\u4e00-\\u9fff\\uff00-\\uffef])[,.!?;:]+");

    private Rewriter() { }

    /**
     * Trims, squeezes runs of spaces and blank lines, turns ASCII punctuation after Chinese text
     * into full-width, drops repeated punctuation and the spaces after it, and ends Chinese text with "。".
     */
    static String rewrite(String text) {
        String t = text.trim().replaceAll("[ \\t\\u3000]+", " ").replaceAll("\\n\\s*\\n+", "\n");
        t = CJK_PUNCT.matcher(t).replaceAll(r -> FULL_WIDTH.get(r.group().substring(0, 1)));
        t = t.replaceAll("([，。！？；：])\\1+", "$1").replaceAll("([，。！？；：]) ", "$1");
        if (!t.isEmpty() && Character.UnicodeScript.of(t.codePointBefore(t.length())) == Character.UnicodeScript.HAN) t += "。";
        return t;
    }
}
