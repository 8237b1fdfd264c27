package androidx.lifecycle;

/**
 * The app's MutableLiveData. Field e mirrors the value (k until one is set); k() sets the value
 * on the main thread, h() posts it from any thread.
 */
public class c0_2 extends MutableLiveData<Object> {
    public static final Object k = new Object();

    public volatile Object e = k;

    public c0_2() {
    }

    public c0_2(Object value) {
        super(value);
        e = value;
    }

    public void k(Object value) {
        setValue(value);
    }

    public void h(Object value) {
        postValue(value);
    }

    @Override
    public void setValue(Object value) {
        e = value;
        super.setValue(value);
    }
}
