/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lormebex.sdk.ui;

class Placeholder {
}
