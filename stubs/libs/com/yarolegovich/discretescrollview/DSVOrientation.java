// Small stand-in for the unserved library com.yarolegovich.discretescrollview (DiscreteScrollView).
package com.yarolegovich.discretescrollview;

/** The direction a DiscreteScrollView scrolls in. */
public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
