package land.tala.app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import land.tala.app.R;

/** Hand-written stand-in for the generated binding of activity_main. */
public class ActivityMainBinding extends ViewDataBinding {
    public final FragmentContainerView navHostFragment;

    public ActivityMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        navHostFragment = root.findViewById(R.id.nav_host_fragment);
        setRootTag(root);
    }

    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
