// Stand-in for the AndroidX fragment base that the code reaches under this obfuscated name:
// a fragment on the platform android.app.Fragment, whose lifecycle (onAttach, onCreate,
// onCreateView, onViewCreated, onResume, onPause, onDetach) app.camera2 overrides and calls
// under the platform's own names.
package d1;

import android.app.Fragment;

public class FragmentBase extends Fragment {
}
