// Stand-in for a Play Games saved-game snapshot, opened by name: keeps the bytes last written to it.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private byte[] content = new byte[0];

    /** The bytes last written; empty when none were. */
    public byte[] readFully() {
        return content.clone();
    }

    public void writeBytes(byte[] content) {
        // Kept at once, with no commit as Play Games needs.
        this.content = content.clone();
    }
}
