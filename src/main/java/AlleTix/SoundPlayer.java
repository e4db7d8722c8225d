package AlleTix;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Defines a sound player, which continuously listens from a sound queue of
 * resources to play. The queue gives the player commands and information of the
 * audio data.
 */
public final class SoundPlayer extends Thread {
    private SoundQueue queue;
    private Player[] players;
    private int playerCount;

    /**
     * Initialize the player with the specified queue
     */
    public SoundPlayer(SoundQueue queue, int startSize) {
        this.queue = queue;
        // At most startSize sounds can be loaded. One more loadSound throws
        // ArrayIndexOutOfBoundsException, which is not caught there.
        players = new Player[startSize];
    }

    /**
     * Overrides the run method to allow this class to run in a thread, also is
     * capable of handling various sound queue commands
     */
    public final void run() {
        int[] command;

        // Runs for the life of the thread, blocking in dequeue while the queue is empty.
        for (;;) {
            command = queue.dequeue();

            // command[1] is the player index, in the order sounds were loaded. An index outside 0
            // to 4 throws out of run and ends the thread.
            if (command[0] == 0) {
                try {
                    // Ensures that the player object exists
                    if (players[command[1]] != null) {
                        players[command[1]].start();
                    }
                } catch (MediaException e) {
                    System.out
                            .println("EFWSoundPlayer: Fel vid start av uppspelning: "
                                    + e);
                    System.out.println("Ljudets index: " + command[1]);
                }
            } else if (command[0] == 1) {
                // One failing player aborts the stop loop, so later players are not stopped.
                try {
                    for (int i = 0; i < playerCount; i++) {
                        if (players[i] != null) {
                            players[i].stop();
                        }
                    }
                } catch (MediaException e) {
                    System.out
                            .println("EFWSoundPlayer: Gick inte att stoppa ljudet: "
                                    + e);
                } catch (IllegalStateException e) {
                    System.out
                            .println("EFWSoundPlayer: Gick inte att stoppa ljudet, spelaren är i closed state: "
                                    + e);
                }

            } else if (command[0] == 2) {
                // Ensures that the player object exists
                if (players[command[1]] != null) {
                    // The slot is cleared so later starts are skipped. playerCount is not lowered,
                    // so loadSound does not reuse the slot.
                    players[command[1]].close();
                    players[command[1]] = null;
                }
            } else if (command[0] == 3) {
            }
        }
    }

    /**
     * Loads a wav sound resource into the next free player
     * 
     * @param url
     *            path to the resource file
     */
    public final void loadSound(String url) {
        String type = "audio/x-wav";

        try {
            players[playerCount] = Manager.createPlayer(
                    getClass().getResourceAsStream(url), type);
            // Realizing and prefetching here moves the loading cost out of start.
            players[playerCount].realize();
            players[playerCount].prefetch();
            // Counted only after success, so a failed load leaves this slot to be overwritten by
            // the next call.
            playerCount++;
        } catch (IOException e) {
            System.out.println("Fel vid inläsning av ljud; " + e);
        } catch (MediaException e) {
            System.out.println("Fel vid inläsning av ljud; " + e);
            // The failed player is released and its slot left empty for the next load.
            if (players[playerCount] != null) {
                players[playerCount].close();
                players[playerCount] = null;
            }
        }
    }
}
