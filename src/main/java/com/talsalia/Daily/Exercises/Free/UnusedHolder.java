/*
 * Declares an empty final class with no members or behavior.
 */
package com.talsalia.Daily.Exercises.Free;

public final class UnusedHolder {
}
