// Stand-in for the AndroidX fragment manager and transaction that the code reaches under these
// obfuscated names, on the platform android.app.FragmentManager.
package d1;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class l0_2 {
    public final FragmentManager manager;

    public l0_2(FragmentManager manager) {
        this.manager = manager;
    }

    // find a fragment by its tag
    public Fragment j0(String tag) {
        return manager.findFragmentByTag(tag);
    }

    // begin a transaction
    public Transaction o() {
        return new Transaction(manager.beginTransaction());
    }

    public static class Transaction {
        public final FragmentTransaction transaction;

        public Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        // add
        public Transaction b(int containerId, Fragment fragment, String tag) {
            transaction.add(containerId, fragment, tag);
            return this;
        }

        // replace
        public Transaction m(int containerId, Fragment fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        // commit
        public int f() {
            return transaction.commit();
        }

        // commit, allowing state loss
        public int g() {
            return transaction.commitAllowingStateLoss();
        }
    }
}
