// Stands in for AndroidX sqlite's SupportSQLiteStatement, under its shrunk name.
package database;

public interface SqlStatement extends SqlProgram {
    long executeInsert();

    int executeUpdateDelete();
}
