package com.lormebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void initSdkAnswersWithTheGameSettings() throws Exception {
        MainActivity game = startGame();
        game.InitSDK();
        String reply = awaitUnity("NotifyInitFinish");
        assertTrue(reply, reply.contains("\"result_code\":\"100\""));
        assertTrue(reply, reply.contains("\"app_id\":\"10001\""));
    }
}
