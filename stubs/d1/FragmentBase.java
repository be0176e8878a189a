// Stand-in for AndroidX Fragment: the platform android.app.Fragment, with the obfuscated lifecycle
// names the code overrides and calls bridged onto the platform's own lifecycle.
package d1;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentBase extends android.app.Fragment {
    @Override public void onAttach(Context context) { l0(context); }
    public void l0(Context context) { super.onAttach(context); }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return s0(inflater, container, state); }
    public View s0(LayoutInflater inflater, ViewGroup container, Bundle state) { return super.onCreateView(inflater, container, state); }
    @Override public void onPause() { E0(); }
    public void E0() { super.onPause(); }
    @Override public void onDetach() { w0(); }
    public void w0() { super.onDetach(); }
    public x_2 m() { return (x_2) getActivity(); }
    public Context s() { return getContext(); }
    public Resources N() { return getResources(); }
    public void v1(Bundle arguments) { setArguments(arguments); }
}
