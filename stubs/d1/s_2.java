// Stand-in for AndroidX Fragment under the obfuscated name app.camera.BaseUiFragment extends:
// the same fragment base as d1.FragmentBase, which holds the members.
package d1;

public class s_2 extends FragmentBase {
}
