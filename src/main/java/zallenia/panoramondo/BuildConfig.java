package zallenia.panoramondo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
