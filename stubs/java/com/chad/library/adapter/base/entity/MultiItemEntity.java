// Stand-in for BaseRecyclerViewAdapterHelper's multi-type item (not served): the item's view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
