/*
 * Callback for a click on a text span; returns a boolean result.
 */
package app.core.ui.widget.text.span.listener;

public interface SpanClickListener {
    boolean onSpanClick(String span);
}
