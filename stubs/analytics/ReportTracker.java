// Stand-in for the event tracker behind MainActivity.reportEvent: keeps the events it is given.
package analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportTracker {
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void reportEvent(String name) {
        events.add(name);
    }
}
