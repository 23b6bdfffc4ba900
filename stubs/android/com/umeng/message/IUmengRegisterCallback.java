package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengRegisterCallback (the served versions lack UmLog and carry
 * Android-only native libraries).
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
