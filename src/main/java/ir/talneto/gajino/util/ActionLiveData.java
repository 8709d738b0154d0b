package ir.talneto.gajino.util;

import ir.talneto.gajino.util.livedata.SingleLiveEvent;

/**
 * The result of a one-off action (a request, a button's effect): each value set reaches a
 * lifecycle observer once.
 */
public class ActionLiveData<T> extends SingleLiveEvent<T> {
}
