/*
 * Shows and edits the note attached to one document chapter. A factory puts the document and a
 * theme color in the arguments. onCreate reads them, colors the status bar and asks the view model
 * to load any existing note, whose id and text go into the pending NoteToSave and the edit field.
 * The view then draws the toolbar and two backgrounds in that color, and when the fragment is
 * destroyed the edit field's current text is written back through the view model.
 */
package ir.talneto.gajino.ui.note;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.Note;
import ir.talneto.gajino.model.data.dto.NoteToSave;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ToolBar;

public class NoteDetailFragment extends BaseFragment {

    /**
     * Pending save request. onCreate sets its chapter id and the note observer sets its id, so
     * save() only has to add the text.
     */
    private NoteToSave noteToSave = new NoteToSave();

    private Document mDocument;
    private NoteDetailViewModel noteDetailViewModel;
    private AppCompatTextView bookNameTextView, chapterNameTextView;
    private EditText noteDetailEditText;

    private int mColor;

    public NoteDetailFragment() {
        // Required empty public constructor
    }

    private void initViewModel() {
        noteDetailViewModel = new ViewModelProvider(this).get(NoteDetailViewModel.class);

        // Save results are only logged; nothing on screen reacts to them.
        noteDetailViewModel.saveResultLiveData.observe(this, (integer) -> {
            Log.i("TAG", "initViewModel: ");
        });

        // The fragment is the owner here because the view does not exist yet in onCreate. LiveData
        // only delivers once the fragment is started, which is after onCreateView has assigned the
        // edit field.
        noteDetailViewModel.noteLiveData.observe(this, (Note note) -> {
            // A null note and an id of zero or less both mean there is no note yet, so the save
            // sends id 0. Otherwise the existing id is kept so the save targets that note.
            if (note == null || note.id <= 0) {
                // there is no note for this Chapter
                noteToSave.setId(0);
            } else {
                // there is a note for this Chapter
                noteToSave.setId(note.id);
                noteDetailEditText.setText(note.text);
            }
        });


        noteDetailViewModel.loadNote(mDocument.id);

    }


    public static NoteDetailFragment newInstance(Document document, int color) {
        NoteDetailFragment fragment = new NoteDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("DOCUMENT", document);
        args.putInt("Color", color);

        fragment.setArguments(args);
        return fragment;
    }

    private void save() {
        noteToSave.setNoteText(noteDetailEditText.getText().toString());
        Log.i("note_to_save", "onCreateView: " + noteToSave.toString());
        noteDetailViewModel.saveNote(noteToSave);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The color is read before super.onCreate so the status bar color is applied first.
        // Without arguments the color stays 0.
        if (getArguments() != null) {
            mColor = getArguments().getInt("Color");
        }
        setStatusBarColorForCurrentFragment(mColor);

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mDocument = (Document) getArguments().getSerializable("DOCUMENT");
            // Links the pending save to this chapter; the load below uses the same id.
            noteToSave.setChapterId(mDocument.id);
        }
        initViewModel();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_note_detail, container, false);

        ToolBar toolBar = view.findViewById(ir.gajino.myket.R.id.toolbar);
        ScrollView scrollView = view.findViewById(R.id.note_scroll);
        bookNameTextView = view.findViewById(R.id.bookNameTextView);
        chapterNameTextView = view.findViewById(R.id.chapterNameTextView);
        noteDetailEditText = view.findViewById(R.id.note_detail_edit_text);


        toolBar.setToolBarColor(mColor);
        toolBar.setTitleColor(Color.WHITE);
        toolBar.setTitleTextSize(16);
        toolBar.addRightButton(R.drawable.ic_back, view1 -> requireActivity().onBackPressed());
        toolBar.setTitle(getString(R.string.note));

        Shadow shadow = new Shadow();

        // The two Shadow backgrounds get mirrored corner radius arguments, (8,0,0,8) and
        // (0,8,8,0), so each view is rounded on a different side. The second one also takes the
        // theme color.
        shadow.setCornerRadius(8, 0, 0, 8)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setAsBackgroundOf(view.findViewById(R.id.textLayout));


        shadow = new Shadow();
        shadow.setElevation(0)
                .setPadding(0)
                .setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(mColor)
                .setAsBackgroundOf(view.findViewById(R.id.chapter_image_view));


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the view was never created, the edit field is null and there is no text to save.
        if (noteDetailEditText == null) return;

        UiUtil.hideKeyboard(noteDetailEditText);

        // Saving from onDestroy means every exit, including the toolbar back button, stores the
        // current text.
        save();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CommonUtils.setCurrentAnalyticsScreen("Note Detail Page", NoteDetailFragment.class);

        // Relies on onCreate having read a document from the arguments.
        bookNameTextView.setText(mDocument.name);
        chapterNameTextView.setText(mDocument.section);

    }
}
