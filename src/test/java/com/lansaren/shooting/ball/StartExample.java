/*
 * Runs the activity through its whole lifecycle against a listed catalogue, with logs streamed to
 * standard output, and asserts nothing.
 */
package com.lansaren.shooting.ball;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: run with the README's start command; its name keeps it out of the test suite. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Game.listSkus();
        Game.start().pause().stop().destroy();
    }
}
