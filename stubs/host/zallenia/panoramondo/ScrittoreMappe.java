// Stand-in for the map server's data: writes a country's two map files, in the format that
// Cartography reads, from a list of places.
package zallenia.panoramondo;

import zallenia.panoramondo.map.MapFormat;
import zallenia.panoramondo.map.util.RandomAccessIndexFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the geometry file as an MD5 of the place records, the bounding box widened by BORDO round
 * every place, padding to the header size, then one record per place. The index file gets the grid
 * of tenth-of-a-degree pages, each page's record offsets chained through extra records after the
 * table, then the MD5 of its own body and the geometry file's MD5.
 */
public class ScrittoreMappe {
	/** Page side in 1e-5 degrees: a tenth of a degree. */
	static final int PAGINA = 10000;
	/** Margin of the map round its places, in degrees. */
	static final float BORDO = 0.5f;

	public static class Luogo {
		final long id;
		final String nome;
		final int altitudine;
		final float longitudine, latitudine;
		final byte tipo;								// 0 town, 1 mountain

		public Luogo(long id, String nome, int altitudine, float latitudine, float longitudine, int tipo) {
			this.id = id;
			this.nome = nome;
			this.altitudine = altitudine;
			this.latitudine = latitudine;
			this.longitudine = longitudine;
			this.tipo = (byte) tipo;
		}
	}

	public static void scrivi(List<Luogo> luoghi, File geoms, File index) throws IOException {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		DataOutputStream dati = new DataOutputStream(corpo);
		long[] offset = new long[luoghi.size()];
		for (int i = 0; i < luoghi.size(); i++) {
			Luogo l = luoghi.get(i);
			minX = Math.min(minX, l.longitudine - BORDO);
			maxX = Math.max(maxX, l.longitudine + BORDO);
			minY = Math.min(minY, l.latitudine - BORDO);
			maxY = Math.max(maxY, l.latitudine + BORDO);
			offset[i] = MapFormat.GEOM_HEADER_SIZE + dati.size();
			byte[] nome = l.nome.getBytes("ISO-8859-1");
			dati.writeLong(l.id);
			dati.writeInt(nome.length);
			dati.write(nome);
			dati.writeInt(l.altitudine);
			dati.writeFloat(l.longitudine);
			dati.writeFloat(l.latitudine);
			dati.writeByte(l.tipo);
		}
		byte[] md5Geoms = md5(corpo.toByteArray());
		DataOutputStream g = new DataOutputStream(new FileOutputStream(geoms));
		g.write(md5Geoms);
		g.writeFloat(minX);
		g.writeFloat(minY);
		g.writeFloat(maxX);
		g.writeFloat(maxY);
		g.write(new byte[MapFormat.GEOM_HEADER_SIZE - 32]);
		g.write(corpo.toByteArray());
		g.close();

		// Pages as Cartography numbers them, with the same float arithmetic.
		int righe = (int) (100000 * maxY - minY * 100000) / PAGINA + 1;
		int colonne = (int) (100000 * maxX - minX * 100000) / PAGINA + 1;
		List<List<Long>> pagine = new ArrayList<List<Long>>();
		for (int p = 0; p < righe * colonne; p++)
			pagine.add(new ArrayList<Long>());
		for (int i = 0; i < luoghi.size(); i++) {
			Luogo l = luoghi.get(i);
			int riga = (int) (100000 * l.latitudine - minY * 100000) / PAGINA;
			int colonna = (int) (100000 * l.longitudine - minX * 100000) / PAGINA;
			pagine.get(colonne * riga + colonna).add(offset[i]);
		}

		RandomAccessIndexFile f = new RandomAccessIndexFile(index, "rw");
		f.setLength(0);
		f.write(new byte[32]);
		f.writeInt(righe);
		f.writeInt(colonne);
		f.writeInt(PAGINA);
		f.writeInt(PAGINA);
		// A page's first place is in its record of the table; the others follow the table,
		// chained by the records' next field.
		long coda = MapFormat.getOffset(pagine.size());
		for (int p = 0; p < pagine.size(); p++) {
			List<Long> pagina = pagine.get(p);
			f.seek(MapFormat.getOffset(p));
			f.writeInt5(pagina.isEmpty() ? 0 : pagina.get(0));
			for (int k = 1; k < pagina.size(); k++) {
				f.writeInt5(coda);
				f.seek(coda);
				f.writeInt5(pagina.get(k));
				coda += MapFormat.INDEX_RECORD_SIZE;
			}
			f.writeInt5(0);
		}
		byte[] tutto = new byte[(int) f.length()];
		f.seek(0);
		f.readFully(tutto);
		f.seek(0);
		f.write(md5(java.util.Arrays.copyOfRange(tutto, MapFormat.INDEX_HEADER_SIZE, tutto.length)));
		f.write(md5Geoms);
		f.close();
	}

	static byte[] md5(byte[] dati) {
		try {
			return MessageDigest.getInstance("MD5").digest(dati);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
