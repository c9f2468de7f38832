package cbr.arima;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
