package com.lanrilor.login;

/**
 * What SDKDataModel.getLoginInfo hands out about the signed-in session. No caller reads a member
 * of it yet, so it carries none.
 */
public class LoginInfo {
}
