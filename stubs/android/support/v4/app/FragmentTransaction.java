/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentTransaction). Records
 * adds, detaches and attaches and runs them, in order, when committed.
 */
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int ADD = 1;
    private static final int DETACH = 2;
    private static final int ATTACH = 3;

    private final FragmentManager mManager;
    private final ArrayList<Object[]> mOps = new ArrayList<Object[]>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds a fragment without a view container (a headless fragment). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Object[] {ADD, fragment, containerViewId, tag});
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Object[] {DETACH, fragment});
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Object[] {ATTACH, fragment});
        return this;
    }

    /**
     * The operations run at once, inside this call. The support library only schedules them on the
     * main thread, where they run later or on executePendingTransactions.
     */
    public int commitAllowingStateLoss() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        for (Object[] op : mOps) {
            Fragment f = (Fragment) op[1];
            switch ((Integer) op[0]) {
                case ADD:
                    mManager.add(f, (Integer) op[2], (String) op[3]);
                    break;
                default:
                    mManager.setDetached(f, (Integer) op[0] == DETACH);
                    break;
            }
        }
        return -1;
    }
}
