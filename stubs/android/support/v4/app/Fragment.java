/*
 * Stand-in for the Android support library (android.support.v4.app.Fragment), which no public
 * repository serves in the version the app and Glide 3.7.0 link against. Only the members that the
 * app, Glide and this replacement call are here. A fragment is driven by the FragmentManager that
 * holds it, whose state follows the host activity (or the parent fragment, for a child manager).
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentManager mFragmentManager;   // the manager holding this fragment
    FragmentManager mChildFragmentManager;
    FragmentActivity mActivity;
    Fragment mParentFragment;
    String mTag;
    int mFragmentId;                    // id of the layout tag, or of the container
    boolean mFromLayout;
    boolean mDetached;
    ViewGroup mContainer;
    View mView;
    private LayoutInflater mInflater;
    private boolean mUserVisibleHint = true;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(null, this);
            mChildFragmentManager.mState = mState;
        }
        return mChildFragmentManager;
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public View getView() {
        return mView;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The result reaches the host activity's onActivityResult with the request code unchanged.
        // The support library instead routes the call through the activity, encoding the
        // fragment's index into the request code so that the result comes back to the fragment's
        // own onActivityResult.
        host().startActivityForResult(intent, requestCode);
    }

    private FragmentActivity host() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mActivity;
    }

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    /** The inflater handed to onCreateView: {@code <fragment>} tags in it become child fragments. */
    LayoutInflater getLayoutInflater() {
        if (mInflater == null) {
            mInflater = mActivity.getLayoutInflater().cloneInContext(mActivity);
            mInflater.setFactory2(new LayoutInflater.Factory2() {
                @Override
                public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                    return "fragment".equals(name)
                            ? getChildFragmentManager().inflateFragment(parent, context, attrs) : null;
                }

                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    return onCreateView(null, name, context, attrs);
                }
            });
        }
        return mInflater;
    }

    /** Creates the view; one from a layout tag is added to its parent by the inflater itself. */
    void createView() {
        if (mView != null) {
            return;
        }
        if (!mFromLayout && mFragmentId != 0) {
            mContainer = (ViewGroup) mFragmentManager.findViewById(mFragmentId);
        }
        // Saved state is always null here, even when the activity is recreated; the support
        // library passes the fragment's saved state bundle.
        mView = onCreateView(getLayoutInflater(), mContainer, null);
        if (mView != null && !mFromLayout && mContainer != null) {
            mContainer.addView(mView);
        }
    }

    /** Walks the lifecycle one step at a time up or down to the given state. */
    void moveToState(int target) {
        if (mDetached && target > CREATED) {
            target = CREATED;
        }
        while (mState < target) {
            switch (mState) {
                // Going up calls only onAttach, onCreateView, onStart and onResume. The support
                // library also calls onCreate, onViewCreated and onActivityCreated, and throws if
                // an overridden callback does not call super.
                case INITIALIZING:
                    mActivity = mFragmentManager.getActivity();
                    mParentFragment = mFragmentManager.mParent;
                    onAttach((Context) mActivity);
                    mState = CREATED;
                    if (mFromLayout) {
                        createView();
                    }
                    break;
                case CREATED:
                    createView();
                    mState = ACTIVITY_CREATED;
                    break;
                case ACTIVITY_CREATED:
                    onStart();
                    mState = STARTED;
                    break;
                default:
                    onResume();
                    mState = RESUMED;
                    break;
            }
            if (mChildFragmentManager != null) {
                mChildFragmentManager.dispatch(mState);
            }
        }
        while (mState > target) {
            if (mChildFragmentManager != null) {
                mChildFragmentManager.dispatch(mState - 1);
            }
            switch (mState) {
                case RESUMED:
                    onPause();
                    break;
                case STARTED:
                    onStop();
                    break;
                case ACTIVITY_CREATED:
                    if (mView != null) {
                        onDestroyView();
                        if (mView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mView.getParent()).removeView(mView);
                        }
                        mView = null;
                    }
                    break;
                default:
                    onDestroy();
                    onDetach();
                    mActivity = null;
                    mParentFragment = null;
                    break;
            }
            mState--;
        }
    }

    void dispatchLowMemory() {
        onLowMemory();
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchLowMemory();
        }
    }
}
