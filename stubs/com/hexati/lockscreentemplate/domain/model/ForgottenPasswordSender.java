// Stand-in for the lock screen template library's forgotten-PIN mailer.
package com.hexati.lockscreentemplate.domain.model;

import android.content.Context;

public class ForgottenPasswordSender {
    public static void sendForgotenPassword(Context context, String email, String password, SendTask.OnSendListener listener) {
    }

    public static class SendTask {
        public interface OnSendListener {
            void onPostExecute(boolean success);
        }
    }
}
