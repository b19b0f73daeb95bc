/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentManager). Holds the
 * fragments of one activity (getSupportFragmentManager) or of one fragment (getChildFragmentManager)
 * and keeps each of them in the state of its host. Transactions run when they are committed.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    private static final int[] FRAGMENT_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    private final FragmentActivity mActivity;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    FragmentActivity getActivity() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    View findViewById(int id) {
        if (mParent != null) {
            return mParent.mView != null ? mParent.mView.findViewById(id) : null;
        }
        return mActivity.findViewById(id);
    }

    void add(Fragment f, int containerId, String tag) {
        f.mFragmentManager = this;
        f.mFragmentId = containerId;
        f.mTag = tag;
        mAdded.add(f);
        f.moveToState(mState);
    }

    void setDetached(Fragment f, boolean detached) {
        f.mDetached = detached;
        f.moveToState(mState);
    }

    /** Moves every fragment to the host's new state; fragments added meanwhile get it directly. */
    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<Fragment>(mAdded)) {
            f.moveToState(state);
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<Fragment>(mAdded)) {
            f.dispatchLowMemory();
        }
    }

    /**
     * Handles a {@code <fragment android:name="..." android:id="..."/>} tag met while inflating:
     * the fragment is created, attached and its view made at once, so the code after the inflate
     * call finds it ready. A fragment already made for the same id whose view was destroyed is
     * reused.
     */
    View inflateFragment(View parent, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
        String name = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        if (name == null) {
            name = attrs.getAttributeValue(null, "class");
        }
        Fragment f = null;
        for (Fragment old : mAdded) {
            // Only the id is matched here; the support library also looks a fragment up by tag or
            // the parent's id, and throws on a duplicate id.
            if (old.mFromLayout && old.mView == null && id != View.NO_ID && old.mFragmentId == id) {
                f = old;
            }
        }
        if (f == null) {
            try {
                f = (Fragment) Class.forName(name, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Unable to instantiate fragment " + name, e);
            }
            f.mFromLayout = true;
            f.mFragmentManager = this;
            f.mFragmentId = id;
            f.mTag = tag;
            mAdded.add(f);
        }
        f.mContainer = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        f.moveToState(Math.max(mState, Fragment.CREATED));
        f.createView();
        if (f.mView == null) {
            throw new IllegalStateException("Fragment " + name + " did not create a view.");
        }
        if (id != View.NO_ID) {
            f.mView.setId(id);
        }
        return f.mView;
    }
}
