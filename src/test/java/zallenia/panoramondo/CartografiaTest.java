/*
 * Tests the map-file library on its own, with no activity. Each test writes geoms and index files
 * into a temporary folder with ScrittoreMappe, using ServerMappe.LUOGHI or a list of its own, and
 * opens them with Cartography. The query tests check the distance ring, the ordering and paging.
 * The rest check the low-level pieces: five-byte integers, the geometry stream's offset counting,
 * and projection and distance on the sphere.
 */
package zallenia.panoramondo;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallenia.panoramondo.map.Cartography;
import zallenia.panoramondo.map.Comune;
import zallenia.panoramondo.map.Earth;
import zallenia.panoramondo.map.util.GeometryInputStream;
import zallenia.panoramondo.map.util.RandomAccessIndexFile;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map files as a library. */
public class CartografiaTest {
	/**
	 * JUnit empties the temporary folder after each test, so files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	Cartography apri(List<ScrittoreMappe.Luogo> luoghi) throws IOException {
		File geoms = cartella.newFile(), index = cartella.newFile();
		ScrittoreMappe.scrivi(luoghi, geoms, index);
		return new Cartography(geoms, index);
	}

	static List<String> nomi(List<Comune> comuni) {
		List<String> nomi = new ArrayList<String>();
		for (Comune c : comuni)
			nomi.add(c.getDenominazione());
		return nomi;
	}

	@Test
	public void queryGivesThePlacesBetweenTheRaysByDistanceAndTheNearest() throws IOException {
		Cartography mappa = apri(ServerMappe.LUOGHI);
		// From Cortina, between 6 and 14 km: Monte Cristallo 6.1, Sorapiss 7.6, San Vito 10.6,
		// Antelao 13.8; Tofana (5.1) and Tre Cime (15.4) are outside.
		List<Comune> trovati = mappa.query(12.1357f, 46.5405f, 6000, 14000);
		assertEquals(Arrays.asList("Monte Cristallo", "Sorapiss", "San Vito di Cadore", "Antelao"), nomi(trovati));
		assertEquals(7600, trovati.get(1).getDistance(), 100);
		// Cartography.position is static, and the query leaves it set to the place nearest the
		// point; here that is Cortina itself, which lies inside the inner radius and so is not in
		// the result.
		assertEquals("Cortina d'Ampezzo", Cartography.position.getDenominazione());
		assertEquals(1, trovati.get(1).getTipo());
		// A query loads pages, and free must drop every one of them.
		assertTrue(mappa.getLoadedPagesCount() > 0);
		// Belluno, 44 km south, lies on pages of its own.
		assertEquals(Arrays.asList("Belluno"), nomi(mappa.query(12.2167f, 46.1428f, 0, 5000)));
		mappa.free();
		assertEquals(0, mappa.getLoadedPagesCount());
		// Point east of all the written places: the query gives null, not an empty list.
		assertNull(mappa.query(20f, 46.5f, 0, 5000));
	}

	@Test
	public void manyPlacesOnOnePageAreAllChained() throws IOException {
		List<ScrittoreMappe.Luogo> luoghi = new ArrayList<ScrittoreMappe.Luogo>();
		// Places 0.001 degrees of latitude apart, about 111 m each; the farthest is about 556 m
		// from the query point, so all five fall inside 1000 m, in distance order.
		for (int i = 0; i < 5; i++)
			luoghi.add(new ScrittoreMappe.Luogo(i, "P" + i, 100 * i, 46.501f + 0.001f * i, 12.101f, 1));
		assertEquals(Arrays.asList("P0", "P1", "P2", "P3", "P4"), nomi(apri(luoghi).query(12.101f, 46.5f, 0, 1000)));
	}

	@Test(expected = IOException.class)
	public void aGeomsFilePairedWithAnotherIndexIsRefused() throws IOException {
		File geoms = cartella.newFile(), index = cartella.newFile(), altroGeoms = cartella.newFile();
		// The full list is written with this geoms file, but the index used below comes from a
		// three-place list written with another geoms file, so the constructor must throw.
		ScrittoreMappe.scrivi(ServerMappe.LUOGHI, geoms, cartella.newFile());
		ScrittoreMappe.scrivi(ServerMappe.LUOGHI.subList(0, 3), altroGeoms, index);
		new Cartography(geoms, index);
	}

	@Test
	public void int5IsFiveBigEndianUnsignedBytes() throws IOException {
		File file = cartella.newFile();
		RandomAccessIndexFile f = new RandomAccessIndexFile(file, "rw");
		// Five bytes with the top bit set: reading back 0xFF80FF80FFL shows the value is not
		// sign-extended.
		f.writeInt5(0xFF80FF80FFL);
		f.writeInt5(0x0102030405L);
		assertEquals(10, f.length());
		f.seek(0);
		assertEquals(0xFF80FF80FFL, f.readInt5());
		assertEquals(0x0102030405L, f.readInt5());
		// Reading past the tenth byte must throw a RuntimeException.
		try {
			f.readInt5();
			fail("read past the end");
		} catch (RuntimeException fine) {
		}
		f.close();
	}

	@Test
	public void geometryInputStreamReadsBigEndianAndCountsTheOffset() throws IOException {
		File file = cartella.newFile();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// Offsets: float 4, short 2, long 8, four raw bytes and int 4 come to 22, so getOffset
		// counts skipped bytes too.
		out.writeFloat(1.5f);
		out.writeShort(-2);
		out.writeLong(1L << 40);
		out.write(new byte[] { 9, 8, 7, 6 });
		out.writeInt(42);
		out.close();
		GeometryInputStream in = new GeometryInputStream(file.getPath());
		assertEquals(1.5f, in.readFloat(), 0);
		assertEquals(-2, in.readShort());
		assertEquals(1L << 40, in.readLong());
		assertEquals(9, in.readByte());
		assertArrayEquals(new byte[] { 8 }, in.readBytes(1));
		in.skip(2);
		assertEquals(42, in.readInt());
		assertEquals(22, in.getOffset());
		in.close();
	}

	@Test
	public void earthProjectsBackAndMeasuresOnTheSphere() {
		float[] xy = Earth.project(0.2f, 0.8f);
		float[] lonLat = Earth.unproject(xy[0], xy[1]);
		assertEquals(0.2f, lonLat[0], 1e-6);
		assertEquals(0.8f, lonLat[1], 1e-6);
		// One degree of latitude, whichever way it is asked.
		float grado = (float) Math.toRadians(1);
		// 111319 m per degree corresponds to a sphere of radius about 6378 km.
		assertEquals(111319, Earth.distance(0.2f, 0.8f, 0.2f, 0.8f + grado), 5);
		// distFrom takes latitude first and degrees, while Earth.distance takes longitude first
		// and radians.
		assertEquals(111319, Utility.distFrom(45, 11, 46, 11), 5);
		assertEquals(0, Utility.distFromRadians(0.8f, 0.2f, 0.8f, 0.2f), 0);
		// angleProject(90) times one degree in radians must give the same metres.
		assertEquals(111319, Earth.angleProject(90) * grado, 5);
	}
}
