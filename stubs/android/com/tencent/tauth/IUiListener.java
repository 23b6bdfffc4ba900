package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's IUiListener (not served): the result listener of a share.
 */
public interface IUiListener {
}
