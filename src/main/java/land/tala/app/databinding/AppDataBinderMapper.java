/*
 * Maps a layout id to its binding class for DataBindingUtil. activity_main and fragment_main get
 * their bindings; any other layout gets null.
 */
package land.tala.app.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import land.tala.app.R;

/** Hand-written equivalent of the generated mapper: the app's two layouts and their bindings. */
public class AppDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new ActivityMainBinding(component, view);
        }
        if (layoutId == R.layout.fragment_main) {
            return new FragmentMainBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first root view is bound; a null or empty array gives null.
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no layout is ever found by tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Id 0 is the data binding library's _all id; no other variable id has a name here.
        return id == 0 ? "_all" : null;
    }
}
