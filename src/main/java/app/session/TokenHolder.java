/*
 * Holds a single app-wide token behind a lazily created singleton and updates it under a shared
 * lock.
 */
package app.session;

/**
 * token保存容器
 *
 */

public class TokenHolder implements TokenListener {
    private static String token;
    /**
     * All writes to token synchronize on this one object.
     */
    private static Object lock = new Object();

    /**
     * 私有化所有外部初始化入口
     */
    private TokenHolder() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static TokenHolder getInstance() {
        // InstanceHolder's class is initialized only on first access, so the instance is created
        // lazily and once.
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void setToken(String token) {
        // The token field is static, so this write replaces the value for every caller.
        synchronized (lock) {
            TokenHolder.token = token;
        }
    }

    /**
     * 单例对象
     */
    private static class InstanceHolder {
        /**
         * 单例token容器
         */
        private static final TokenHolder INSTANCE = new TokenHolder();
    }
}
