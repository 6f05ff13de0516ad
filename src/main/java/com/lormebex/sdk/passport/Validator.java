/*
 * Argument checks that throw a NullPointerException naming the null argument.
 */
package com.lormebex.sdk.passport;

final class Validator {

    private Validator() {
    }

    static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
