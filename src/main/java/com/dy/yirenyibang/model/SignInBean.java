package com.dy.yirenyibang.model;

/** Reply to a sign-in scan. */
public class SignInBean {
    private int code;
    private SignIn result;

    public int getCode() {
        return code;
    }

    public SignIn getResult() {
        return result;
    }
}
