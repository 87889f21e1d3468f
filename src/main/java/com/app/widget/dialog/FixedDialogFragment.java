/*
 * Dialog fragment whose show and dismiss catch the exceptions thrown while fragment state is
 * already saved, and fall back to commits that allow state loss.
 */
package com.app.widget.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FixedDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            try {
                // 调用父类show方法的会崩溃
                if (!isAdded() && !isRemoving() && !isVisible()) {
                    Fragment oldDialog = manager.findFragmentByTag(tag);
                    if (oldDialog != null) {
                        manager.beginTransaction().remove(oldDialog).commitAllowingStateLoss();
                    }
                    super.show(manager, tag);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // 调用此方法会解决父类show方法崩溃的bug
                if (isAdded() || isRemoving() || isVisible()) return;
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /*
     * 解决dismiss时崩溃的bug
     */
    @Override
    public void dismiss() {
        // dismissAllowingStateLoss is tried first, with plain dismiss as the fallback.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }
}
