/*
 * One yes-or-no test applied to a view.
 */
package viewcompat;

import android.view.View;

public interface ViewHandler {
    boolean accept(View view);
}
