package common;

/**
 * Here we creat the interface for Activity.
 */
public interface OnBackPressedListener {
    /**
     * Implementers react to the back key. There are no arguments and no result.
     */
    public void doBack();
}
