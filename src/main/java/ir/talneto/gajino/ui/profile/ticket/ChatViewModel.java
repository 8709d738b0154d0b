/*
 * Wraps three ticket-chat requests to the contact-us service, each sent asynchronously through
 * WebResponseCallback and ending in one of the public LiveData fields the screen observes.
 * setTicketId must run before loadMessages, because the message query reads the stored id. Sending
 * a message and updating statuses take everything from their arguments. Each call builds its
 * TicketApi afresh through api(), and no request state is kept between calls.
 */
package ir.talneto.gajino.ui.profile.ticket;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ir.talneto.gajino.model.data.dto.ChatModel;
import ir.talneto.gajino.model.data.dto.CreateMessage;
import ir.talneto.gajino.model.data.dto.TicketBulkMessageAPIUpdateStatusDTO;
import ir.talneto.gajino.model.remote.api.TicketApi;
import ir.talneto.gajino.model.remote.api.TicketService;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

/**
 * The messages of one ticket: loading them, sending a new one and reporting the operator's
 * messages as read. messages and newMessage get null on failure; refreshEvent only true.
 */
public class ChatViewModel extends AndroidViewModel {

    /**
     * Holds the server's list exactly as returned, so an empty list (no new messages) and null (a
     * failed load) can be told apart.
     */
    public final MutableLiveData<List<ChatModel>> messages = new MutableLiveData<>();
    public final MutableLiveData<ChatModel> newMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshEvent = new MutableLiveData<>();

    /**
     * Stays 0 until setTicketId is called, and is narrowed to int when the messages are queried.
     */
    private long ticketId;

    public ChatViewModel(@NonNull Application application) {
        super(application);
    }

    private TicketApi api() {
        return TicketService.getInstance().getWebService(WebBase.BASE_URL_CONTACT_US);
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    /** Loads the ticket's messages inserted since the given date. */
    public void loadMessages(String insertedDate) {
        api().getMessagesByTicketId(1, (int) ticketId, insertedDate)
                .enqueue(new WebResponseCallback<List<ChatModel>>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<List<ChatModel>> response) {
                        messages.setValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        messages.setValue(null);
                    }
                });
    }

    public void sendMessage(CreateMessage message) {
        api().insertMessage(1, message)
                .enqueue(new WebResponseCallback<ChatModel>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<ChatModel> response) {
                        // A successful call whose result is null also posts null, so observers
                        // cannot tell it from a failure.
                        newMessage.setValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        newMessage.setValue(null);
                    }
                });
    }

    public void updateMessageStatus(TicketBulkMessageAPIUpdateStatusDTO statuses) {
        api().updateMessageStatus(1, statuses)
                .enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        // A false or null result is dropped just like a failure, so the screen
                        // reloads only after the server answers true.
                        if (Boolean.TRUE.equals(response.result))
                            refreshEvent.setValue(true);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }
}
