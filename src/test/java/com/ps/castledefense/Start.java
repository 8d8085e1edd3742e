package com.ps.castledefense;

import org.junit.Test;

/**
 * Starts the game as a device would, with the display at 60 Hz, lets it run for a second and
 * saves the frame on screen to target/screens/start.png. Run with: mvn -B test -Dtest=Start
 */
public class Start extends GameHost {

    @Override
    protected boolean realTime() {
        return true;
    }

    @Test
    public void start() throws Exception {
        frames(60);
        saveScreen("start");
    }
}
