/*
 * Feeds an expandable list of permission groups: each group header shows a name, and each child
 * row shows a permission's icon and name plus an open button styled by whether the permission is
 * granted. setData replaces two parallel lists, the group names and each group's children, then
 * tells the list to redraw. getGroupView and getChildView reuse row bindings kept in each row
 * view's tag. A tap on a child's button is passed to the listener set through
 * setOnPermissionClickOpenListener.
 */
package com.quavafen.callmodule.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.PermissionItemInfo
import com.quavafen.callmodule.databinding.ItemFixToolChildBinding
import com.quavafen.callmodule.databinding.ItemFixToolGroupBinding
import com.quavafen.callshow.StringDecoder

/**
 * Permission groups (not granted / granted) of the fix tool, each row with an open button.
 */
class FixToolAdapter(private val activity: Activity) : BaseExpandableListAdapter() {

    /**
     * Group headers by group position; index i here pairs with index i of children.
     */
    private val groupNames = mutableListOf<String>()
    /**
     * Child rows per group, parallel to groupNames; setData keeps only the PermissionItemInfo
     * entries of each group.
     */
    private val children = mutableListOf<List<PermissionItemInfo>>()

    private var onPermissionClickOpenListener: ((PermissionItemInfo?) -> Unit)? = null

    // height of a group header, in px
    val headerHeight: Int
        get() = activity.resources.getDimensionPixelOffset(R.dimen.base_dp_44)

    /**
     * [childList] holds one list of [PermissionItemInfo] per group name.
     */
    fun setData(groupNameList: List<String>, childList: List<Any>) {
        groupNames.clear()
        groupNames.addAll(groupNameList)
        children.clear()
        // Each element must itself be a List, or the cast throws ClassCastException; entries of
        // other types are dropped, so a group holding [item, "x"] yields one row.
        childList.forEach { group ->
            children.add((group as List<*>).filterIsInstance<PermissionItemInfo>())
        }
        notifyDataSetChanged()
    }

    fun setOnPermissionClickOpenListener(listener: (PermissionItemInfo?) -> Unit) {
        onPermissionClickOpenListener = listener
    }

    override fun getGroupCount(): Int = groupNames.size

    /**
     * getOrNull makes a group position beyond the children list count as empty, for example when
     * childList was shorter than groupNameList.
     */
    override fun getChildrenCount(groupPosition: Int): Int = children.getOrNull(groupPosition)?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = groupNames[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = children[groupPosition][childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Ids are plain positions, so they change whenever setData reorders the data; hasStableIds
     * reports this to the list.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled view carries its binding in its tag, so it is not inflated again; a newly
        // inflated view stores its binding there for later reuse.
        val binding = (convertView?.tag as? ItemFixToolGroupBinding)
            ?: ItemFixToolGroupBinding.inflate(LayoutInflater.from(activity), parent, false).also {
                it.root.tag = it
            }
        binding.tvFixGroupName.text = groupNames[groupPosition]
        return binding.root
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val binding = (convertView?.tag as? ItemFixToolChildBinding)
            ?: ItemFixToolChildBinding.inflate(LayoutInflater.from(activity), parent, false).also {
                it.root.tag = it
            }
        // The click lambda below captures this item, so each rebind replaces the listener with one
        // for the row's current item.
        val item = children[groupPosition][childPosition]
        binding.ivFixPermissionIcon.setImageResource(item.resId)
        binding.tvFixPermissionName.text = item.name
        // Granted rows get muted text on a transparent background, while the others get white text
        // on a filled background, so the open button stands out only where action is needed.
        if (item.isGranted) {
            binding.btnFixPermissionOpen.text = StringDecoder.decode("")
            binding.btnFixPermissionOpen.setTextColor(Color.parseColor("#FF999999"))
            binding.btnFixPermissionOpen.setBackgroundColor(Color.TRANSPARENT)
        } else {
            binding.btnFixPermissionOpen.text = StringDecoder.decode("")
            binding.btnFixPermissionOpen.setTextColor(Color.WHITE)
            binding.btnFixPermissionOpen.setBackgroundColor(Color.parseColor("#FFFF4B6E"))
        }
        binding.btnFixPermissionOpen.setOnClickListener {
            // If no listener has been set yet, the tap does nothing.
            onPermissionClickOpenListener?.invoke(item)
        }
        return binding.root
    }
}
