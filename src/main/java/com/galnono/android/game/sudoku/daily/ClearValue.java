/*
 * Stores a note set as a bitmask in which bit n stands for digit n, and round-trips it through a
 * digit string: toString writes the string and parse reads it back.
 */
package com.galnono.android.game.sudoku.daily;

import java.util.ArrayList;
import java.util.List;

/**
 * The note set of a cell. It is never changed in place: toggleNote returns a new set, so a
 * command can keep the old one for undo.
 */
public class ClearValue {
    private final int bits;

    public ClearValue() {
        this(0);
    }

    private ClearValue(int bits) {
        this.bits = bits;
    }

    public boolean isEmpty() {
        return bits == 0;
    }

    /**
     * The noted digits in ascending order.
     */
    public List<Integer> getNumbers() {
        List<Integer> numbers = new ArrayList<>();
        for (int n = 1; n <= 9; n++) {
            if ((bits & (1 << n)) != 0) {
                numbers.add(n);
            }
        }
        return numbers;
    }

    public ClearValue toggleNote(int n) {
        // XOR flips one bit, so toggling 3 twice gives back the empty set.
        return new ClearValue(bits ^ (1 << n));
    }

    /**
     * The noted digits as a digit string, for example "135"; empty when there are none.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int n : getNumbers()) {
            builder.append(n);
        }
        return builder.toString();
    }

    public static ClearValue parse(String digits) {
        ClearValue note = new ClearValue();
        for (int i = 0; i < digits.length(); i++) {
            // Each character toggles its digit, so a repeated digit cancels out: parse("11") is
            // empty, while parse("135") sets bits 2, 8 and 32 for a value of 42.
            note = note.toggleNote(digits.charAt(i) - '0');
        }
        return note;
    }
}
