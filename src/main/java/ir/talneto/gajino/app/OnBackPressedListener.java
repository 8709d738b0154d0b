package ir.talneto.gajino.app;

/**
 * Lets a screen handle the back key first; returning true consumes it.
 */
public interface OnBackPressedListener {
    Boolean onBackPressed();
}
