/*
 * Contract for any destination that accepts either a text string or a ByteArrayOutputStream of
 * bytes.
 */
package app.command;

import java.io.ByteArrayOutputStream;

public interface DataSink
{
    public void write(String string);
    public void writeStream(ByteArrayOutputStream bytes);
}
