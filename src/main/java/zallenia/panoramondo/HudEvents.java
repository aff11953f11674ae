/*
 * Declares two callbacks: a photo click and the end of choosing.
 */
package zallenia.panoramondo;

public interface HudEvents{
	public void onPhotoClick();
	public void onChoosingEnd();
}
