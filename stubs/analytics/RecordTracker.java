// Stand-in for the event tracker behind MainActivity.recordEvent: keeps the events it is given.
package analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordTracker {
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void recordEvent(String name) {
        events.add(name);
    }
}
