/*
 * A Handler bound to a looper; kind is fixed at construction and only stored here.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the given looper; the kind tells its users apart. */
public class LooperHandler extends Handler {
    public final int kind;

    public LooperHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }
}
