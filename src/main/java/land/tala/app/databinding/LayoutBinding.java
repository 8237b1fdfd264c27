/*
 * Base for the hand-written bindings. It registers with ViewDataBinding using no observed fields,
 * tags the root, and answers every binding hook with nothing to do.
 */
package land.tala.app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** What the hand-written bindings share: views looked up once, no variables or expressions. */
abstract class LayoutBinding extends ViewDataBinding {
    LayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    /**
     * Returning false means BaseFragment's setVariable call leaves the view model unbound.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
