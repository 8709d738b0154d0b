package ir.talneto.gajino;

/** Ids of the binding variables; the Impl classes hard-code the same numbers in setVariable. */
public class BR {
    public static final int _all = 0;
    public static final int data = 1;
    public static final int dialog = 2;
    public static final int entity = 3;
    public static final int fragment = 4;
    public static final int viewModel = 7;
    public static final int viewModelDashboard = 8;
}
