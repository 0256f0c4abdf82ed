/*
 * Holds the current thread's user ID, set by the application that knows its user and read by
 * the starters, such as the MyBatis-Plus auto-fill.
 */
package co.obbetec.common;

/**
 * 当前线程的用户
 */
public class UserHolder {

    private static final ThreadLocal<String> USER_ID = new ThreadLocal<>();

    public static String getUserId() {
        return USER_ID.get();
    }

    public static void setUserId(String userId) {
        USER_ID.set(userId);
    }
}
