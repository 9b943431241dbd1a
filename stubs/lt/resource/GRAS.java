package lt.resource;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Resource helper of the porting framework (outside code, replaced here): fills a byte array from
 * a stream.
 */
public class GRAS {
	/** Fills buf, looping over short reads; at the end of the stream it stops quietly. */
	public static void read(DataInputStream dis, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = dis.read(buf, off, buf.length - off);
			if (n < 0) {
				return;
			}
			off += n;
		}
	}
}
