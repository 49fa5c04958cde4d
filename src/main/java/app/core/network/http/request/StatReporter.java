/*
 * Reports a timing in milliseconds under a result label and a key.
 */
package app.core.network.http.request;

public interface StatReporter {
    public void report(String res, String key, double ms);
}
