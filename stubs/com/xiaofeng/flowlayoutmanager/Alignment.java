// Stand-in for com.xiaofeng.flowlayoutmanager.Alignment (the FlowLayoutManager library is not
// served): which side the items of each row line up on.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT,
    RIGHT
}
