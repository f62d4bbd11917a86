/*
 * Rebuilds the stored Event so that its application's execution carries the given Signal. Every
 * other execution field is copied over unchanged, and new Application and Event objects are
 * produced through their builders.
 */
package crash.files;

import report.AppExitInfo;
import report.Application;
import report.ApplicationBuilder;
import report.ApplicationData;
import report.Event;
import report.EventBuilder;
import report.ExceptionInfo;
import report.Execution;
import report.ExecutionMetadata;
import report.Signal;

import textutil.Strings;

import java.util.List;
import java.util.function.Function;

public final class ReportBuilderFunction implements Function {

    public final Event source;

    public ReportBuilderFunction(Event value) {
        this.source = value;
    }

    @Override
    public final Object apply(Object input) {
        Signal signal = (Signal) input;

        Event currentSource = source;

        EventBuilder builder = currentSource.toBuilder();

        Application app = currentSource.app;

        ApplicationBuilder appBuilder = app.toBuilder();

        // Assumes the application is an ApplicationData holding an Execution; any other type fails
        // with ClassCastException.
        Execution execution = (Execution) ((ApplicationData) app).execution;
        List threads = execution.threads;
        ExceptionInfo exception = execution.exception;
        AppExitInfo appExitInfo = execution.appExitInfo;
        ExecutionMetadata metadata = execution.metadata;
        List binaries = execution.binaries;

        // A null binaries list stops the rebuild with an IllegalStateException that names binaries
        // as missing, and the new execution is never built.
        if (binaries == null) {
            StringBuilder missing = new StringBuilder();
            missing.append(" binaries");

            throw new IllegalStateException(Strings.concat("Missing required properties:", missing));
        } else {
            // Only the signal is replaced; threads, exception, exit info, metadata and binaries
            // are passed through as read above.
            appBuilder.execution = new Execution(threads, exception, appExitInfo, signal, metadata, binaries);

            // The application must be built and set before the event is built, or the event would
            // keep the old execution.
            builder.app = appBuilder.build();

            return builder.build();
        }
    }
}
