/*
 * Turns a throwable's printed stack trace, cause chain included, into a string. It returns null
 * for null input or when writing fails before the text is captured.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 堆栈跟踪信息（StackTrace）工具类。
 * 将异常的完整堆栈跟踪（包括 cause 链）转换为字符串。
 */
public class StackTraces {

    /**
     * 获取异常的完整堆栈跟踪字符串。
     * 依次打印异常链上的所有 cause。
     *
     * @param e 异常对象，为 null 时直接返回 null
     * @return 包含完整异常信息（类型、消息、堆栈、cause 链）的字符串，
     *         生成字符串前出错时返回 null
     */
    public static String getFullStackTrace(Throwable e) {
        if (e == null) {
            return null;
        }
        String stackTraceString = null;
        try {
            Writer stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // printStackTrace 已逐层打印整个 cause 链（Caused by），只需打印一次
            e.printStackTrace(printWriter);
            // The text is captured before the writers are closed, so a failure while closing still
            // returns the full trace.
            stackTraceString = stringWriter.toString();
            printWriter.close();
            stringWriter.close();
        } catch (Exception ignored) {
            // 忽略异常，返回已得到的结果
        }
        return stackTraceString;
    }
}
