/*
 * Base for fragments whose layout is inflated through data binding. Subclasses supply the layout
 * id, the view model and the binding variable id, and onCreateView joins the three.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/** A fragment that inflates its layout through data binding and hands the view model to it. */
abstract class BaseFragment<B : ViewDataBinding, VM : BaseViewModel> : Fragment() {

    /**
     * JvmField lets Java code such as WebViewBackCallback read it as a plain field; it is null
     * until the view is created.
     */
    @JvmField
    var binding: B? = null

    abstract fun getViewModel(): VM

    abstract fun getBindingVariable(): Int

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding?.setVariable(getBindingVariable(), getViewModel())
        return binding?.root
    }
}
