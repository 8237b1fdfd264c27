/*
 * Binding for activity_main. It looks up the nav host container once, in its constructor; the
 * field is null if the layout lacks that id.
 */
package land.tala.app.databinding;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;

import land.tala.app.R;

/** Hand-written stand-in for the generated binding of activity_main. */
public class ActivityMainBinding extends LayoutBinding {
    public final FragmentContainerView navHostFragment;

    public ActivityMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        navHostFragment = root.findViewById(R.id.nav_host_fragment);
    }
}
