// Stand-in for AndroidX view binding's ViewBindings under its obfuscated name:
// a(View, int) finds a view by id among the root's children (findChildViewById).
package q1;

import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    public static View a(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
