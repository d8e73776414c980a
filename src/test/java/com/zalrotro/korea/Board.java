package com.zalrotro.korea;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrotro.korea.activity.WordGame_Activity;
import com.zalrotro.korea.jmiroword.inapp.R;
import com.zalrotro.korea.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and taps the word game's 4x4 grid as a player does. Position p shows letter p % 4 of
 * column p / 4; a column spells a word in its first run of letters.
 */
class Board {

    final WordGame_Activity game;
    final GridView grid;

    Board(WordGame_Activity game) {
        this.game = game;
        this.grid = game.findViewById(R.id.g_gv_puzzle);
    }

    /** The four words of the round that starts at word index start (as the game counts). */
    static List<String> words(int start) {
        List<String> words = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            words.add(AppUtils.readWord(start + i));
        }
        return words;
    }

    private TextView cellView(int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.charbutton);
    }

    String cell(int position) {
        return cellView(position).getText().toString();
    }

    /** A solved cell shows white letters. */
    boolean solved(int position) {
        return cellView(position).getCurrentTextColor() == Color.WHITE;
    }

    int countColor(int color) {
        int count = 0;
        for (int p = 0; p < 16; p++) {
            if (cellView(p).getCurrentTextColor() == color) {
                count++;
            }
        }
        return count;
    }

    void tap(int position) {
        View view = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(view, position, 0);
    }

    void swap(int from, int to) {
        tap(from);
        tap(to);
    }

    /** Swaps letters in until column spells word, with blank cells after it. */
    void spell(int column, String word) {
        for (int j = 0; j < 4; j++) {
            String want = j < word.length() ? word.substring(j, j + 1) : " ";
            int target = column * 4 + j;
            if (solved(target)) {
                return; // a swap solved this column with another word
            }
            if (cell(target).equals(want)) {
                continue;
            }
            for (int q = 0; q < 16; q++) {
                boolean placed = q / 4 == column && q % 4 <= j;
                if (!placed && !solved(q) && cell(q).equals(want)) {
                    swap(q, target);
                    break;
                }
            }
        }
    }

    /** Spells each unsolved word in a column that holds no solved word, until all four are solved. */
    void solveAll(List<String> words) {
        for (int attempt = 0; attempt < 8; attempt++) {
            List<String> left = new ArrayList<>(words);
            List<Integer> free = new ArrayList<>();
            for (int c = 0; c < 4; c++) {
                StringBuilder word = new StringBuilder();
                for (int j = 0; j < 4; j++) {
                    if (solved(c * 4 + j)) {
                        word.append(cell(c * 4 + j));
                    }
                }
                if (word.length() > 0) {
                    left.remove(word.toString());
                } else {
                    free.add(c);
                }
            }
            if (left.isEmpty()) {
                return;
            }
            spell(free.get(0), left.get(0));
        }
    }

    private String run(String[] cells, int column) {
        StringBuilder word = new StringBuilder();
        int j = 0;
        while (j < 4 && cells[column * 4 + j].equals(" ")) {
            j++;
        }
        for (; j < 4 && !cells[column * 4 + j].equals(" "); j++) {
            word.append(cells[column * 4 + j]);
        }
        return word.toString();
    }

    /** Makes one swap that costs a hint and spells no word. */
    void wasteSwap(List<String> words) {
        String[] cells = new String[16];
        for (int p = 0; p < 16; p++) {
            cells[p] = cell(p);
        }
        for (int a = 0; a < 16; a++) {
            for (int b = a + 1; b < 16; b++) {
                if (solved(a) || solved(b) || cells[a].equals(cells[b])) {
                    continue;
                }
                String[] after = cells.clone();
                after[a] = cells[b];
                after[b] = cells[a];
                if (!words.contains(run(after, a / 4)) && !words.contains(run(after, b / 4))) {
                    swap(a, b);
                    return;
                }
            }
        }
        throw new AssertionError("no swap left");
    }
}
