// Stand-in for AndroidX FragmentTransaction, on the platform android.app.FragmentTransaction:
// add, replace, commit, commit allowing state loss.
package androidx.fragment.app;

import android.app.Fragment;

public class FragmentTransaction {
    public final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Takes a platform android.app.Fragment, unlike AndroidX, whose transactions take its own
     * Fragment class.
     */
    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
