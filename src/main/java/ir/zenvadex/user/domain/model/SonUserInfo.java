/*
 * Adds the user info and token to the inherited error code and detail, so one object carries
 * either the data or the failure.
 */
package ir.zenvadex.user.domain.model;

/**
 * The signed-in user's info and token, or the error that prevented reading them.
 */
public class SonUserInfo extends SonSuccess {
    private UserInfo userInfo;
    private String userToken;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        // Reads the inherited error fields through their getters, because they are private to
        // SonSuccess.
        return "SonUserInfo{userInfo=" + userInfo + ", userToken='" + userToken + "', errorCode="
                + getErrorCode() + ", errorDetail='" + getErrorDetail() + "'}";
    }
}
