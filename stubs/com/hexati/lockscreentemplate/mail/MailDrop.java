// Stand-in for the e-mail service behind ForgottenPasswordSender: no mail server is reached; each
// message is handed to a local mail drop, a file in the app's files/mail folder.
package com.hexati.lockscreentemplate.mail;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class MailDrop {
    /** Hands the message to the mail drop; true only when it was stored there. */
    public static boolean send(Context context, String to, String subject, String body) {
        if (to == null || !to.contains("@")) {
            return false;
        }
        File folder = new File(context.getFilesDir(), "mail");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File message = new File(folder, System.currentTimeMillis() + ".eml");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(message), "UTF-8")) {
            out.write("To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
