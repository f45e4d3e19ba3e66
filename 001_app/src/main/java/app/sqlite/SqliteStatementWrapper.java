/*
 * Extends the binding wrapper with SQLiteStatement's execute calls to satisfy
 * database.SqlStatement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import database.SqlStatement;

class SqliteStatementWrapper extends SqliteProgramWrapper implements SqlStatement {
    /**
     * This field holds the statement as a SQLiteStatement because the superclass keeps only the
     * SQLiteProgram view.
     */
    private final SQLiteStatement statement;
    SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }
    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
