// Stand-in for the account SDK's account profile bean (the account sign-in service is not rebuilt):
// the profile fields the program's account clients fill and read.
package com.platform.usercenter.account.ams.ipc;

public class AcAccountInfo {
    private String avatarUrl;
    private String userName;
    private String accountName;
    private String ssoid;
    private String sex;
    private String classifyByAge;
    private String status;
    private String maskedMobile;
    private String maskedEmail;
    private String country;
    private Boolean nameHasModified;
    private String registerTime;

    public AcAccountInfo() {
    }

    public AcAccountInfo(String avatarUrl, String userName, String accountName, String ssoid) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.accountName = accountName;
        this.ssoid = ssoid;
    }

    public String getAvatarUrl() { return avatarUrl; }
    public String getUserName() { return userName; }
    public String getAccountName() { return accountName; }
    public String getSsoid() { return ssoid; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getClassifyByAge() { return classifyByAge; }
    public void setClassifyByAge(String classifyByAge) { this.classifyByAge = classifyByAge; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMaskedMobile() { return maskedMobile; }
    public void setMaskedMobile(String maskedMobile) { this.maskedMobile = maskedMobile; }
    public String getMaskedEmail() { return maskedEmail; }
    public void setMaskedEmail(String maskedEmail) { this.maskedEmail = maskedEmail; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public Boolean getNameHasModified() { return nameHasModified; }
    public void setNameHasModified(Boolean nameHasModified) { this.nameHasModified = nameHasModified; }
    public String getRegisterTime() { return registerTime; }
    public void setRegisterTime(String registerTime) { this.registerTime = registerTime; }
}
