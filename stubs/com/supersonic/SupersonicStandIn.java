// Stand-in for the Supersonic ad service (offer wall, reward video), which is not rebuilt here:
// nothing is available unless a test's own call makes it so.
package com.supersonic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SupersonicStandIn {
    private final Set<String> available = new HashSet<String>();
    public final List<String> shown = new ArrayList<String>();

    public void setAvailable(String placement) {
        available.add(placement);
    }

    /** Shows the placement when available and records it. */
    public boolean show(String placement) {
        return available.contains(placement) && shown.add(placement);
    }
}
