/*
 * Reads a paged map of places from two read-only files: a geometry file of place records, and an
 * index file whose per-page pointer chains locate those records. The constructor reads both
 * headers, which hold checksums, the page grid size and the geographic bounds. query maps a point
 * to a grid cell and widens it to a window of neighbouring pages. Each page is loaded on first use
 * through getPage's cache, and the places in the requested distance band come back sorted nearest
 * first. loadNeighborhood also leaves the closest place it saw in the static position field, and
 * free empties the cache so pages are read again.
 */
package zallenia.panoramondo.map;

import zallenia.panoramondo.map.util.RandomAccessIndexFile;
import zallenia.panoramondo.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class Cartography {
	/**
	 * Counts pages read from disk since construction or the last free(); it grows only on a
	 * getPage cache miss.
	 */
	int loadedPagesCount;
	RandomAccessFile fgeom;
	RandomAccessIndexFile findex;
	int PAGE_ROWS;
	int PAGE_COLS;
	int PAGE_WIDTH;
	int PAGE_HEIGHT;
	int PAGE_COUNT;

	float GEO_MIN_X;
	float GEO_MIN_Y;
	float GEO_MAX_X;
	float GEO_MAX_Y;

	/**
	 * Page cache keyed by page id, filled by getPage and emptied by free.
	 */
	HashMap<Integer, Page> pages;

	public Cartography(File geomFileName, File indexFileName) throws IOException {
		this(geomFileName, indexFileName, false);
	}

	public Cartography(File geomFileName, File indexFileName, boolean checkFileIntegrity) throws IOException {
		fgeom = new RandomAccessFile(geomFileName, "r");
		findex = new RandomAccessIndexFile(indexFileName, "r");

		try {
			byte[] md5IndexFile = new byte[16];
			byte[] md5IndexGeom = new byte[16];
			byte[] md5GeomFile = new byte[16];

			// The header order matters: the geometry file begins with one 16-byte checksum and the
			// index file with two, and the index's second checksum is passed to MD5.check together
			// with the geometry file's.
			fgeom.read(md5GeomFile);
			findex.read(md5IndexFile);
			findex.read(md5IndexGeom);

			MD5.check(md5GeomFile, md5IndexGeom);
		
			PAGE_ROWS = findex.readInt();
			PAGE_COLS = findex.readInt();
			PAGE_WIDTH = findex.readInt();
			PAGE_HEIGHT = findex.readInt();
			// Pages form a row-major grid, so a page id is PAGE_COLS*row + col.
			PAGE_COUNT = PAGE_ROWS * PAGE_COLS;

			GEO_MIN_X = fgeom.readFloat();
			GEO_MIN_Y = fgeom.readFloat();
			GEO_MAX_X = fgeom.readFloat();
			GEO_MAX_Y = fgeom.readFloat();
		} catch (IOException e) {
			// A refused pair of files is never handed out, so nothing else could close them.
			fgeom.close();
			findex.close();
			throw e;
		}

		pages = new HashMap<Integer, Page>();
	}

	public int getLoadedPagesCount() {
		return loadedPagesCount;
	}

	public void free() {
		pages.clear();
		pages = new HashMap<Integer, Page>();
		loadedPagesCount = 0;
		System.gc();
	}

	public ArrayList<Comune> query(float x, float y, float ray) throws IOException
	{
		// A point outside the geometry file's bounds gives null, not an empty list.
		if(x < this.GEO_MIN_X || x > this.GEO_MAX_X || y < this.GEO_MIN_Y || y > this.GEO_MAX_Y)
			return null;
		// Searches at most the 3x3 pages around the point, for places from 0 to ray metres away.
		return loadNeighborhood(x, y, 1, 1, 0, ray);
	}

	public ArrayList<Comune> query(float x, float y, float fromRay, float toRay) throws IOException
	{
		if(x < this.GEO_MIN_X || x > this.GEO_MAX_X || y < this.GEO_MIN_Y || y > this.GEO_MAX_Y)
			return null;
		// The window's half-width grows with the outer radius: a toRay of 25000 gives 25000/10000
		// = 2, plus 1, so up to 7x7 pages.
		int ampiezza = (int)(toRay / 10000) + 1;
		return loadNeighborhood(x, y, ampiezza, ampiezza, fromRay, toRay);
	}

	int getPageIndex(float x, float y) {
		// The cast applies to the scaled difference before the integer division: with y 0.5 above
		// GEO_MIN_Y and PAGE_HEIGHT 5000, row = 50000/5000 = 10.
		int row = (int) (y * 100000 - GEO_MIN_Y * 100000) / PAGE_HEIGHT;
		int col = (int) (x * 100000 - GEO_MIN_X * 100000) / PAGE_WIDTH;
		return PAGE_COLS * row + col;
	}

	public static Comune position = null;
	ArrayList<Comune> loadNeighborhood(float x, float y, int w, int h, float fromRay, float toRay) throws IOException {
		float minDist = 999999;
		int row = (int) (100000 * y - GEO_MIN_Y * 100000) / PAGE_HEIGHT;
		int col = (int) (100000 * x - GEO_MIN_X * 100000) / PAGE_WIDTH;

		int rmin = row - h;
		int rmax = row + h;
		int cmin = col - w;
		int cmax = col + w;

		//se nel range di pagine
		if (rmin < 0) 
			rmin = 0;
		if (cmin < 0) 
			cmin = 0;
		if (rmax >= PAGE_ROWS) 
			rmax = PAGE_ROWS - 1;
		if (cmax >= PAGE_COLS) 
			cmax = PAGE_COLS - 1;

		Page page_tmp;
		Comune tempc = null;
		ArrayList<Comune> reslist = new ArrayList<Comune>();
    	// Getting places from the pages
		for (int i = rmin; i <= rmax; i++) {
			for (int j = cmin; j <= cmax; j++) {
				page_tmp = getPage(PAGE_COLS * i + j);
				LinkedList<Comune> placeList = page_tmp.places;
				// gets the neighbor places for the specified square
				Iterator<Comune> it = placeList.iterator();
				while (it.hasNext()) {
					Comune place = it.next();
					// distFrom also stores this distance in place.distanza, which the sorted
					// insert below reads.
					float dist = place.distFrom(x, y);
					// The nearest place is tracked whatever the distance band, but only within
					// 999999 metres, and on a tie the later place wins.
					if(dist <= minDist)
					{
					minDist = dist;
					tempc = place;
					}
					if(place != null && dist >= fromRay && dist <= toRay)
					{
					// insert keeping the list sorted by distance
					int idx;
					// The scan goes past every entry with an equal or smaller distance, so tied
					// places keep the order in which their pages were visited.
					for (idx = 0; idx < reslist.size() && place.distanza >= reslist.get(idx).distanza; idx++);
					reslist.add(idx, place);
					}
				}
				
			}
		}
		// position is static, so it is shared by all Cartography instances and overwritten by each
		// query.
		if(tempc != null)
			position = tempc;
		else
			position = null;
		return reslist;
	}
	/**
	 * 
	 * @param pid
	 * @return pagina
	 * @throws IOException 
	 */
	synchronized Page getPage(int pid) throws IOException {
		Page page;
		// Negative ids and ids above PAGE_COUNT fail with an unchecked exception.
		if (pid < 0 || pid > PAGE_COUNT) {
			throw new RuntimeException();
		}
	    // Being synchronized keeps concurrent callers from loading a page twice, and keeps the
	    // seek-then-read steps on the shared files from interleaving.
	    page = pages.get(pid);
		if (page == null) {
			page = loadPage(pid);
			pages.put(pid, page);
			++loadedPagesCount;
		}
		return page;
	}

	Comune getComune(long offset) throws IOException {
		return loadComune(offset);
	}

	Page loadPage(int pid) throws IOException {
		Page page = new Page();
		page.id = pid;
		//caricao l'indice iniziale della pagina
		findex.seek(MapFormat.getOffset(pid));
		long placePtr = findex.readInt5();
		long nextPtr = findex.readInt5();

		// Chained records must lie past the fixed table of PAGE_COUNT records: with 100 pages the
		// table ends at 56 + 1000 = 1056, so a non-zero first link below that is rejected.
		if (nextPtr != 0 && nextPtr < MapFormat.getOffset(PAGE_COUNT))
			throw new RuntimeException();
		if (placePtr != 0)
			page.places.add(getComune(placePtr));
		//vado a tutte le posizioni connese alla prima
		while (nextPtr != 0) {
			findex.seek(nextPtr);
			placePtr = findex.readInt5();
			nextPtr = findex.readInt5();
			if (placePtr != 0)
				page.places.add(getComune(placePtr));
		}
		return page;
	}

	Comune loadComune(long offset) throws IOException {
		Comune place = new Comune();
		fgeom.seek(offset);
		// A record is laid out as a long id, an int name length, the name in Latin-1 bytes, an int
		// altitude, a float longitude, a float latitude and a byte type.
		place.id 		= fgeom.readLong();
		int lungdenom = fgeom.readInt(); 
		// The length is checked against the bytes left in the file before the array is allocated,
		// so a corrupt value fails with an IOException.
		if (lungdenom < 0 || lungdenom > fgeom.length() - fgeom.getFilePointer())
			throw new IOException("Invalid name length: " + lungdenom);
		byte den[] =  new byte[lungdenom];
		fgeom.read(den);
		place.denominazione = new String(den, "LATIN1");
		place.altitudine = fgeom.readInt();
		place.longitudine = fgeom.readFloat();
		place.latitudine  = fgeom.readFloat();
		place.tipo  		= fgeom.readByte();
		return place;
	}

	/**
	 * Holds one grid cell's places, in the order its index chain lists them.
	 */
	class Page {
		int id;
		LinkedList<Comune> places = new LinkedList<Comune>();
	}
	
}
