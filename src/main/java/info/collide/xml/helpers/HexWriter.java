package info.collide.xml.helpers;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Encodes bytes as text with the 64-character alphabet HexReader decodes
 * (A-Z, a-z, 0-9, '/', '+'): every 3 bytes give 4 characters, without
 * padding. The text is broken into lines of 76 characters, which HexReader
 * skips.
 */
public class HexWriter extends BufferedWriter {

	/** mapping for encoding, the inverse of HexReader.BIN */
	protected static final char[] CHR =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+".toCharArray();

	/** characters per line */
	protected static final int LINE_LENGTH = 76;

	/* bits left over from the previous byte, in the low bits */
	protected int pending;

	/* number of pending bits: 2, 4, or 0 for none */
	protected int bits_pending;

	/* characters written on the current line */
	protected int column;

	/**
	 * Initialize encoder
	 * @param out Writer to put the text out to
	 */
	public HexWriter(Writer out) {
		super(out);
	}

	/**
	 * Encodes the bytes; up to 4 bits of the last byte stay pending until the
	 * next write or flush.
	 */
	public void write(byte[] b) throws IOException {
		// Only write(byte[]) encodes. The inherited write methods pass text straight through and
		// are not counted in column.
		for (int i = 0; i < b.length; i++) {
			// The mask gives 0 to 255. Without it, negative bytes would sign-extend and index
			// outside CHR.
			int v = b[i] & 0xff;
			// Each group of 3 bytes gives 4 characters: 0x4D 0x61 0x6E become 19, 22, 5, 46, which
			// is "TWFu".
			switch (bits_pending) {
			case 0:
				// 6 bits out, 2 bits pending
				put(v >> 2);
				pending = v & 0x03;
				bits_pending = 2;
				break;
			case 2:
				// 2 pending + 4 bits out, 4 bits pending
				put((pending << 4) | (v >> 4));
				pending = v & 0x0f;
				bits_pending = 4;
				break;
			case 4:
				// 4 pending + 2 bits out, then 6 bits out
				put((pending << 2) | (v >> 6));
				put(v & 0x3f);
				pending = 0;
				bits_pending = 0;
				break;
			}
		}
	}

	/**
	 * Writes the pending bits (filled up with zero bits) as a last character,
	 * so the data written so far is complete, and flushes the stream.
	 */
	public void flush() throws IOException {
		if (bits_pending != 0) {
			// The pending bits are filled up to 6 bits: 2 bits shift by 4 and 4 bits shift by 2,
			// so the single byte 0x4D gives "T" then "Q". Flushing mid-stream ends the group, so
			// later bytes encode differently than if they had been written in one go.
			put(pending << (6 - bits_pending));
			pending = 0;
			bits_pending = 0;
		}
		super.flush();
	}

	/**
	 * Writes the pending bits as a last character, then closes the stream.
	 */
	public void close() throws IOException {
		// BufferedWriter.close does not call this class's flush, so pending bits would be lost
		// without this call.
		if (bits_pending != 0) {
			flush();
		}
		super.close();
	}

	private void put(int sixBits) throws IOException {
		// The line break is written before the 77th character, not after the 76th, so the text
		// never ends with a line break.
		if (column == LINE_LENGTH) {
			super.write('\n');
			column = 0;
		}
		super.write(CHR[sixBits]);
		column++;
	}
}
