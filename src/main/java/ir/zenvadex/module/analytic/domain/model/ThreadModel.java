/*
 * Copies a thread's id, name, priority and its alive, daemon and interrupted flags at construction
 * time. toModel hands these values to a thread request model unchanged, including any values that
 * stayed null.
 */
package ir.zenvadex.module.analytic.domain.model;

import ir.zenvadex.data.model.AnalyticEventValueThreadRequestModel;
import ir.zenvadex.helper.DebugHelper;

import java.io.Serializable;

public final class ThreadModel implements Serializable {

    private static final String TAG = ThreadModel.class.getSimpleName();
    Long id;
    String name;
    Integer priority;
    Boolean alive;
    Boolean daemon;
    Boolean interrupted;

    /**
     * If any getter throws, including the NullPointerException from a null thread, the error is
     * logged. Fields assigned before the failure keep their values and the rest stay null.
     */
    public ThreadModel(Thread thread) {

        try {
            this.id = thread.getId();
            this.priority = thread.getPriority();
            this.name = thread.getName();
            this.alive = thread.isAlive();
            this.daemon = thread.isDaemon();
            this.interrupted = thread.isInterrupted();
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

    }

    public AnalyticEventValueThreadRequestModel toModel() {

        AnalyticEventValueThreadRequestModel model = new AnalyticEventValueThreadRequestModel();

        model.setAlive(alive);
        model.setDaemon(daemon);
        model.setId(id);
        model.setInterrupted(interrupted);
        model.setName(name);
        model.setPriority(priority);

        return model;
    }

}
