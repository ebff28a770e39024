// Stand-in for the Umeng (友盟) push SDK interface IUmengRegisterCallback.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
