package vpn.sdk.connection.util;

public final class ConnectionCodeChecker {

    public static final ConnectionCodeChecker INSTANCE = new ConnectionCodeChecker();

    /**
     * Checks whether the given code is 7 or 8.
     *
     * @param errorCode The code to check.
     * @return True for 7 and 8.
     */
    public final boolean isRetryableCode(int errorCode) {
        // Every other code, including 0 and negative values, gives false.
        return errorCode == 7 || errorCode == 8;
    }
}
