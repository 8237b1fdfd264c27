package land.tala.app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import land.tala.app.R;

/** Hand-written stand-in for the generated binding of fragment_main. */
public class FragmentMainBinding extends ViewDataBinding {
    public final TextView baseUrlText;
    public final AppCompatEditText urlInput;
    public final Button talaBackButton;
    public final Button backButton;
    public final WebView webView;

    public FragmentMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        baseUrlText = root.findViewById(R.id.baseUrlText);
        urlInput = root.findViewById(R.id.urlInput);
        talaBackButton = root.findViewById(R.id.talaBackButton);
        backButton = root.findViewById(R.id.backButton);
        webView = root.findViewById(R.id.webView);
        setRootTag(root);
    }

    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
