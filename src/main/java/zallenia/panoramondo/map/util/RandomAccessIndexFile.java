/*
 * Adds to RandomAccessFile the reading and writing of unsigned 40-bit big-endian values, five
 * bytes at the file pointer, through one shared buffer.
 */
package zallenia.panoramondo.map.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessIndexFile extends RandomAccessFile {

	byte[] buffer = new byte[5];

	public RandomAccessIndexFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	public RandomAccessIndexFile(String name, String mode) throws FileNotFoundException {
		super(name, mode);
	}

	// Lê um valor sem sinal de 5 bytes (big-endian)
	public long readInt5() throws IOException {
		long value = 0;
		if (this.read(buffer) >= 0) {
			// Adding 256 makes a negative signed byte unsigned, e.g. -1 becomes 255, before it is
			// shifted into place.
			long tmp = buffer[0];
			if (tmp < 0) tmp += 256;
			tmp = tmp << 32;
			value = value | tmp;
			tmp = buffer[1];
			if (tmp < 0) tmp += 256;
			tmp = tmp << 24;
			value = value | tmp;
			tmp = buffer[2];
			if (tmp < 0) tmp += 256;
			tmp = tmp << 16;
			value = value | tmp;
			tmp = buffer[3];
			if (tmp < 0) tmp += 256;
			tmp = tmp << 8;
			value = value | tmp;
			tmp = buffer[4];
			if (tmp < 0) tmp += 256;
			value = value | tmp;
			return value;
		}
		// Reached only when read returns -1, at end of file.
		throw new RuntimeException();
	}
	
	public void writeInt5(long value)throws IOException {
		// Keeps the low 40 bits, high byte first: 0x0102030405 gives bytes 01 02 03 04 05.
		buffer[0] = (byte)(0xFF & (value >> 32));
		buffer[1] = (byte)(0xFF & (value >> 24));
		buffer[2] = (byte)(0xFF & (value >> 16));
		buffer[3] = (byte)(0xFF & (value >> 8));
		buffer[4] = (byte)(0xFF & (value >> 0));

		write(buffer);
	}
}
