package cz.norlatix.forecastie.tasks;

/**
 * What a request task ended with: whether the response came, and how its parsing went.
 */
public class TaskOutput {
    public enum TaskResult {SUCCESS, HTTP_ERROR, IO_EXCEPTION}

    TaskResult taskResult;
    ParseResult parseResult;
}
