/*
 * Declares an empty class with no fields or methods.
 */
package com.quavimex.sandypuzzle.diagnostic;

public class Diag {
}
