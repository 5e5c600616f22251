/*
 * Entry point that ties ads, the game canvas and the stored high score together. The constructor
 * records the one instance in a static field, used by quitApp and staticPauseApp, and loads the
 * high score from the record store "SCORE", where each record holds one int. startApp and exit
 * pass a parameter table to AdManager with this object as listener; the skip and failure callbacks
 * return to the game through resumeMainApp. The static canvas is created by whichever of
 * constructorMainApp, startMainApp or resumeMainApp runs first.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.AdListener;
import unnamed.AdManager;

public class EarthMidlet
        extends MIDlet implements AdListener {

    /**
     * Shared with other classes; vibrate reads its menuScreen, so the canvas must exist before
     * vibrate is called.
     */
    public static GameCanvas canvas;

    Display display;
    private int highScore;

    /**
     * Set in the constructor; the static methods dereference it, so they can only run after the
     * MIDlet is built.
     */
    static EarthMidlet instance;

    public EarthMidlet() {
        instance = this;

        // Loads the score before startApp runs.
        getHighScores();
    }

    public void startApp() {
        // startApp makes nothing current itself; the canvas is shown only when startMainApp or
        // resumeMainApp is called.
        Hashtable adParams = new Hashtable();
        // zone id of the static ad
        adParams.put("zoneId", "YOUR_ZONE_ID");
        adParams.put("showAt", "start");
        new AdManager(this, adParams);
    }

    public void showFullScreenVservAd(int showType) {
        Hashtable adParams = new Hashtable();
        adParams.put("adTitle", "Advt");
        adParams.put("appId", "YOUR_APP_ID");
        adParams.put("categoryId", "30");
        adParams.put("viewMandatory", "false");
        // Types 0, 1 and 2 map to start, mid and end; any other value leaves showAt unset.
        switch (showType) {
            case 0:
                adParams.put("showAt", "start");
                break;
            case 1:
                adParams.put("showAt", "mid");
                break;
            case 2:
                adParams.put("showAt", "end");
                break;
        }
        new AdManager(this, adParams);
    }

    public void showInnerActiveFullScreenAd() {
        System.out.println("IADView.displayInterstitialAd()");
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        Hashtable adParams = new Hashtable();
        adParams.put("zoneId", "YOUR_ZONE_ID");
        adParams.put("showAt", "end");
        new AdManager(this, adParams);
        // destroyApp has an empty body here, so exit does not end the MIDlet; quitApp is the path
        // that calls notifyDestroyed.
        destroyApp(true);
    }


    public static void quitApp() {
        try {
            instance.destroyApp(true);
            instance.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void staticPauseApp() {
        instance.pauseApp();
    }

    // Callback when an ad is received.
    public void inneractiveOnReceiveAd() {
        System.out.println("inneractive sample application - inneractiveOnReceiveAd event occurs");
    }

    // Callback when an ad could not be received; the game is shown again.
    public void inneractiveOnFailedToReceiveAd() {
        resumeMainApp();
        System.out.println("inneractive sample application - inneractiveOnFailedToReceiveAd event occurs");
    }

    // Callback when the ad is clicked.
    public void inneractiveOnClickAd() {
        System.out.println("inneractive sample application - inneractiveOnClickAd event occurs");

    }

    // Callback when the ad is skipped; the game is shown again.
    public void inneractiveOnSkipAd() {
        resumeMainApp();
        System.out.println("inneractive sample application - inneractiveOnSkipAd event occurs");
    }

    // Callback when a default ad is received.
    public void inneractiveOnReceiveDefaultAd() {
        System.out.println("inneractive sample application - inneractiveOnReceiveDefaultAd event occurs");
    }

    public void constructorMainApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        // Fetches the display without making the canvas current, unlike startMainApp and
        // resumeMainApp.
        display = Display.getDisplay(instance);
    }

    public void startMainApp() {
        if (canvas == null) {
            canvas = new GameCanvas(instance);
        }
        display = Display.getDisplay(instance);
        display.setCurrent(canvas);
    }

    // Shows the game canvas again after an ad.
    public void resumeMainApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        display = Display.getDisplay(instance);
        display.setCurrent(canvas);
    }


    public void vibrate() {

        // Vibrates for 300 ms only when the menu's vibrate option is on; display must already have
        // been set by one of the MainApp methods. The retry sits outside any try, so a second
        // failure reaches the caller.
        if (canvas.menuScreen.vibrateOn) {
            try {
                display.vibrate(300);
            } catch (Exception e) {
                display.vibrate(300);
            }
        }

    }


    public void getHighScores() {
        try {
            RecordStore store = RecordStore.openRecordStore("SCORE", true);
            // A new store gets one 4-byte zero record, which becomes record 1; resetHighScore
            // later overwrites that record by id.
            if (store.getNumRecords() == 0) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                dataStream.writeInt(0);
                dataStream.flush();
                dataStream.close();
                byte data[] = byteStream.toByteArray();
                byteStream.close();
                store.addRecord(data, 0, data.length);
            } else {
                // read from the last record down, so the first record's score is kept
                for (int recordId = store.getNextRecordID() - 1; recordId > 0; --recordId) {
                    byte record[] = store.getRecord(recordId);
                    ByteArrayInputStream byteInput = new ByteArrayInputStream(record, 0, record.length);
                    DataInputStream dataInput = new DataInputStream(byteInput);
                    highScore = dataInput.readInt();
                    dataInput.close();
                }

            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void resetHighScore() {
        try {
            RecordStore store = RecordStore.openRecordStore("SCORE", true);
            // The 60 is only an initial capacity; DataOutputStream writes the int as 4 big-endian
            // bytes.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            highScore = 0;
            dataStream.writeInt(0);
            dataStream.flush();
            dataStream.close();
            byte data[] = byteStream.toByteArray();
            byteStream.close();
            // Needs record 1 to exist; if it does not, setRecord throws and the exception is
            // swallowed, though highScore is already 0 in memory.
            store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the current highScore into every record the store holds. Any exception ends the loop
     * silently.
     */
    public void setHighScore() {
        try {
            RecordStore store = RecordStore.openRecordStore("SCORE", true);
            // Covers the same id range as getHighScores, so both methods agree on which records
            // hold the score.
            for (int recordId = 1; recordId < store.getNextRecordID(); ++recordId) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                dataStream.writeInt(highScore);
                dataStream.flush();
                dataStream.close();
                byte data[] = byteStream.toByteArray();
                byteStream.close();
                store.setRecord(recordId, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }


}
