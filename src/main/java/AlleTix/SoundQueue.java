package AlleTix;

/**
 * SoundQueue is a buffered queue for sound players to listen from 
 */
public final class SoundQueue {
    private int[] commands; // sound command, e.g. start, stop, close
    private int[] arguments;
    private int head;
    private int size;

    /**
     * Initialize the queue data
     */
    public SoundQueue() {
        head = 0;
        size = 0;
        // Ring buffer of 20 entries. head is the oldest entry and size the number waiting.
        commands = new int[20];
        arguments = new int[20];
    }

    /**
     * Places a start command for the specified sound on the queue
     * 
     * @param soundIndex
     *            index of the sound to start
     */
    public final synchronized void enqueue(int soundIndex) {
        // When the queue is full, the new request is dropped silently.
        if (size < 20) {
            if (head + size < 20) {
                // Command 0 means start. The slot wraps, so head 15 with size 7 writes slot 2.
                commands[head + size] = 0;
                arguments[head + size] = soundIndex;
            } else {
                commands[(head + size) - 20] = 0;
                arguments[(head + size) - 20] = soundIndex;
            }

            size++;
        }
        notifyAll();
    }

    /**
     * Gets a command from the queue and puts the thread in wait if the queue is
     * empty
     * 
     * @returns command commands to send to the object
     */
    public final synchronized int[] dequeue() {
        while (size == 0) {
            try {
                // An interrupt is only logged, and the loop keeps waiting until an entry arrives.
                wait();
            } catch (InterruptedException e) {
                System.out
                        .println("Fel vid wait i soundmonitorn: " + e);
            }
        }

        size--;

        // A new array is returned on each call.
        int[] command = new int[2];
        command[0] = commands[head];
        command[1] = arguments[head];

        head++;
        if (head == 20) {
            head = 0;
        }

        return command;
    }
}
