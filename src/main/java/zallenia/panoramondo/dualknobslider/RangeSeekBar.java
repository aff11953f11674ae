package zallenia.panoramondo.dualknobslider;

public class RangeSeekBar {
	/**
	 * Height in pixels of the top band, in which the photo button, the preview's buttons and the
	 * photo's title are centred.
	 */
	public static int heightSfondo;
}
