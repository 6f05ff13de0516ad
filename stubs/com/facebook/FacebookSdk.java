// Plain stand-in for the Facebook SDK, written for this project (not the real one): it talks to no
// server and only remembers which logging behaviours were turned on.
package com.facebook;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FacebookSdk {
    private static final Set<LoggingBehavior> loggingBehaviors = new CopyOnWriteArraySet<>();

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
