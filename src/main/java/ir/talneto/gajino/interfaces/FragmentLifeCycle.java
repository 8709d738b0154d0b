package ir.talneto.gajino.interfaces;

/**
 * A page of a pager told when it is swiped away or shown, and asked first about the back key
 * (true lets the host go back).
 */
public interface FragmentLifeCycle {
    void onPauseFragment();

    void onResumeFragment();

    boolean onBackPressed();
}
