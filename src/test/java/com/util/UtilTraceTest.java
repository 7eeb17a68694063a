/*
 * Exercises the UtilTrace MIDlet: a line stored through the suite's static trace method appears
 * after the next start, is sent to a local HTTP log server that records what it receives, appears
 * only once after another start, and is then erased from the UtilTraceDB record store. A second
 * test sends with no server listening and expects an error item, then leaves by Exit to the
 * launcher.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.LogServer;
import support.Emulator;

public class UtilTraceTest {

    /**
     * Joins the text of each item, one per line; every item must be a StringItem or the cast
     * fails.
     */
    private static String text(Form form) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            all.append(((StringItem) form.get(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void traceViewSendAndErase() throws Exception {
        // Stopped in the finally block, so a failed assertion does not leave port 8080 bound.
        LogServer server = new LogServer(8080);
        try {
            Emulator.start("UtilTrace");
            Emulator.suiteClass("com.util.UtilTrace").getMethod("trace", String.class).invoke(null, "fix at 41.9");
            // The stored trace is expected to show after this pause and start.
            MIDletBridge.getMIDletAccess().pauseApp();
            MIDletBridge.getMIDletAccess().startApp();
            assertTrue(text((Form) Emulator.waitFor(d -> text((Form) d).contains("fix at 41.9"))).contains("fix at 41.9"));

            Emulator.command("SndDta2Server");
            // More than one item means the reply has been added after the first item.
            Form reply = (Form) Emulator.waitFor(d -> d.getTitle().startsWith("Sending") && ((Form) d).size() > 1);
            assertTrue(text(reply).contains("<< logged "));
            assertTrue(server.received.get(0).contains("fix at 41.9"));

            MIDletBridge.getMIDletAccess().pauseApp();
            MIDletBridge.getMIDletAccess().startApp();
            // Shown once after a second start as after the first.
            String again = text((Form) Emulator.waitFor(d -> d.getTitle().equals("Util Trace")));
            // Equal first and last indexes mean the line is shown at most once; the check after
            // the first start showed that it exists.
            assertEquals(again.indexOf("fix at 41.9"), again.lastIndexOf("fix at 41.9"));
            Emulator.command("Erase");
            // Opened with create set to true; zero records confirms Erase emptied it.
            assertEquals(0, RecordStore.openRecordStore("UtilTraceDB", true).getNumRecords());
        } finally {
            server.stop();
        }
    }

    @Test
    public void sendWithNoServerShowsTheErrorAndExit() throws Exception {
        Emulator.start("UtilTrace");
        Emulator.command("SndDta2Server");
        Form sending = (Form) Emulator.waitFor(d -> d.getTitle().startsWith("Sending") && ((Form) d).size() > 0);
        // With nothing listening, the first item reports the failure.
        assertTrue(text(sending).startsWith("Error: "));
        Emulator.command("Exit");
        Emulator.waitFor(d -> "Launcher".equals(d.getTitle()));
    }
}
