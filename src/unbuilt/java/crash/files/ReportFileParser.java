/*
 * Maps a File to an Optional report. The file's text is parsed as JSON, and any read or parse
 * failure yields Optional.empty() instead of an exception.
 */
package crash.files;

import android.util.JsonReader;

import report.CrashReport;
import report.json.ReportJson;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Optional;
import java.util.function.Function;

public final class ReportFileParser implements Function {
    @Override
    public final Object apply(Object o) {
        File file = (File) o;
        try {
            String json = ReportFiles.readTextFile(file);

            CrashReport report;
            try (JsonReader reader = new JsonReader(new StringReader(json))) {
                report = ReportJson.parseReport(reader);
            } catch (IllegalStateException e) {
                // Wrapping turns a parser state error into an IOException, so the outer catch
                // treats it like a read failure.
                throw new IOException(e);
            }

            return Optional.of(report);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
