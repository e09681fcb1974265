package com.bellator.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Utility class to provide support methods to parse various number types (byte, int, long) in unsigned manners. It provides
 * solutions in various {@link ByteOrder byte order arrangements}.
 * 
 */
public class UnsignedNumberUtil
{
	/**
	 * Both validateIndicies forms share this check, so a negative start is rejected before any
	 * size check.
	 */
	private static void validateIndiciesCommon(int start)
	{
		if (start < 0)
		{
			throw new IllegalArgumentException("Start index cannot be < 0");
		}
	}

	/**
	 * Validates index sizes from an initial starting point to the needed number of bytes to be read/utilized
	 * 
	 * @param buf
	 *            The source buffer
	 * @param start
	 *            The starting point in <I>buf</I>
	 * @param neededBytes
	 *            The number of bytes in <I>buf</I> to be used after <I>start</I> (allowing for that by not including <I>start</I>)
	 * @throws IllegalArgumentException
	 *             upon validation failure
	 */
	private static void validateIndicies(byte[] buf, int start, int neededBytes)
	{
		validateIndiciesCommon(start);

		// A null buf throws NullPointerException here, not IllegalArgumentException.
		if (start > (buf.length - 1))
		{
			throw new IllegalArgumentException("Start index outside array size");
		}

		// neededBytes counts the bytes after start, so start through start + neededBytes must all
		// be valid indices. For example, with a 4-byte array and neededBytes 3, only start 0
		// passes; start 1 would need index 4.
		if ((start + neededBytes) > (buf.length - 1))
		{
			throw new IllegalArgumentException("Not enough bytes to fill array");
		}
	}

	/**
	 * Validates index sizes from an initial starting point to the needed number of bytes to be read/utilized
	 * 
	 * @param buf
	 *            The source buffer
	 * @param start
	 *            The starting point in <I>buf</I>
	 * @param neededBytes
	 *            The number of bytes in <I>buf</I> to be used after <I>start</I> (allowing for that by not including <I>start</I>)
	 * @throws IllegalArgumentException
	 *             upon validation failure
	 */
	private static void validateIndicies(ByteBuffer buf, int start, int neededBytes)
	{
		validateIndiciesCommon(start);

		// Bounds are checked against capacity, not against the limit or the remaining bytes. A
		// read past the limit is left to the ByteBuffer calls that follow.
		if (start > (buf.capacity() - 1))
		{
			throw new IllegalArgumentException("Start index outside array size");
		}

		// For an 8-byte read from a buffer of capacity 8, only start 0 passes, since 0 + 7 is the
		// last index.
		if ((start + neededBytes) > (buf.capacity() - 1))
		{
			throw new IllegalArgumentException("Not enough bytes to fill array");
		}
	}

	/**
	 * Reads the first byte as unsigned
	 * 
	 * @param in
	 *            The <I>byte[]</I> source to pull from
	 * @return The unsigned short form of the byte read
	 */
	public static short readUnsignedByte(byte[] in)
	{
		return readUnsignedByte(in , 0);
	}

	/**
	 * Reads the byte at a specific position as unsigned
	 * 
	 * @param in
	 *            The <I>byte[]</I> source to pull from
	 * @param index
	 *            The index to read from in the array
	 * @return The unsigned short form of the byte read
	 */
	public static short readUnsignedByte(byte[] in , int index)
	{
		// With neededBytes 0, this only checks that index lies in 0 to length - 1.
		validateIndicies(in , index , 0);
		return readUnsignedByte(in[index]);
	}

	/**
	 * Converts a single <I>byte</I> into its unsigned <I>short</I> form
	 * 
	 * @param inByte
	 *            The <I>byte</I> to convert
	 * @return The unsigned short form of the byte
	 */
	public static short readUnsignedByte(byte inByte)
	{
		// The mask removes the sign extension. (byte) -1 gives 255 and (byte) -128 gives 128, so
		// the result is always 0 to 255.
		return (short)(inByte & 0xff);
	}

	/**
	 * Reads a single byte from the <I>byteBuffer</I> source as unsigned, resetting the buffer position afterwards
	 * 
	 * @param byteBuffer
	 *            The {@link ByteBuffer} to read the byte from
	 * @return The unsigned short form of the byte
	 */
	public static short readUnsignedByte(ByteBuffer byteBuffer)
	{
		return readUnsignedByte(byteBuffer , true);
	}

	/**
	 * Reads a single byte from the <I>byteBuffer</I> source as unsigned
	 * 
	 * @param byteBuffer
	 *            The {@link ByteBuffer} to read the byte from
	 * @param resetPosition
	 *            Should the buffer's position be reset after the read?
	 * @return The unsigned short form of the byte
	 */
	public static short readUnsignedByte(ByteBuffer byteBuffer , boolean resetPosition)
	{
		// The check is against remaining, so the byte at position must lie before the limit.
		if (byteBuffer.remaining() < 1)
		{
			throw new IllegalArgumentException("at least one byte must be remaining in buffer");
		}

		int curPosition = byteBuffer.position();
		// The relative get() moves the position on by one. Resetting puts it back, so repeated
		// calls see the same byte.
		short unsignedByte = (short)(byteBuffer.get() & 0xff);

		if (resetPosition)
		{
			byteBuffer.position(curPosition);
		} // end if

		return unsignedByte;
	}

	/**
	 * Reads a single byte at a specific position from the <I>byteBuffer</I> source as unsigned, resetting the buffer position
	 * afterwards
	 * 
	 * @param byteBuffer
	 *            The {@link ByteBuffer} to read the byte from
	 * @param index
	 *            The index to read from
	 * @return The unsigned short form of the byte
	 */
	public static short readUnsignedByte(ByteBuffer byteBuffer , int index)
	{
		return readUnsignedByte(byteBuffer , index , true);
	}

	/**
	 * Reads a single byte at a specific position from the <I>byteBuffer</I> source as unsigned, possibly moving the buffer
	 * position to reflect the new current position
	 * 
	 * @param byteBuffer
	 *            The {@link ByteBuffer} to read the byte from
	 * @param index
	 *            The index to read from
	 * @param resetPosition
	 *            Should the buffer's position be reset after the read?
	 * @return The unsigned short form of the byte
	 */
	public static short readUnsignedByte(ByteBuffer byteBuffer , int index , boolean resetPosition)
	{
		validateIndicies(byteBuffer , index , 0);

		// move up the buffer if we need to
		int curPosition = byteBuffer.position();

		if (index != byteBuffer.position())
		{
			// position(index) throws if index is beyond the limit, even when it passed the
			// capacity check.
			byteBuffer.position(index);
		} // end if

		// Passing false stops the inner read from restoring index. The reset below restores the
		// caller's original position instead.
		short unsignedByte = readUnsignedByte(byteBuffer , false);

		if (resetPosition)
		{
			// Without a reset, the position is left at index + 1.
			byteBuffer.position(curPosition);
		} // end if

		return unsignedByte;
	}

	/**
	 * Reads a single byte from the {@link InputStream} and converts it into its unsigned <I>short</I> form
	 * 
	 * @param is
	 *            The {@link InputStream} to read from
	 * @return The unsigned short form of the byte, or -1 at the end of the stream
	 */
	public static short readUnsignedByte(InputStream is) throws IOException
	{
		// read() gives the byte as 0 to 255 already, and -1 at the end of the stream
		return (short)is.read();
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>int</I> form, assuming the number of bytes passed in all represent the number
	 * to convert. A <I>byte</I> is 8 bits, 4 bytes will translate to an unsigned <I>long</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static long readUnsignedInt(byte[] in , ByteOrder byteOrder)
	{
		// The read starts at index 0. A longer array is allowed, and the bytes after the first
		// four are ignored.
		return readUnsignedInt(in , 0 , byteOrder);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>int</I> form, assuming the number of bytes passed in all represent the number
	 * to convert. A <I>byte</I> is 8 bits. The big-endianess of the <I>in</I>/<I>byteOrder</I> passed in, will result in that
	 * order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The starting point in <I>in</I> to read from
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static long readUnsignedInt(byte[] in , int startIndex , ByteOrder byteOrder)
	{
		// neededBytes 3 requires four bytes from startIndex.
		validateIndicies(in , startIndex , 3);

		// Each byte is widened to long before shifting, so a high byte of 0x80 or more stays
		// positive. FF 00 00 00 big-endian gives 4278190080, not a negative int. Bytes 01 02 03 04
		// give 16909060 big-endian and 67305985 little-endian. Any byteOrder other than
		// BIG_ENDIAN, null included, reads as little-endian.
		long ret = (((long)(in[(byteOrder == ByteOrder.BIG_ENDIAN) ? (startIndex) : (startIndex + 3)] & 0xFF)) << 24)
			| (((long)(in[(byteOrder == ByteOrder.BIG_ENDIAN) ? (startIndex + 1) : (startIndex + 2)] & 0xFF)) << 16)
			| (((long)(in[(byteOrder == ByteOrder.BIG_ENDIAN) ? (startIndex + 2) : (startIndex + 1)] & 0xFF)) << 8)
			| (((long)(in[(byteOrder == ByteOrder.BIG_ENDIAN) ? (startIndex + 3) : (startIndex)] & 0xFF)));

		return ret;
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>int</I> form, assuming the number of bytes passed in all represent the number
	 * to convert. A <I>byte</I> is 8 bits, 4 bytes will translate to an unsigned <I>long</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes. Upon completion of the read, the
	 * position of <I>in</I> is reset to where it was before the read.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static long readUnsignedInt(ByteBuffer in , ByteOrder byteOrder)
	{
		return readUnsignedInt(in , byteOrder , true);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>int</I> form, assuming the number of bytes passed in all represent the number
	 * to convert. A <I>byte</I> is 8 bits, 4 bytes will translate to an unsigned <I>long</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @param resetPosition
	 *            Should the buffer's position be reset (back to where it was before the read)?
	 * @return The unsigned int form
	 */
	public static long readUnsignedInt(ByteBuffer in , ByteOrder byteOrder , boolean resetPosition)
	{
		// The read starts at the current position, so with resetPosition false the buffer ends 4
		// bytes further on.
		return readUnsignedInt(in , in.position() , byteOrder , resetPosition);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>int</I> form, assuming the number of bytes passed in all represent the number
	 * to convert. A <I>byte</I> is 8 bits, 4 bytes will translate to an unsigned <I>long</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes. Upon completion of the read, the
	 * position of <I>in</I> is reset to where it was before the read.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The starting point in the <I>in</I> buffer to start reading from
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static long readUnsignedInt(ByteBuffer in , int startIndex , ByteOrder byteOrder)
	{
		return readUnsignedInt(in , startIndex , byteOrder , true);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>int</I> form, assuming the number of bytes passed in all represent the number
	 * to convert. A <I>byte</I> is 8 bits, 4 bytes will translate to an unsigned <I>long</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The starting point in <I>in</I> to read from
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @param resetPosition
	 *            Should the <I>in</I> position be reset upon completion?
	 * @return The unsigned int form
	 */
	public static long readUnsignedInt(ByteBuffer in , int startIndex , ByteOrder byteOrder , boolean resetPosition)
	{
		validateIndicies(in , startIndex , 3);

		// move up the buffer if we need to
		int curPosition = in.position();

		if (startIndex != in.position())
		{
			in.position(startIndex);
		} // end if

		// The bytes are copied out and decoded by the byte[] form, so the buffer's own order()
		// setting plays no part. Only byteOrder decides.
		byte[] buf = new byte[4];
		// The bulk get advances the position by 4, or throws BufferUnderflowException when fewer
		// than 4 bytes remain before the limit.
		in.get(buf);

		long unsignedInt = readUnsignedInt(buf , byteOrder);

		if (resetPosition)
		{
			// Without a reset, the position is left at startIndex + 4, not at the caller's earlier
			// position.
			in.position(curPosition);
		} // end if

		return unsignedInt;
	}

	/**
	 * Reads an unsigned integer from the current position in the {@link InputStream}
	 * 
	 * @param is
	 *            The {@link InputStream}
	 * @param byteOrder
	 *            the {@link ByteOrder}
	 * @return The unsigned integer from <I>is</I>
	 * @throws IOException
	 *             upon failure to read from the {@link InputStream}
	 */
	public static long readUnsignedInt(InputStream is , ByteOrder byteOrder) throws IOException
	{
		byte[] buf = new byte[4];
		// readNBytes waits until all 4 bytes arrive or the stream ends, unlike a single read(),
		// which may return fewer.
		is.readNBytes(buf , 0 , buf.length);

		return readUnsignedInt(buf , byteOrder);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>short</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, 2 bytes will translate to an unsigned <I>int</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned short form
	 */
	public static int readUnsignedShort(byte[] in , ByteOrder byteOrder)
	{
		return readUnsignedShort(in , 0 , byteOrder);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>short</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, 2 bytes will translate to an unsigned <I>int</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The starting point in <I>in</I> to read from
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static int readUnsignedShort(byte[] in , int startIndex , ByteOrder byteOrder)
	{
		// Both startIndex and startIndex + 1 must be in range.
		validateIndicies(in , startIndex , 1);

		// The result always fits in 0 to 65535. FF FE gives 65534 big-endian and 65279
		// little-endian. As with the int form, anything but BIG_ENDIAN reads as little-endian.
		int ret = ((in[(byteOrder == ByteOrder.BIG_ENDIAN) ? (startIndex) : (startIndex + 1)] & 0xFF) << 8)
			| (in[(byteOrder == ByteOrder.BIG_ENDIAN) ? (startIndex + 1) : (startIndex)] & 0xFF);

		return ret;
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>short</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, 2 bytes will translate to an unsigned <I>int</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes. Upon completion of the read, the
	 * position of <I>in</I> is reset to where it was before the read.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static int readUnsignedShort(ByteBuffer in , ByteOrder byteOrder)
	{
		return readUnsignedShort(in , byteOrder , true);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>short</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, 2 bytes will translate to an unsigned <I>int</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @param resetPosition
	 *            Should the buffer's position be reset (back to where it was before the read)?
	 * @return The unsigned int form
	 */
	public static int readUnsignedShort(ByteBuffer in , ByteOrder byteOrder , boolean resetPosition)
	{
		return readUnsignedShort(in , in.position() , byteOrder , resetPosition);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>short</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, 2 bytes will translate to an unsigned <I>int</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes. Upon completion of the read, the
	 * position of <I>in</I> is reset to where it was before the read.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The start position of <I>in</I> to read from
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned int form
	 */
	public static int readUnsignedShort(ByteBuffer in , int startIndex , ByteOrder byteOrder)
	{
		return readUnsignedShort(in , startIndex , byteOrder , true);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>short</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, 2 bytes will translate to an unsigned <I>int</I>. The big-endianess of the
	 * <I>in</I>/<I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The start position of <I>in</I> to read from
	 * @param byteOrder
	 *            Is the source data in big- (network) or little- endian form?
	 * @param resetPosition
	 *            Should the buffer's position be reset (back to where it was before the read)?
	 * @return The unsigned int form
	 */
	public static int readUnsignedShort(ByteBuffer in , int startIndex , ByteOrder byteOrder , boolean resetPosition)
	{
		validateIndicies(in , startIndex , 1);

		// move up the buffer if we need to
		int curPosition = in.position();

		if (startIndex != in.position())
		{
			in.position(startIndex);
		} // end if

		byte[] buf = new byte[2];
		// This advances the position by 2, or throws BufferUnderflowException when fewer than 2
		// bytes remain before the limit.
		in.get(buf);

		int unsignedShort = readUnsignedShort(buf , byteOrder);

		if (resetPosition)
		{
			in.position(curPosition);
		} // end if

		return unsignedShort;
	}

	/**
	 * Reads an unsigned short from the current position in the {@link InputStream}
	 * 
	 * @param is
	 *            The {@link InputStream}
	 * @param byteOrder
	 *            the {@link ByteOrder}
	 * @return The unsigned short from <I>is</I>
	 * @throws IOException
	 *             upon failure to read from the {@link InputStream}
	 */
	public static int readUnsignedShort(InputStream is , ByteOrder byteOrder) throws IOException
	{
		byte[] buf = new byte[2];
		// readNBytes waits until both bytes arrive or the stream ends.
		is.readNBytes(buf , 0 , buf.length);

		return readUnsignedShort(buf , byteOrder);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>long</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, there are 8 bytes in a <I>long</I>. The big-endianess of the <I>in</I>/
	 * <I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param order
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned long form
	 */
	public static BigInteger readUnsignedLong(byte[] in , ByteOrder order)
	{
		return readUnsignedLong(in , 0 , order);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>long</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, there are 64 bits in a <I>long</I>. The big-endianess of the <I>in</I>/
	 * <I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>byte[]</I> to convert
	 * @param startIndex
	 *            The starting point in <I>in</I> to read from
	 * @param order
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned long form
	 */
	public static BigInteger readUnsignedLong(byte[] in , int startIndex , ByteOrder order)
	{
		// The range check comes before the order check, so a short array fails on size even when
		// the order is wrong.
		validateIndicies(in , startIndex , 7);

		// BigInteger is in big-endian format
		if (order != ByteOrder.BIG_ENDIAN)
		{
			// Little-endian input throws here rather than being reversed.
			throw new IllegalArgumentException("byte[] must be in Big Endian");
		} // end if

		byte[] byteArray = in;

		// An array of exactly 8 bytes can only pass validation with startIndex 0, so it is used
		// whole. A longer array is cut down to the bytes from startIndex.
		if (in.length > 8)
		{
			byteArray = (byte[])ArrayUtil.subArray(in , startIndex , startIndex + 7);
		} // end if

		// Signum 1 treats the bytes as a non-negative magnitude, so eight FF bytes give
		// 18446744073709551615 rather than -1.
		return new BigInteger(1 , byteArray);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>long</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, there are 8 bytes in a <I>long</I>. The big-endianess of the <I>in</I>/
	 * <I>byteOrder</I> passed in, will result in that order of reading of bytes. Upon completion of the read, the position of
	 * <I>in</I> is reset to where it was before the read.
	 * 
	 * @param in
	 *            The <I>ByteBuffer</I> to convert
	 * @param order
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned long form
	 */
	public static BigInteger readUnsignedLong(ByteBuffer in , ByteOrder order)
	{
		return readUnsignedLong(in , order , true);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>long</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, there are 8 bytes in a <I>long</I>. The big-endianess of the <I>in</I>/
	 * <I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>ByteBuffer</I> to convert
	 * @param order
	 *            Is the source data in big- (network) or little- endian form?
	 * @param resetPosition
	 *            Should the buffer's position be reset (back to where it was before the read)?
	 * @return The unsigned long form
	 */
	public static BigInteger readUnsignedLong(ByteBuffer in , ByteOrder order , boolean resetPosition)
	{
		return readUnsignedLong(in , in.position() , order , resetPosition);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>long</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, there are 8 bytes in a <I>long</I>. The big-endianess of the <I>in</I>/
	 * <I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>ByteBuffer</I> to convert
	 * @param startIndex
	 *            The start position of <I>in</I> to read from
	 * @param order
	 *            Is the source data in big- (network) or little- endian form?
	 * @return The unsigned long form
	 */
	public static BigInteger readUnsignedLong(ByteBuffer in , int startIndex , ByteOrder order)
	{
		return readUnsignedLong(in , startIndex , order , true);
	}

	/**
	 * Converts a <I>byte[]</I> into its unsigned <I>long</I> form, assuming the number of bytes passed in all represent the
	 * number to convert. A <I>byte</I> is 8 bits, there are 8 bytes in a <I>long</I>. The big-endianess of the <I>in</I>/
	 * <I>byteOrder</I> passed in, will result in that order of reading of bytes.
	 * 
	 * @param in
	 *            The <I>ByteBuffer</I> to convert
	 * @param startIndex
	 *            The start position of <I>in</I> to read from
	 * @param order
	 *            Is the source data in big- (network) or little- endian form?
	 * @param resetPosition
	 *            Should the buffer's position be reset (back to where it was before the read)?
	 * @return The unsigned long form
	 */
	public static BigInteger readUnsignedLong(ByteBuffer in , int startIndex , ByteOrder order , boolean resetPosition)
	{
		validateIndicies(in , startIndex , 7);

		// move up the buffer if we need to
		int curPosition = in.position();

		if (startIndex != in.position())
		{
			in.position(startIndex);
		} // end if

		// order is passed through unchanged, so anything but BIG_ENDIAN throws in the byte[] form
		// after the get.
		byte[] buf = new byte[8];
		in.get(buf);

		BigInteger unsignedLong = readUnsignedLong(buf , order);

		if (resetPosition)
		{
			in.position(curPosition);
		} // end if

		return unsignedLong;
	}

	/**
	 * Reads an unsigned long from the current position of the {@link InputStream}
	 * 
	 * @param is
	 *            The {@link InputStream}
	 * @param byteOrder
	 *            The {@link ByteOrder}
	 * @return The unsigned long from the <I>is</I>
	 * @throws IOException
	 *             upon failure to populate the internal buffer for unsigned long creation
	 */
	public static BigInteger readUnsignedLong(InputStream is , ByteOrder byteOrder) throws IOException
	{
		byte[] buf = new byte[8];
		// All 8 bytes are taken from the stream before the order is checked, so a non-big-endian
		// order throws only after they are consumed.
		is.readNBytes(buf , 0 , buf.length);

		return readUnsignedLong(buf , byteOrder);
	}
}
