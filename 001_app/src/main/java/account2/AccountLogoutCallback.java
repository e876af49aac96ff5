package account2;

import applog.AppLog;

import com.platform.usercenter.account.ams.ILogoutCallback;

/**
 * Clears the service's cached account state when the account platform reports a logout.
 */
public final class AccountLogoutCallback implements ILogoutCallback {
    public final AccountIdService holder;

    public AccountLogoutCallback(AccountIdService service) {
        holder = service;
    }

    @Override
    public final void onLogout() {
        AccountIdService service = holder;
        AppLog.log("AccountIdService", "account logout callback");
        // Drop the cached account state once the user has logged out
        service.setAccountIdMetaDataCache(null);
        service.setAccountInfoCache(null);
    }
}
