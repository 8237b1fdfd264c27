/*
 * Binding for fragment_main: the base URL label, the URL input, two buttons and the WebView. Each
 * is found by id once, when the binding is built.
 */
package land.tala.app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import land.tala.app.R;

/** Hand-written stand-in for the generated binding of fragment_main. */
public class FragmentMainBinding extends LayoutBinding {
    public final TextView baseUrlText;
    public final AppCompatEditText urlInput;
    public final Button talaBackButton;
    public final Button backButton;
    public final WebView webView;

    public FragmentMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        // A missing id leaves its field null; WebViewBackCallback checks webView for null before
        // using it.
        baseUrlText = root.findViewById(R.id.baseUrlText);
        urlInput = root.findViewById(R.id.urlInput);
        talaBackButton = root.findViewById(R.id.talaBackButton);
        backButton = root.findViewById(R.id.backButton);
        webView = root.findViewById(R.id.webView);
    }
}
