/*
 * Wraps two independent GeneralService requests, each passing 1 as its first argument. Their
 * outcomes are published with postValue, so the callbacks may run on any thread. Observers can
 * tell success from failure only by null.
 */
package ir.talneto.gajino.ui.note;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.Note;
import ir.talneto.gajino.model.data.dto.NoteToSave;
import ir.talneto.gajino.model.remote.api.GeneralService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

/**
 * Loads and saves the note of one chapter.
 */
public class NoteDetailViewModel extends ViewModel {

    /**
     * The saved note's id from the server; null when saving fails.
     */
    public final MutableLiveData<Integer> saveResultLiveData = new MutableLiveData<>();
    /**
     * null when the chapter has no note yet or the request fails.
     */
    public final MutableLiveData<Note> noteLiveData = new MutableLiveData<>();

    /**
     * Until this request answers, observers keep seeing whatever noteLiveData held before, such as
     * the previous chapter's note.
     */
    public void loadNote(long chapterId) {
        GeneralService.getInstance().getWebService().getNoteText(1, chapterId)
                .enqueue(new WebResponseCallback<Note>(App.getInstance()) {
                    @Override
                    public void onResponse(WebResponse<Note> response) {
                        noteLiveData.postValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        noteLiveData.postValue(null);
                    }
                });
    }

    /**
     * The id comes straight from response.result, so a response without a result reaches observers
     * as the same null that a failure gives.
     */
    public void saveNote(NoteToSave note) {
        GeneralService.getInstance().getWebService().addOrUpdateNote(1, note)
                .enqueue(new WebResponseCallback<Integer>(App.getInstance()) {
                    @Override
                    public void onResponse(WebResponse<Integer> response) {
                        // postValue delivers only the latest value if two saves answer before the
                        // main thread runs.
                        saveResultLiveData.postValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        saveResultLiveData.postValue(null);
                    }
                });
    }
}
