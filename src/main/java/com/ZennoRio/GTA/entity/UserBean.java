/*
 * Carries one user's login data as plain mutable state: account and password, a user type,
 * identifiers, two linked account strings and a set of yes/no flags. Each getter and setter only
 * reads or assigns its field with no checks, so any value, null included, is kept as given. Unset
 * fields keep Java defaults: null for strings and the tips object, 0 for the type and false for
 * every flag.
 */
package com.ZennoRio.GTA.entity;

public class UserBean {
    /**
     * Fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String LoginAccount;//登录账号

    public String getLoginAccount() {
        return LoginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        LoginAccount = loginAccount;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getWUID() {
        return WUID;
    }

    public void setWUID(String WUID) {
        this.WUID = WUID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public Object getLoginSuccessTips() {
        return LoginSuccessTips;
    }

    public void setLoginSuccessTips(Object loginSuccessTips) {
        LoginSuccessTips = loginSuccessTips;
    }

    /**
     * Boolean accessors drop the Is prefix of their fields, e.g. IsShowStudy is read by
     * isShowStudy and written by setShowStudy.
     */
    public boolean isShowStudy() {
        return IsShowStudy;
    }

    public void setShowStudy(boolean showStudy) {
        IsShowStudy = showStudy;
    }

    public boolean isShowActivity() {
        return IsShowActivity;
    }

    public void setShowActivity(boolean showActivity) {
        IsShowActivity = showActivity;
    }

    public boolean isAgreeProtocol() {
        return IsAgreeProtocol;
    }

    public void setAgreeProtocol(boolean agreeProtocol) {
        IsAgreeProtocol = agreeProtocol;
    }

    public boolean isAgreePrivacy() {
        return IsAgreePrivacy;
    }

    public void setAgreePrivacy(boolean agreePrivacy) {
        IsAgreePrivacy = agreePrivacy;
    }

    public boolean isDayLogin() {
        return IsDayLogin;
    }

    public void setDayLogin(boolean dayLogin) {
        IsDayLogin = dayLogin;
    }

    public String getQQAccount() {
        return QQAccount;
    }

    public void setQQAccount(String QQAccount) {
        this.QQAccount = QQAccount;
    }

    public String getWeiXinAccount() {
        return WeiXinAccount;
    }

    public void setWeiXinAccount(String weiXinAccount) {
        this.WeiXinAccount = weiXinAccount;
    }

    /**
     * Unlike the other flags this field starts with a lowercase is, yet its accessors still take
     * the isNewAccount and setNewAccount form.
     */
    public boolean isNewAccount() {
        return isNewAccount;
    }

    public void setNewAccount(boolean newAccount) {
        isNewAccount = newAccount;
    }

    public boolean isFirstLogin() {
        return IsFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        IsFirstLogin = firstLogin;
    }

    String Password; //密码
    int UserType; //用户类型
    String WUID;
    String UserId;
    /**
     * Typed as Object, so callers must cast whatever was stored here.
     */
    Object LoginSuccessTips;
    boolean IsShowStudy;//是否展示教程
    boolean IsShowActivity;//是否展示活动
    boolean IsAgreeProtocol;
    boolean IsAgreePrivacy;
    boolean IsDayLogin;
    String QQAccount;
    String WeiXinAccount;
    boolean isNewAccount;
    boolean IsFirstLogin;
}
