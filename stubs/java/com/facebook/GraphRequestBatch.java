// Stand-in for the Facebook Android SDK's GraphRequestBatch: runs its requests in order, each
// answering its own callback on the main looper.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class GraphRequestBatch {
    private final List<GraphRequest> requests = new ArrayList<>();

    public boolean add(GraphRequest request) {
        return requests.add(request);
    }

    /** Executes asynchronously. */
    public void executeAsync() {
        GraphRequest.runOnMain(new ArrayList<>(requests));
    }
}
