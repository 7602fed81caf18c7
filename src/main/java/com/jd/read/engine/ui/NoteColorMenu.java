/*
 * A popup with four colour buttons that filters a note list by highlight colour. setNotes groups
 * the given notes by colour value into notesByColor, writes a count label on each button, disables
 * buttons that have no notes, and clears any selection. Each button's tap toggles a filter on its
 * own NOTE_COLORS entry. The first tap selects that colour and hands the listener that colour's
 * list. A second tap on the same colour goes back to 0 and hands over the full list. Every tap
 * then refreshes the selected state and closes the popup. setNotes must run before any tap,
 * because the taps read only the lists it builds.
 */
package com.jd.read.engine.ui;

import android.view.View;
import android.view.ViewGroup;

import com.jd.app.reader.menu.ui.NoteColorPopup;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.tools.base.CoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoteColorMenu extends NoteColorPopup {
    /**
     * Holds the NOTE_COLORS value of the active filter, or 0 when no filter is active.
     */
    private int selectedColor;

    /**
     * Keeps the caller's list reference as given, so "no filter" reports that same list object.
     */
    private List<JDBookNote> notes;
    /**
     * Keyed by colour value rather than by index, and emptied and rebuilt on every setNotes call.
     */
    private Map<Integer, List<JDBookNote>> notesByColor = new HashMap<>();

    private NoteFilterListener listener;

    public NoteColorMenu(CoreActivity context, ViewGroup rootView) {
        super(context, rootView);

        bindClicks();
    }

    private void bindClicks() {
        // All four handlers follow the same pattern and differ only in the NOTE_COLORS index they
        // use (red 0, yellow 1, green 2, blue 3).
        redView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<JDBookNote> filteredNotes;
                // Tapping the colour that is already active clears the filter. Tapping any other
                // colour switches straight to it without first going through "no filter".
                if (selectedColor == JDBookNoteTag.NOTE_COLORS[0]) {
                    selectedColor = 0;
                    filteredNotes = notes;
                } else {
                    selectedColor = JDBookNoteTag.NOTE_COLORS[0];
                    // This can be null when no note has this colour, and the listener receives
                    // that null unchanged.
                    filteredNotes = notesByColor.get(selectedColor);
                }

                if (listener != null) {
                    listener.onNotesFiltered(filteredNotes);
                }
                // The selected state is refreshed after the listener runs, so at most one of the
                // four buttons ends up marked as selected.
                updateSelection(selectedColor);

                dismiss();
            }
        });

        yellowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<JDBookNote> filteredNotes;
                if (selectedColor == JDBookNoteTag.NOTE_COLORS[1]) {
                    selectedColor = 0;
                    filteredNotes = notes;
                } else {
                    selectedColor = JDBookNoteTag.NOTE_COLORS[1];
                    filteredNotes = notesByColor.get(selectedColor);
                }

                if (listener != null) {
                    listener.onNotesFiltered(filteredNotes);
                }
                updateSelection(selectedColor);

                dismiss();
            }
        });

        greenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<JDBookNote> filteredNotes;
                if (selectedColor == JDBookNoteTag.NOTE_COLORS[2]) {
                    selectedColor = 0;
                    filteredNotes = notes;
                } else {
                    selectedColor = JDBookNoteTag.NOTE_COLORS[2];
                    filteredNotes = notesByColor.get(selectedColor);
                }

                if (listener != null) {
                    listener.onNotesFiltered(filteredNotes);
                }
                updateSelection(selectedColor);

                dismiss();
            }
        });

        blueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<JDBookNote> filteredNotes;
                if (selectedColor == JDBookNoteTag.NOTE_COLORS[3]) {
                    selectedColor = 0;
                    filteredNotes = notes;
                } else {
                    selectedColor = JDBookNoteTag.NOTE_COLORS[3];
                    filteredNotes = notesByColor.get(selectedColor);
                }

                if (listener != null) {
                    listener.onNotesFiltered(filteredNotes);
                }
                updateSelection(selectedColor);

                dismiss();
            }
        });
    }

    public void setListener(NoteFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Marks only the button whose NOTE_COLORS value equals color. Passing 0 unmarks all of them,
     * as long as no entry is 0.
     */
    private void updateSelection(int color) {
        redView.setSelected(color == JDBookNoteTag.NOTE_COLORS[0]);
        yellowView.setSelected(color == JDBookNoteTag.NOTE_COLORS[1]);
        greenView.setSelected(color == JDBookNoteTag.NOTE_COLORS[2]);
        blueView.setSelected(color == JDBookNoteTag.NOTE_COLORS[3]);
    }

    public void setNotes(List<JDBookNote> notes) {
        this.notes = notes;
        notesByColor.clear();

        // A null list leaves notesByColor empty, so every button is disabled and shows a count of
        // zero.
        if (notes != null) {
            for (Iterator<JDBookNote> it = notes.iterator(); it.hasNext(); ) {
                JDBookNote note = it.next();
                // getColorType must return a valid index into NOTE_COLORS, or the lookup below
                // throws. Only indexes 0 to 3 have buttons, so notes at any other index are
                // grouped but never shown or counted.
                int colorType = JDBookNoteTag.getColorType(note.getNoteColor());

                // For example, notes whose types are 0, 0 and 2 produce two lists. NOTE_COLORS[0]
                // holds two notes and NOTE_COLORS[2] holds one. Red then reads "2条笔记", green reads
                // "1条笔记", and yellow and blue read "0条笔记" and are disabled.
                List<JDBookNote> list = notesByColor.get(JDBookNoteTag.NOTE_COLORS[colorType]);
                if (list == null) {
                    list = new ArrayList<>();
                    notesByColor.put(JDBookNoteTag.NOTE_COLORS[colorType], list);
                }
                list.add(note);
            }
        }

        List<JDBookNote> redNotes = notesByColor.get(JDBookNoteTag.NOTE_COLORS[0]);
        List<JDBookNote> yellowNotes = notesByColor.get(JDBookNoteTag.NOTE_COLORS[1]);
        List<JDBookNote> greenNotes = notesByColor.get(JDBookNoteTag.NOTE_COLORS[2]);
        List<JDBookNote> blueNotes = notesByColor.get(JDBookNoteTag.NOTE_COLORS[3]);

        // Loading new notes always drops any active filter, so the next tap on a colour selects it
        // rather than toggling it off.
        selectedColor = 0;
        redView.setSelected(false);
        // A button is enabled only when its colour has at least one note. Its label shows that
        // count, or 0 when no list exists.
        redView.setEnabled(redNotes != null && redNotes.size() > 0);
        redView.setText(redNotes == null ? "0条笔记" : redNotes.size() + "条笔记");

        yellowView.setSelected(false);
        yellowView.setEnabled(yellowNotes != null && yellowNotes.size() > 0);
        yellowView.setText(yellowNotes == null ? "0条笔记" : yellowNotes.size() + "条笔记");

        greenView.setSelected(false);
        greenView.setEnabled(greenNotes != null && greenNotes.size() > 0);
        greenView.setText(greenNotes == null ? "0条笔记" : greenNotes.size() + "条笔记");

        blueView.setSelected(false);
        blueView.setEnabled(blueNotes != null && blueNotes.size() > 0);
        blueView.setText(blueNotes == null ? "0条笔记" : blueNotes.size() + "条笔记");
    }

    public interface NoteFilterListener {
        public void onNotesFiltered(List<JDBookNote> notes);
    }

    /**
     * Clears the colour filter, so the next filter tap starts from the full list.
     */
    public void reset() {
        // Only the selection is cleared. The listener is not called, and the labels and enabled
        // states stay as setNotes left them.
        selectedColor = 0;
        updateSelection(selectedColor);
    }
}
