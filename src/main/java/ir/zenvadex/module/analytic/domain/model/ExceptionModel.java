/*
 * Takes a snapshot of a throwable for analytics: its message, the part of its toString before the
 * first colon, its stack frames, an optional thread and its chain of causes. Each cause becomes a
 * nested ExceptionModel without a thread. toModel walks this tree recursively and fills the
 * matching request model at each level, passing through nulls wherever a part was not captured.
 */
package ir.zenvadex.module.analytic.domain.model;

import ir.zenvadex.data.model.AnalyticEventValueExceptionRequestModel;
import ir.zenvadex.helper.DebugHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExceptionModel implements Serializable {

    static final String TAG = ExceptionModel.class.getSimpleName();
    ThreadModel thread;
    String detailMessage;
    String detailTitle;
    List<StackTraceElementModel> stackTtace;
    ExceptionModel cause;

    /**
     * thread may be null, and the recursive calls for causes always pass null. throwable must not
     * be null, because the getCause call below sits outside any try.
     */
    public ExceptionModel(Thread thread, Throwable throwable) {

        if (thread != null)
            this.thread = new ThreadModel(thread);


        // If anything here throws, the message and title fields stay null and the error is
        // ignored.
        try {
            this.detailMessage = throwable.getMessage();
            // For "java.lang.IllegalStateException: bad" this keeps
            // "java.lang.IllegalStateException"; a message that contains colons does not affect
            // the title.
            this.detailTitle = throwable.toString().split(":")[0];
            DebugHelper.d(TAG, detailTitle);
        } catch (Exception e) {
        }


        // If copying the stack fails partway, the list keeps the frames already added.
        try {
            if (throwable.getStackTrace() != null) {
                this.stackTtace = new ArrayList<>();
                for (StackTraceElement item : throwable.getStackTrace())
                    stackTtace.add(new StackTraceElementModel(item));
            }
        } catch (Exception e) {
        }
        // Recurses down the cause chain, so the depth of the model equals the number of nested
        // causes.
        if (throwable.getCause() != null)
            cause = new ExceptionModel(null, throwable.getCause());


    }


    public AnalyticEventValueExceptionRequestModel toModel() {

        AnalyticEventValueExceptionRequestModel model = new AnalyticEventValueExceptionRequestModel();
        model.setDetailMessage(detailMessage);
        model.setDetailTitle(detailTitle);
        model.setThread(thread != null ? thread.toModel() : null);
        model.setStackTrace(stackTtace == null ? null : StackTraceElementModel.toModelList(stackTtace));
        model.setCause(cause != null ? cause.toModel() : null);

        return model;
    }
}
