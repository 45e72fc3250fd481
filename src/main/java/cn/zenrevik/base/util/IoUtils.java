/*
 * Static helpers for byte-level I/O: quiet closing, byte-array search, integers assembled from
 * bytes in either order, and readers for four-byte big-endian ints, whole streams, lines and
 * bounded strings. writeInt emits the layout that readBigEndianInt reads back. On short input,
 * failure or OutOfMemoryError, most readers return null or -1 instead of throwing.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Finds the first occurrence of target at or after offset, comparing byte by byte. Returns -1
	 * when offset is past the end or fewer than target.length bytes remain. E.g. source
	 * {1,2,3,2,3} with offset 2 and target {2,3} gives 3.
	 */
	public static int indexOf(byte[] source, int offset, byte[] target) {
		if (source == null || target == null) {
			throw new NullPointerException("source or target array is null!");
		}

		int sourceLen = source.length;
		int targetLen = target.length;
		int result = -1;

		if (offset >= sourceLen || sourceLen - offset < targetLen) {
			return result;
		}

		for (int i = offset; i <= sourceLen - targetLen; i++) {
			int j = 0;
			while (j < targetLen && source[i + j] == target[j]) {
				j++;
			}
			if (j == targetLen) {
				result = i;
				break;
			}
		}

		return result;
	}

	public static int bytesToInt(byte[] bytes, boolean bigEndian) {
		return (int) bytesToLong(bytes, 4, bigEndian);
	}

	/**
	 * byteCount is clamped to the array length. Big-endian treats bytes[0] as most significant and
	 * little-endian treats bytes[count-1] that way, so {0x01, 0x02} gives 258 big-endian and 513
	 * little-endian. Masking each byte with 0xff keeps negative bytes from adding sign bits.
	 */
	public static long bytesToLong(byte[] bytes, int byteCount, boolean bigEndian) {
		long result = 0;

		if (bytes == null || bytes.length == 0) {
			throw new IllegalArgumentException("byte array is null or empty!");
		}

		int count = Math.min(byteCount, bytes.length);

		if (bigEndian) {
			for (int i = 0; i < count; i++) {
				result = (result << 8) | (bytes[i] & 0xff);
			}
		} else {
			for (int i = count - 1; i >= 0; i--) {
				result = (result << 8) | (bytes[i] & 0xff);
			}
		}

		return result;
	}

	/**
	 * Reads four bytes as a big-endian int; returns -1 if fewer are available.
	 */
	public static long readBigEndianInt(InputStream inputStream) throws IOException {
		long result = -1L;

		try {
			byte[] buffer = new byte[4];
			// The mark lets a short read be undone below, when the stream supports it.
			if (inputStream.markSupported()) {
				inputStream.mark(4);
			}

			int readLen = inputStream.read(buffer, 0, 4);
			if (readLen <= 0) {
				return -1L;
			}

			while (readLen < 4) {
				int n = inputStream.read(buffer, readLen, 4 - readLen);
				if (n <= 0) {
					break;
				}
				readLen += n;
			}

			if (readLen < 4) {
				if (inputStream.markSupported()) {
					inputStream.reset();
				}
				return -1L;
			}

			// Masking with 0xffffffffL keeps the value unsigned, so bytes FF FF FF FF give
			// 4294967295 rather than -1, leaving -1 free as the failure value.
			result = (((buffer[0] << 24) & 0xff000000) | ((buffer[1] << 16) & 0x00ff0000)
					| ((buffer[2] << 8) & 0x0000ff00) | (buffer[3] & 0x000000ff)) & 0xffffffffL;
		} catch (OutOfMemoryError ignored) {
		}

		return result;
	}

	/**
	 * Reads the stream to its end and closes it; returns null if interrupted or on error.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		byte[] result = null;

		if (inputStream != null) {
			boolean readFailed = false;

			try {
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream outputStream = null;

				try {
					outputStream = new ByteArrayOutputStream(2048);

					// readFailed is true only between writing a chunk and finishing the 10 ms
					// pause. If that pause is interrupted, the loop exits with the flag still true
					// and the method returns null, dropping the data read so far.
					while (true) {
						readFailed = false;
						int readLen = inputStream.read(buffer, 0, buffer.length);
						if (readLen <= 0) {
							break;
						}

						readFailed = true;
						outputStream.write(buffer, 0, readLen);

						try {
							Thread.sleep(10L);
						} catch (InterruptedException ignored) {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					outputStream.close();
					inputStream.close();
					return result;
				}

				if (!readFailed) {
					result = outputStream.toByteArray();
				}

				outputStream.close();
				inputStream.close();
				return result;
			} catch (OutOfMemoryError ignored) {
				return result;
			}
		}

		return result;
	}

	/**
	 * Reads one byte at a time as a char, drops every '\r', and ends the line with "\r\n" when
	 * '\n' arrives. At end of stream the text so far is returned without a terminator, and an
	 * empty stream gives "".
	 */
	public static String readLine(InputStream inputStream) {
		StringBuilder sb = new StringBuilder();
		int ch = -1;

		try {
			while ((ch = inputStream.read()) != -1) {
				char c = (char) ch;
				if (c == '\n') {
					sb.append("\r\n");
					break;
				}

				if (c != '\r') {
					sb.append(c);
				}
			}
		} catch (Exception e) {
			// If an exception occurs after some text was kept, that text is returned. If nothing
			// was kept, the result is null when no byte had been read and "" otherwise.
			if (sb.length() == 0) {
				return ch == -1 ? null : "";
			}
		}

		return sb.toString();
	}

	public static CharSequence readString(InputStream inputStream, int maxLen) throws IOException {
		String result = null;
		int remaining = maxLen;
		int bufSize = Math.min(remaining, 2048);

		try {
			byte[] buffer = new byte[bufSize];
			java.io.ByteArrayOutputStream outputStream = null;

			try {
				outputStream = new java.io.ByteArrayOutputStream(2048);

				// Stops at end of stream or once the bytes read reach maxLen. The bytes are
				// decoded with the platform default charset.
				while (remaining > 0) {
					int readLen = inputStream.read(buffer, 0, buffer.length);
					if (readLen == -1) {
						break;
					}
					remaining -= readLen;
					outputStream.write(buffer, 0, readLen);
				}
			} catch (Exception e) {
				e.printStackTrace();
				outputStream.close();
				return result;
			}

			result = outputStream.toString();

			outputStream.close();
			return result;
		} catch (OutOfMemoryError ignored) {
			return result;
		}
	}

	public static void writeInt(OutputStream outputStream, int value) throws IOException {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) ((value >> 24) & 0xff);
		buffer[1] = (byte) ((value >> 16) & 0xff);
		buffer[2] = (byte) ((value >> 8) & 0xff);
		buffer[3] = (byte) (value & 0xff);

		outputStream.write(buffer);
		outputStream.flush();
	}

	public static void writeString(OutputStream outputStream, String value) throws IOException {
		outputStream.write(value.getBytes());
		outputStream.flush();
	}
}
