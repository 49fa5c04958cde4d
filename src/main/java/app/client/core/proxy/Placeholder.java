/*
 * Declares an empty final class with no fields or methods.
 */
package app.client.core.proxy;

public final class Placeholder {}
