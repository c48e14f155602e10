// Stand-in for BaseRecyclerViewAdapterHelper: item with a type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
