/*
 * Holds one stack frame in Serializable form and converts a list of them into request models for
 * the analytic event.
 */
package ir.zenvadex.module.analytic.domain.model;

import ir.zenvadex.data.model.AnalyticEventValueStackTraceRequestModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable snapshot of one stack frame.
 */
public class StackTraceElementModel implements Serializable {
    String className;
    String methodName;
    String fileName;
    int lineNumber;

    public StackTraceElementModel(StackTraceElement element) {
        this.className = element.getClassName();
        this.methodName = element.getMethodName();
        // The file name can be null, and the line number is negative when unknown or native, for
        // example -2.
        this.fileName = element.getFileName();
        this.lineNumber = element.getLineNumber();
    }

    /**
     * Keeps list order, one request model per frame. A null list throws.
     */
    public static List<AnalyticEventValueStackTraceRequestModel> toModelList(List<StackTraceElementModel> list) {
        List<AnalyticEventValueStackTraceRequestModel> result = new ArrayList<>();
        for (StackTraceElementModel item : list) {
            AnalyticEventValueStackTraceRequestModel model = new AnalyticEventValueStackTraceRequestModel();
            model.setClassName(item.className);
            model.setMethodName(item.methodName);
            model.setFileName(item.fileName);
            model.setLineNumber(item.lineNumber);
            result.add(model);
        }
        return result;
    }
}
