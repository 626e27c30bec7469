// Stand-in for the Facebook Android SDK's HttpMethod: the Graph request method (null means GET).
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here; the SDK also has POST and DELETE.
     */
    GET
}
