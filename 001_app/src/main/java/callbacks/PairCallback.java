/*
 * Callback with two handlers, each taking an account id and result string; either may throw.
 */
package callbacks;

public interface PairCallback {
    void onPrimary(int accId, String result) throws Exception;

    void onSecondary(int accId, String result) throws Exception;
}
