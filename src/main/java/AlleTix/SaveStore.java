package AlleTix;

import javax.microedition.rms.RecordStore;

/**
 * SaveStore defines a RMS manager, which keeps track of writing and reading
 * data to and from the RMS file. It structurally gives the data a better
 * overview.
 */
public final class SaveStore {
    /**
     * Every value is stored as text followed by '¤'. A written string must not contain '¤', or it
     * is read back as several values.
     */
    private StringBuffer buffer;
    private String data;
    private int readPos;

    /**
     * Empties the data
     */
    public final void reset() {
        // Writes throw NullPointerException until reset is called. The same holds again after
        // save, which drops the buffer.
        buffer = new StringBuffer();
    }

    /**
     * Write a int to the stringbuffer
     * 
     * @param n
     *            int to write
     */
    public final void writeInt(int n) {
        buffer.append(n);
        buffer.append('¤');
    }

    /**
     * Write a string to the stringbuffer
     * 
     * @param str
     *            string to write
     */
    public final void writeString(String str) {
        buffer.append(str);
        buffer.append('¤');
    }

    /**
     * Writes a boolean data, which is converted to an int first
     * 
     * @param bool
     *            boolean to write
     */
    public final void writeBoolean(boolean bool) {
        if (bool) {
            writeInt(1);
        } else {
            writeInt(0);
        }
    }

    /**
     * Saves the in-memory data to the RMS file, replacing the data saved before
     * 
     * @param rmsName
     *            name of the record store
     */
    public final void save(String rmsName) {
        RecordStore storage = null;
        try {
            storage = RecordStore.openRecordStore(rmsName, true);

            // getBytes here and the String constructor in load both use the platform default
            // encoding.
            byte[] tempData = buffer.toString().getBytes();
            buffer = null;
            // The one record is replaced in place, so load can always read record 1 and a failed
            // write leaves the data saved before.
            if (storage.getNumRecords() > 0) {
                storage.setRecord(1, tempData, 0, tempData.length);
            } else {
                storage.addRecord(tempData, 0, tempData.length);
            }
        } catch (Exception e) {
            System.out.println("Fel vid skrivning till rms registret: " + e);
        }
        if (storage != null) {
            try {
                storage.closeRecordStore();
            } catch (Exception e) {
                System.out.println("Fel vid stängning av kopplingen till rms registret: " + e);
            }
        }
    }

    /**
     * Reads the RMS file into the in-memory data
     * 
     * @param rmsName
     *            name of the record store
     */
    public final void load(String rmsName) {
        readPos = 0;
        RecordStore storage = null;
        try {
            storage = RecordStore.openRecordStore(rmsName, false);
            // If opening or reading fails, data keeps its previous content and only a message is
            // printed.
            data = new String(storage.getRecord(1));
        } catch (Exception e) {
            System.out.println("Fel vid läsning av rms registret: " + e);
        }

        if (storage != null) {
            try {
                storage.closeRecordStore();
            } catch (Exception e) {
                System.out.println("Fel vid stängning av rms registret: " + e);
            }
        }
    }

    /**
     * Reads the next int from the string data
     * 
     * @return n int being read
     */
    public final int readInt() {
        int startPos = readPos;

        // An empty entry is rejected, so a value written with writeString("") cannot be read back.
        if (data.charAt(startPos) == '¤') {
            throw new IllegalArgumentException(
                    "RMS Datafile Error: Zerosize register entry");
        }

        // Reading past the last terminator throws StringIndexOutOfBoundsException.
        while (data.charAt(readPos) != '¤') {
            readPos++;
        }
        // Skips the terminator so the next read starts at the next value.
        readPos++;

        return Integer.parseInt(data.substring(startPos, readPos - 1));
    }

    /**
     * Reads the next string from the string data
     * 
     * @return str string being read
     */
    public final String readString() {
        int startPos = readPos;

        if (data.charAt(startPos) == '¤') {
            throw new IllegalArgumentException(
                    "RMS Datafile Error: Zerosize register entry");
        }

        while (data.charAt(readPos) != '¤') {
            readPos++;
        }
        readPos++;

        return data.substring(startPos, readPos - 1);
    }

    /**
     * Reads the next boolean data from the string data. The value is
     * represented by an int where 0=false and 1=true.
     * 
     * @return bool boolean data being read
     */
    public final boolean readBoolean() {
        // Any stored value other than 1 reads as false.
        if (readInt() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the read data from the memory
     */
    public final void clearData() {
        data = null;
    }

    /**
     * Determines if the given store exists
     * 
     * @return found true if exists otherwise false
     */
    public static boolean exists(String name) {
        boolean found = false;

        String[] rms = RecordStore.listRecordStores();
        // listRecordStores returns null when the MIDlet has no stores.
        if (rms != null) {
            for (int i = 0; i < rms.length; i++) {
                if (rms[i].equals(name)) {
                    found = true;
                }
            }
        }

        return found;
    }
}
