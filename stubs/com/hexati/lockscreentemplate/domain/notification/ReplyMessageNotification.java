// Stand-in for the lock screen template library's notification model: a text message from the
// default SMS app, answered by SMS to its sender.
package com.hexati.lockscreentemplate.domain.notification;

public class ReplyMessageNotification extends BaseNotification {
    public String phoneNumber;
}
