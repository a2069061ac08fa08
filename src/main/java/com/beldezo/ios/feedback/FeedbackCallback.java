package com.beldezo.ios.feedback;

/**
 * A pending feedback request, as AppPrefs hands it on.
 */
public interface FeedbackCallback {
}
