package base;

/**
 * What every presenter may ask of its view besides its own results.
 */
public interface BaseCallback {
    void showLoading(String msg);
}
