package sdk.core.feature.task.handler;

/** Host-supplied task runner kept in the activation config. */
public interface TaskHandler {
}
