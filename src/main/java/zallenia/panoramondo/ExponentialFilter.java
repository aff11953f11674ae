package zallenia.panoramondo;

/**
 * Exponential smoothing of n readings: each new reading moves the output by alpha of the way.
 */
public class ExponentialFilter {
	private final float alpha;
	private final int n;
	private boolean primo = true;

	public ExponentialFilter(float alpha, int n) {
		this.alpha = alpha;
		this.n = n;
	}

	public void filter(float[] out, float[] in) {
		// The first reading is taken as it is, so the output does not start from zero.
		for (int i = 0; i < n; i++)
			out[i] = primo ? in[i] : out[i] + alpha * (in[i] - out[i]);
		primo = false;
	}
}
