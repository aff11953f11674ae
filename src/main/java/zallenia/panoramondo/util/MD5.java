package zallenia.panoramondo.util;

import java.io.IOException;
import java.security.MessageDigest;

public class MD5 {

	/**
	 * Refuses a pair of map files whose geoms file is not the one the index was made from.
	 */
	public static void check(byte[] md5Geoms, byte[] md5GeomsInIndex) throws IOException {
		if (!MessageDigest.isEqual(md5Geoms, md5GeomsInIndex))
			throw new IOException("The index does not belong to this geoms file");
	}
}
