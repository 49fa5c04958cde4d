package sdk.core.feature.task.handler;

/** Host-supplied request helper kept in the activation config. */
public interface RequestHelper {
}
