/*
 * Builds the two-entry ripple colour list for navigation items from their foreground colours,
 * doubling each colour's alpha so the ripple is more opaque than the item tint.
 */
package com.beldarex.covers.postermaker.bottom;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

final class RippleColorFactory {

    private static final int[] selectedPressedStates = {
            android.R.attr.state_selected, android.R.attr.state_pressed
    };
    private static final int[] selectedStates = {
            android.R.attr.state_selected
    };
    private static final int[] pressedStates = {
            android.R.attr.state_pressed
    };

    static ColorStateList createRippleColors(ColorStateList itemForegroundColors) {
        // Selected items ripple with the selected-and-pressed colour; the empty state set matches
        // every other state and uses the pressed colour, and order matters because the first
        // matching entry wins.
        final int[][] statesList = new int[2][];
        final int[] colorsList = new int[2];
        statesList[0] = selectedStates;
        colorsList[0] = getStateColor(itemForegroundColors, selectedPressedStates);
        statesList[1] = StateSet.NOTHING;
        colorsList[1] = getStateColor(itemForegroundColors, pressedStates);

        return new ColorStateList(statesList, colorsList);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int doubleAlpha(int color) {
        // Example: alpha 64 becomes 128, while 200 is capped at 255.
        int alpha = Math.min(2 * Color.alpha(color), 255);
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * A null list yields transparent, which stays 0 after doubling.
     */
    private static int getStateColor(ColorStateList colorStateList, int[] pressedStates) {
        return doubleAlpha(
                colorStateList != null
                        ? colorStateList.getColorForState(pressedStates, colorStateList.getDefaultColor())
                        : Color.TRANSPARENT);
    }
}
