/*
 * Contract for writing an object's binary form to a byte stream and logging it.
 */
package game;

import java.io.ByteArrayOutputStream;

public interface Exportable {

	public void write(ByteArrayOutputStream out);

	public void log(String pfx);
}
