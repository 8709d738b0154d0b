package ir.talneto.gajino.interfaces;

import java.util.Date;

/** Receives the server time, or the device time when the server can't be asked. */
public interface AsyncResponse {
    void processFinish(Date date);
}
