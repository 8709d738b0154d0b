/*
 * Holds one lazily created shared instance carrying a SignalR HubConnection; closeConnection stops
 * that connection when one exists and clears the instance, so the next getInstance() builds a new
 * one.
 */
package ir.talneto.gajino.util;

import com.microsoft.signalr.HubConnection;

public class SignalRHelper {

    private HubConnection hubConnection;

    private static SignalRHelper ourInstance = null;
    public static SignalRHelper getInstance() {

        // The lock is taken only while no instance exists.
        if (ourInstance == null) {
            synchronized(SignalRHelper.class) {
                if (ourInstance == null) {
                    ourInstance = new SignalRHelper();
                }
            }
        }
        return ourInstance;
    }

    private SignalRHelper() {

        initSignalR();

        if (ourInstance != null) {
            throw new RuntimeException(
                    "Use getInstance() method to get the single instance of this class.");
        }
    }

    private void initSignalR() {
    }

    public void closeConnection() {

        if (hubConnection != null) {

            hubConnection.stop();
        }

        SignalRHelper.ourInstance = null;
    }

    public HubConnection getHubConnection() {
        return hubConnection;
    }
}
