/*
 * Checks the ad frequency counter that shouldShowAd keeps across calls.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The rules the jobs rest on: ad frequency. */
public class RulesTest extends AppTestBase {

    @Test
    public void anAdShowsOnEveryNthClickAfterTheFirst() {
        boolean[] shown = new boolean[5];
        for (int i = 0; i < shown.length; i++) {
            // Each call advances the shared count; with 2, only calls three and five return true.
            shown[i] = MyApplicationClass.getInstance().shouldShowAd(2);
        }
        assertArrayEquals(new boolean[]{false, false, true, false, true}, shown);
    }
}
