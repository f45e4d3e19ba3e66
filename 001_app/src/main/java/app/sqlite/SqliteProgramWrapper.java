/*
 * Adapts Android's SQLiteProgram to the database.SqlProgram interface, so shared code can bind
 * parameters without touching Android types. Each method forwards unchanged to the wrapped
 * program.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import database.SqlProgram;

class SqliteProgramWrapper implements SqlProgram {
    private final SQLiteProgram program;
    SqliteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }
    @Override
    public void bindDouble(int index, double newVal) {
        program.bindDouble(index,newVal);
    }

    @Override
    public void bindLong(int index, long newVal) {
        program.bindLong(index,newVal);
    }

    @Override
    public void bindBlob(int index, byte[] newVal) {
        program.bindBlob(index,newVal);
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindString(int index, String newVal) {
        program.bindString(index,newVal);
    }
}
