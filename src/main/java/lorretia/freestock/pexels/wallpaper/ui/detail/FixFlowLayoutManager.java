/*
 * FlowLayoutManager that reports it can scroll in neither direction, so its RecyclerView does not
 * scroll on its own.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail;

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

public final class FixFlowLayoutManager extends FlowLayoutManager {
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
