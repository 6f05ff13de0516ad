// Plain stand-in for the Facebook SDK's LoggingBehavior, written for this project (not the real
// one): only the behaviour the project turns on.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
