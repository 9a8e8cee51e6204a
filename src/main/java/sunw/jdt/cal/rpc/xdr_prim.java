/*
 * Builds every fixed-size XDR type on one unsigned 4-byte word in big-endian order. Subclasses
 * supply only the opaque byte reads and writes. Signed ints, longs, enums and booleans all narrow
 * or widen through that word, so every type here occupies exactly 4 bytes on the wire.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/**
 * The 4-byte XDR primitives, in network byte order, built on the opaque reads and writes of
 * <code>xdr_basic</code>.
 * @see xdr_basic
 */
public abstract class xdr_prim {

	/**
	 * Reused by every read, so no buffer is allocated per word; nu4tol consumes it before the next
	 * read.
	 */
	private final byte[] inword = new byte[4];

	/** Read array of opaque bytes into the given array. */
	public abstract byte[] xdrin_opaque(int len, byte[] buf) throws IOException;

	/** Write array of opaque bytes. */
	public abstract void xdrout_opaque(byte[] buf) throws IOException;

	/** Network order 4 bytes to an unsigned value. */
	public static long nu4tol(byte[] b) {
		// Masking each byte with 0xffL stops sign extension: bytes ff 00 00 01 give 4278190081,
		// not a negative number.
		return ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
	}

	public long xdrin_u_int() throws IOException {
		return nu4tol(xdrin_opaque(4, inword));
	}

	public void xdrout_u_int(long val) throws IOException {
		byte[] outword = new byte[4]; // not a field: flushbuf writes its record mark through here
		// Only the low 32 bits of val are written, so 4294967296 goes out as 00 00 00 00.
		outword[0] = (byte)(val >>> 24);
		outword[1] = (byte)(val >>> 16);
		outword[2] = (byte)(val >>> 8);
		outword[3] = (byte)val;
		xdrout_opaque(outword);
	}

	public int xdrin_int() throws IOException {
		// Narrowing keeps the bit pattern, so 4294967295 reads back as -1.
		return (int)xdrin_u_int();
	}

	public void xdrout_int(int val) throws IOException {
		// The int widens with sign extension, but only the low 32 bits are written, so -1 goes out
		// as ff ff ff ff.
		xdrout_u_int(val);
	}

	/** An XDR long is 4 bytes. */
	public int xdrin_long() throws IOException {
		return xdrin_int();
	}

	public void xdrout_long(int val) throws IOException {
		xdrout_int(val);
	}

	public long xdrin_u_long() throws IOException {
		return xdrin_u_int();
	}

	public void xdrout_u_long(long val) throws IOException {
		xdrout_u_int(val);
	}

	public boolean xdrin_bool() throws IOException {
		return xdrin_int() != 0;
	}

	public void xdrout_bool(boolean val) throws IOException {
		// Writes exactly 1 for true and 0 for false.
		xdrout_int(val ? 1 : 0);
	}

	public int xdrin_enum() throws IOException {
		return xdrin_int();
	}

	public void xdrout_enum(int val) throws IOException {
		xdrout_int(val);
	}
}
