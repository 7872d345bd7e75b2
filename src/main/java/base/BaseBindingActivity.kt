package base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import bible.kjvbible.permissions.autostart.R

/**
 * A screen under the permissions toolbar (perms_layout_base_toolbar): the back button finishes,
 * the subclass's binding fills layout_main. init runs before initListener, so listeners see what
 * init read from the intent.
 */
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
        private set

    abstract fun inflateBinding(parent: ViewGroup?): VB

    abstract fun init()

    abstract fun initListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.perms_layout_base_toolbar)
        val container = findViewById<ViewGroup>(R.id.layout_main)!!
        binding = inflateBinding(container)
        container.addView(binding.root)
        findViewById<View>(R.id.action_back)!!.setOnClickListener { finish() }
        init()
        initListener()
    }

    fun setToolbarTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.title)!!.text = title
    }
}
