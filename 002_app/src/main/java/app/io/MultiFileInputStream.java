/*
 * Joins the bytes of the files from an enumeration into one stream, with at most one file open at
 * a time. The constructor opens the first file. Both read methods move to the next file when the
 * current one runs out, and they report end of stream only when no files are left.
 */
package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

/**
 * Reads the files of an enumeration one after another as a single stream.
 */
public final class MultiFileInputStream extends InputStream {
    /**
     * The enumeration is raw, so each element is cast to File when it is opened, and an element of
     * any other type throws ClassCastException.
     */
    private final Enumeration files;
    /**
     * Null means every file has been read or the stream has been closed, and both read methods
     * then return -1.
     */
    private InputStream current;

    public MultiFileInputStream(Enumeration files) throws IOException {
        this.files = files;
        this.openNext();
    }

    /**
     * The current file is closed before it is replaced, so earlier files are not left open.
     */
    final void openNext() throws IOException {
        if (this.current != null) {
            this.current.close();
        }

        this.current = this.files.hasMoreElements() ? new FileInputStream((File)this.files.nextElement()) : null;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        if (this.current != null) {
            this.current.close();
            this.current = null;
        }

    }

    @Override
    public final int read() throws IOException {
        while(true) {
            if (this.current != null) {
                int value;
                // An empty file returns -1 at once and the loop moves on, so files of 0 and 3
                // bytes give the second file's first byte.
                if ((value = this.current.read()) == -1) {
                    this.openNext();
                    continue;
                }

                return value;
            }

            return -1;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        // This check comes before the argument checks, so bad arguments after end of stream return
        // -1 instead of throwing.
        if (this.current == null) {
            return -1;
        } else {
            Objects.requireNonNull(buffer);
            if (offset >= 0 && length >= 0 && length <= buffer.length - offset) {
                if (length == 0) {
                    return 0;
                } else {
                    do {
                        int count;
                        // One call never fills the buffer from two files, so a short count can
                        // come back while later files still hold data.
                        if ((count = this.current.read(buffer, offset, length)) > 0) {
                            return count;
                        }

                        this.openNext();
                    } while(this.current != null);

                    return -1;
                }
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
    }
}
