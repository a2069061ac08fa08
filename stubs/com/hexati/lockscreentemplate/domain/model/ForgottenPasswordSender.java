// Stand-in for the lock screen template library's forgotten-PIN mailer: it sends the PIN to the
// recovery address through the mail stand-in (MailDrop) and reports the outcome.
package com.hexati.lockscreentemplate.domain.model;

import android.content.Context;
import android.os.AsyncTask;

import com.hexati.lockscreentemplate.mail.MailDrop;

public class ForgottenPasswordSender {
    public static void sendForgotenPassword(Context context, String email, String password, SendTask.OnSendListener listener) {
        new SendTask(context.getApplicationContext(), email, password, listener).execute();
    }

    public static class SendTask extends AsyncTask<Void, Void, Boolean> {
        private final Context context;
        private final String email;
        private final String password;
        private final OnSendListener listener;

        SendTask(Context context, String email, String password, OnSendListener listener) {
            this.context = context;
            this.email = email;
            this.password = password;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return MailDrop.send(context, email, "Your lock screen PIN",
                    "You asked for the PIN of your lock screen. Your PIN is: " + password);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            listener.onPostExecute(success);
        }

        public interface OnSendListener {
            void onPostExecute(boolean success);
        }
    }
}
