/*
 * Keeps a rolling text log of report lines in a "compliance_reports" folder under the app's
 * private files directory, using "currentReport.txt" and "archive.txt". writeReport appends one
 * payload per call. Once the current file holds 29 or more lines, it first moves that file to the
 * archive, replacing any older archive. readReport returns the current file's lines and adds the
 * archive's lines when the current file is short, and clearReports deletes the folder. The app
 * context comes from ComplianceManager when the object is constructed.
 */
package compliance;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;


public final class ComplianceReportFiles {
    private final Context appContext;

    public ComplianceReportFiles(){
        // Throws NullPointerException if the manager has no context yet, so this object can be
        // created only after that context is set.
        this.appContext = Objects.requireNonNull(ComplianceManager.INSTANCE.getAppContext());
    }

    public final boolean hasReport(){
        final File reportDir = new File(appContext.getFilesDir(), "compliance_reports");
        final File currentReport = new File(reportDir,"currentReport.txt");
        // Both the folder and the current file must exist; an archive alone does not count as a
        // report.
        return reportDir.exists() && currentReport.exists();
    }
    /**
     * Returns the current file's lines in order, followed by the archive's lines. A missing folder
     * or current file yields an empty list even if an archive exists.
     */
    public final List<String> readReport() throws FileNotFoundException {
        List<String> result = new ArrayList<String>();
        final File reportDir = new File(appContext.getFilesDir(), "compliance_reports");
        final File currentReport = new File(reportDir,"currentReport.txt");
        if (reportDir.exists() && currentReport.exists()) {
            // calculate the number of entries already in the current file
            int numEntries = 1;
            BufferedReader currentReportReader = new BufferedReader(new InputStreamReader(new FileInputStream(currentReport), kotlin.text.Charsets.UTF_8));
            try {
                kotlin.sequences.Sequence<String> lines = kotlin.io.TextStreamsKt.lineSequence(currentReportReader);
                ComplianceLogger.logVerbose(ComplianceLogger.INSTANCE,"ReportFileUtils","uses lines", null, 4, null);
                // numEntries starts at 1 and grows by one per line, so it ends at the line count
                // plus one.
                for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
                    result.add((String) iterator.next());
                    numEntries++;
                }
            } catch (Throwable e) {
                // closeFinally closes the reader, attaching any close failure to e as suppressed,
                // and then e is rethrown; on the normal path the reader is closed with no cause.
                kotlin.io.CloseableKt.closeFinally(currentReportReader, e);
                throw e;
            }
            kotlin.io.CloseableKt.closeFinally(currentReportReader, null);
            // Example: a current file of 27 lines leaves numEntries at 28, so the archive is
            // appended; 28 lines give 29 and the archive is skipped.
            if (numEntries < 29){
                // if the number of entries is not enough, read the archive
                File archive = new File(reportDir, "archive.txt");
                if (archive.exists()) {
                    BufferedReader archiveReports = new BufferedReader(new InputStreamReader(new FileInputStream(archive), kotlin.text.Charsets.UTF_8));
                    try {
                        // Every line of the archive is read.
                        Iterator entriesFromArchive =
                                kotlin.io.TextStreamsKt.lineSequence(archiveReports).iterator();
                        while (entriesFromArchive.hasNext()) {
                            result.add((String) entriesFromArchive.next());
                        }
                    } catch (Throwable e) {
                        kotlin.io.CloseableKt.closeFinally(archiveReports, e);
                        throw e;
                    }
                    kotlin.io.CloseableKt.closeFinally(archiveReports, null);
                }
            }
        }
        return result;
    }
    /**
     * Each file directly inside the folder is deleted before the folder, because File.delete
     * removes only an empty directory; failed deletes are ignored.
     */
    public final void clearReports(){
        final File reportDir = new File(appContext.getFilesDir(), "compliance_reports");
        if (reportDir.exists()){
            ComplianceLogger.logInfoDefault(ComplianceLogger.INSTANCE,"ReportFileUtils", "Report folder exists", null, 4, null);
            for (File innerFile : reportDir.listFiles()){
                innerFile.delete();
            }
        }
        reportDir.delete();
    }

    public final void writeReport(
            final String payload
    ){
        try {
            // Empty or whitespace-only payloads are dropped without touching the disk.
            if (kotlin.text.StringsKt.isBlank(payload)){
                return;
            }
            final File reportDir = new File(appContext.getFilesDir(), "compliance_reports");
            if (!reportDir.exists()) {
                reportDir.mkdirs();
            }
            File currentReport = new File(reportDir,"currentReport.txt");
            // The file must exist so the reader below can open it; nothing happens if it already
            // exists.
            currentReport.createNewFile();
            // Determine number of records in the current file
            try (BufferedReader currentReportReader = new BufferedReader(new InputStreamReader(new FileInputStream(currentReport), kotlin.text.Charsets.UTF_8))){
                int numEntries = kotlin.sequences.SequencesKt.count(kotlin.io.TextStreamsKt.lineSequence(currentReportReader));
                // Example: with 29 lines present, the file is renamed to archive.txt, and the
                // append below creates a new currentReport.txt holding this payload. With one-line
                // payloads, each archive therefore holds 29 lines.
                if (numEntries >= 29){
                    File archive = new File(reportDir,"archive.txt");
                    if (archive.exists()){
                        // The previous archive is discarded, so only the latest rotated batch is
                        // kept.
                        archive.delete();
                    }
                    currentReport.renameTo(archive);
                }
            }
            ComplianceLogger.logVerbose(ComplianceLogger.INSTANCE,"ReportFileUtils","write result to file", null, 4, null);
            // The trailing newline makes each payload end as a line, which the count above relies
            // on.
            kotlin.io.FilesKt.appendText(currentReport, payload + "\n", kotlin.text.Charsets.UTF_8);
        } catch (Throwable thrown) {
            // Any failure, including checked IOExceptions, reaches the caller unchanged even
            // though none is declared.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }

}
