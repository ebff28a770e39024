// Stand-in for the Umeng (友盟) push SDK class PushAgent: pushes nothing; enable() hands back this
// device's registration id (made once per run) on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent ins = new PushAgent();
    private final String registrationId = UUID.randomUUID().toString().replace("-", "");

    public static PushAgent getInstance(Context context) {
        return ins;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void enable(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegistered(registrationId));
    }

    public void disable() {
    }
}
