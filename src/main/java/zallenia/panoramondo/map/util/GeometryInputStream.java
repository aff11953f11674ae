/*
 * Reads big-endian primitives and byte blocks in order from one file and counts the bytes each
 * call asks for, so getOffset reports the position reached; close shuts both wrapped streams.
 */
package zallenia.panoramondo.map.util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * Classe que gerencia leitura de dados de arquivos
 *
 */
public class GeometryInputStream {

	/**
	 * Running byte position from the file start, raised before each delegated read or skip; e.g.
	 * after readShort then readInt it is 2 + 4 = 6.
	 */
	long offset = 0;

	FileInputStream fis;

	DataInputStream dis;

	public GeometryInputStream(String mapFile) throws FileNotFoundException {
		fis = new FileInputStream(mapFile);
		dis = new DataInputStream(fis);
	}

	public float readFloat() throws IOException {
		offset+=4;
		return dis.readFloat();
	}

	public byte[] readBytes(int len) throws IOException {
		offset+=len;
		byte buffer[] = new byte[len];
		dis.read(buffer);
		return buffer;
	}

	public byte readByte() throws IOException {
		offset++;
		return dis.readByte();
	}
	
	public short readShort() throws IOException {
		offset+=2;
		return dis.readShort();
	}

	public int readInt() throws IOException {
		offset+=4;
		return dis.readInt();
	}
	
	public long readLong() throws IOException {
		offset+=8;
		return dis.readLong();
	}

	public void skip(int len) throws IOException {
		offset+=len;
		dis.skip(len);
	}

	public long getOffset() {
		return offset;
	}

	public void close() throws IOException {
		dis.close();
		fis.close();
	}
}
