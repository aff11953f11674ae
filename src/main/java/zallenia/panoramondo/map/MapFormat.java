/*
 * Fixed byte sizes of the map file layout.
 */
package zallenia.panoramondo.map;

public class MapFormat {
	public static final int INDEX_HEADER_SIZE = 56;
	public static final int INDEX_RECORD_SIZE = 10;
	public static final int GEOM_HEADER_SIZE = 44;
	
	public static long getOffset(int pid){
		// The long cast keeps pid*10 from overflowing int; pid 3 gives 86.
		return INDEX_HEADER_SIZE + pid * (long) INDEX_RECORD_SIZE; 
	}
}
