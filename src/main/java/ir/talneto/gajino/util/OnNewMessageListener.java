package ir.talneto.gajino.util;

/** Receives the verification code read from an incoming SMS. */
public interface OnNewMessageListener {
    void onNewMessage(String text);
}
