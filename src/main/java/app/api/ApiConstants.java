/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package app.api;

public final class ApiConstants {
}
