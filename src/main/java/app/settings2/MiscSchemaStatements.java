package app.settings2;

import com.lanrilor.sdk.context.SDKContext;

/**
 * SQL of the SCEP enrolment info table (scepEnrollmentInfoTable) of the secure database: one row
 * per certificate identifier whose SCEP enrolment is pending, with its enrolment details.
 */
public class MiscSchemaStatements {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS scepEnrollmentInfoTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT NOT NULL UNIQUE, enrollmentInfo TEXT NOT NULL);";

    public static final String UPGRADE_TABLE = CREATE_TABLE;

    public static final String[] ALTER_STATEMENTS = {};

    /** The Koin graph makes one per SDK context; the statements are the same for all. */
    public MiscSchemaStatements(SDKContext sdkContext) {
    }
}
