package info.collide.xml.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads text encoded with a 64-character alphabet (A-Z, a-z, 0-9, '/', '+')
 * and decodes it into bytes.
 */
public class HexReader extends BufferedReader {

	/** mapping for decoding */
	protected static final byte[] BIN = new byte[256];

	/** buffer for the String encoding the whole data */
	protected StringBuffer buffer;

	/** number of bytes that can be read from stream */
	protected int available;

	/* bits left over from the previous character, shifted into place */
	protected byte pending;

	/* number of pending bits: 2, 4, or 0 for none */
	protected int bits_pending;

	/** next index of byte in buffer to be read */
	protected int index;
	static {
		BIN['A'] = 00;
		BIN['B'] = 01;
		BIN['C'] = 02;
		BIN['D'] = 03;
		BIN['E'] = 04;
		BIN['F'] = 05;
		BIN['G'] = 06;
		BIN['H'] = 07;
		BIN['I'] = 8;
		BIN['J'] = 9;
		BIN['K'] = 10;
		BIN['L'] = 11;
		BIN['M'] = 12;
		BIN['N'] = 13;
		BIN['O'] = 14;
		BIN['P'] = 15;
		BIN['Q'] = 16;
		BIN['R'] = 17;
		BIN['S'] = 18;
		BIN['T'] = 19;
		BIN['U'] = 20;
		BIN['V'] = 21;
		BIN['W'] = 22;
		BIN['X'] = 23;
		BIN['Y'] = 24;
		BIN['Z'] = 25;
		BIN['a'] = 26;
		BIN['b'] = 27;
		BIN['c'] = 28;
		BIN['d'] = 29;
		BIN['e'] = 30;
		BIN['f'] = 31;
		BIN['g'] = 32;
		BIN['h'] = 33;
		BIN['i'] = 34;
		BIN['j'] = 35;
		BIN['k'] = 36;
		BIN['l'] = 37;
		BIN['m'] = 38;
		BIN['n'] = 39;
		BIN['o'] = 40;
		BIN['p'] = 41;
		BIN['q'] = 42;
		BIN['r'] = 43;
		BIN['s'] = 44;
		BIN['t'] = 45;
		BIN['u'] = 46;
		BIN['v'] = 47;
		BIN['w'] = 48;
		BIN['x'] = 49;
		BIN['y'] = 50;
		BIN['z'] = 51;
		BIN['0'] = 52;
		BIN['1'] = 53;
		BIN['2'] = 54;
		BIN['3'] = 55;
		BIN['4'] = 56;
		BIN['5'] = 57;
		BIN['6'] = 58;
		BIN['7'] = 59;
		BIN['8'] = 60;
		BIN['9'] = 61;
		BIN['/'] = 62;
		BIN['+'] = 63;
	}

	/**
	 * Initialize decoder
	 * @param in Reader to take the input from
	 */
	public HexReader(Reader in) {
		super(in);
	}

	/**
	 * Initialize the stream in case it was not initialized yet. Takes the data
	 * into a buffer for stream usage.
	 *
	 * @return number of bytes that can be read from the stream
	 * @throws IOException
	 *             If reading from the underlying Reader is not possible
	 */
	public int available() throws IOException {
		if (buffer == null) {
			prepareBuffer();
		}
		return available;
	}

	/**
	 * Reads the whole input once, dropping line breaks, before any bytes are decoded.
	 */
	private void prepareBuffer() throws IOException {
		buffer = new StringBuffer();
		String line;
		do {
			line = readLine();
			if (line != null) {
				buffer.append(line);
			}
		}
		while (line != null);
		// Every 4 characters carry 3 bytes, e.g. 8 characters give 6 bytes; trailing characters
		// that don't make a full byte are dropped.
		available = buffer.length() * 3 / 4;
	}

	/**
	 * Always fills the whole array and returns its length; asking for more than available() runs
	 * past the buffer and throws StringIndexOutOfBoundsException.
	 */
	public int read(byte[] b) throws IOException {
		if (buffer == null) {
			prepareBuffer();
		}
		for (int i = 0; i < b.length; i++) {
			switch (bits_pending) {
			case 0:
				//get 6bit + 2bit pending
				b[i] = (byte) (BIN[buffer.charAt(index++)] << 2);
				b[i] |= (byte) ((BIN[buffer.charAt(index)] & 0x30) >> 4);
				pending = (byte) ((BIN[buffer.charAt(index++)] & 0x0f) << 4);
				bits_pending = 4;
				break;
			case 2:
				//2bit pending & 6bit = byte
				b[i] = pending;
				b[i] |= (byte) ((BIN[buffer.charAt(index++)] & 0x3f));
				pending = 0;
				bits_pending = 0;
				break;
			case 4:
				//4bit pending & 4bit = byte
				b[i] = pending;
				// The next character gives 4 bits to finish this byte and leaves its low 2 bits
				// pending for the following byte.
				b[i] |= (byte) ((BIN[buffer.charAt(index)] & 0x3c) >> 2);
				pending = (byte) ((BIN[buffer.charAt(index++)] & 0x03) << 6);
				bits_pending = 2;
				break;
			}
		}
		available -= b.length;
		return b.length;
	}
}
