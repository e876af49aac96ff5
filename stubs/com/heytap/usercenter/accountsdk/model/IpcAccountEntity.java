// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// the account row that an agent reads from the account app's provider.
package com.heytap.usercenter.accountsdk.model;

public class IpcAccountEntity {
    public String accountName;
    public String authToken;
    public String showUserName;
    public boolean isNeed2Bind;
    public boolean isNameModified;
    public String ssoid;
    public String avatar;
    public String country;
}
