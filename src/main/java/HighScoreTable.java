import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local high scores: five kept in a RecordStore and shown best first, and a sixth slot where a
 * new entry goes while prepare puts it in order.
 */
class HighScoreTable {

    static final String STORE = "highscores";

    static String[] names = {"", "", "", "", "", ""};
    static int[] scores = new int[6];

    /** Reads the five kept entries; with nothing saved yet the slots stay as they are. */
    static void loadScores(String[] names, int[] scores) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(
                            new ByteArrayInputStream(store.getRecord(1)));
                    for (int i = 0; i < 5; i++) {
                        names[i] = in.readUTF();
                        scores[i] = in.readInt();
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Exception caught in loading scores " + e);
        }
    }

    /** Puts all six slots in order, best first. */
    static void prepare(String[] names, int[] scores) {
        for (int i = 1; i < scores.length; i++) {
            for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
                int score = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = score;
                String name = names[j];
                names[j] = names[j - 1];
                names[j - 1] = name;
            }
        }
    }

    /** Keeps the five best entries in the store. */
    static void saveScores(String[] names, int[] scores) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 5; i++) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, record, 0, record.length);
                } else {
                    store.addRecord(record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Exception caught in saving scores " + e);
        }
    }
}
