/*
 * A compound row view that inflates its layout into itself and fills it from XML attributes (name,
 * description, icon, icon background, tint and an initial open flag). The open flag chooses which
 * one of two child views is visible, and setOpen can change it later. One caller-supplied listener
 * is wired to three click targets, each reporting a fixed boolean for the view that was tapped.
 */
package com.valneren.verse.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valneren.verse.R.styleable
import databinding.PermissionMenuItemBinding

class KinjPermissionMenuItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so it is set before any public method can run; reading it earlier would
     * throw.
     */
    private lateinit var binding: PermissionMenuItemBinding

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        // Inflation must come first, because setOpen and all the bindings below write into these
        // views.
        binding = PermissionMenuItemBinding.inflate(inflater, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, styleable.PermissionMenuItemView)
        try {
            // A missing name or description attribute gives null here, which leaves the text
            // empty.
            binding.menuName.text = typedArray.getString(styleable.PermissionMenuItemView_permission_menu_name)
            binding.menuDesc.text = typedArray.getString(styleable.PermissionMenuItemView_permission_menu_desc)
            // The default is false, so a row without the attribute starts with the switch shown.
            setOpen(typedArray.getBoolean(styleable.PermissionMenuItemView_permission_menu_open, false))
            // A resource id of 0 means the attribute is absent, and the icon from the layout is
            // kept.
            var res = typedArray.getResourceId(styleable.PermissionMenuItemView_permission_menu_icon, 0)
            if (res != 0) binding.menuIcon.setImageResource(res)
            res = typedArray.getResourceId(styleable.PermissionMenuItemView_permission_menu_icon_bg, 0)
            if (res != 0) binding.menuIconBg.setBackgroundResource(res)
            // Without a tint attribute the icon is tinted with the prems_i1 color.
            val color = typedArray.getColor(
                styleable.PermissionMenuItemView_permission_menu_icon_tint,
                ContextCompat.getColor(context, bible.kjvbible.permissions.autostart.R.color.prems_i1)
            )
            binding.menuIcon.setColorFilter(color)
        } finally {
            // Recycling in finally releases the TypedArray even when a lookup above throws.
            typedArray.recycle()
        }
    }

    /**
     * Exactly one of checkState and actionSwitch is visible: open shows checkState and hides the
     * switch.
     */
    fun setOpen(open: Boolean) {
        if (open) {
            binding.checkState.visibility = VISIBLE
            binding.actionSwitch.visibility = GONE
        } else {
            binding.checkState.visibility = GONE
            binding.actionSwitch.visibility = VISIBLE
        }
    }

    /**
     * The boolean reports which view was tapped, not the current open state; calling this again
     * replaces all three listeners.
     */
    fun setOnActionClickListener(onClickLister: (View, open: Boolean) -> Unit) {
        binding.actionSwitch.setOnClickListener { v: View -> onActionSwitchClick(onClickLister, v) }
        binding.checkState.setOnClickListener { v: View -> onCheckStateClick(onClickLister, v) }
        binding.root.setOnClickListener { v: View -> onRootClick(onClickLister, v) }
    }

    /**
     * A tap on the switch reports true.
     */
    private fun onActionSwitchClick(listener: (View, Boolean) -> Unit, v: View) {
        listener(v, true)
    }

    /**
     * A tap on the check mark reports false, the same as a tap on the row itself.
     */
    private fun onCheckStateClick(listener: (View, Boolean) -> Unit, v: View) {
        listener(v, false)
    }

    private fun onRootClick(listener: (View, Boolean) -> Unit, v: View) {
        listener(v, false)
    }
}
