package com.zennolix.march.interaction.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zennolix.libs.utils.ScreenUtils;
import com.zennolix.march.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 树状结构业务封装控制类
 * 该类封装对树结构的操作，并转交给 TreeView 处理
 */
public class TreeViewWrapper {

    private static final boolean DEBUG = false;
    public static final int INVALID_POSITION = -1;
    /**
     * Every forwarding method below dereferences this field, so each one throws
     * NullPointerException until setTreeView has been given a view.
     */
    private TreeView treeView = null;
    private Context context = null;

    private static final String TAG = "TreeViewWrapper";


    public TreeViewWrapper(Context context) {
        this.context = context;
    }

    /**
     * While no view is held, any value is accepted, including null. Once a view is held, passing
     * null is refused with false and the held view is kept, while a non-null view replaces it and
     * returns true.
     */
    public boolean setTreeView(TreeView view) {
        if (treeView != null && view == null) {
            return false;
        }
        this.treeView = view;
        return true;
    }

    /**
     * These methods add nothing of their own: each passes its arguments to the TreeView call shown
     * and returns that result unchanged. Go by the TreeView method each one calls; for example
     * hasNodes returns isClickItemEnableExpand and collapseAll calls refreshHeaderView.
     */
    public boolean collapse(TreeNode treeNode) {
        return treeView.collapse(treeNode);
    }

    public int removeNode(TreeNode treeNode) {
        return treeView.removeNode(treeNode);
    }

    public int removeNodes(Comparator<TreeNode> comparator) {
        return treeView.removeByComparator(comparator);
    }

    public int removeNodesByData(Object obj) {
        return treeView.removeByData(obj);
    }

    public boolean expand(TreeNode treeNode) {
        return treeView.expand(treeNode);
    }

    public List<TreeNode> getNodes(Comparator<TreeNode> comparator, boolean visibleOnly) {
        return treeView.findNodes(comparator, visibleOnly);
    }

    public TreeNode findNode(boolean visibleOnly) {
        return treeView.getRootNode(visibleOnly);
    }

    public int getChildCountAt(int level) {
        return treeView.positionToIndex(level);
    }

    public TreeView getTreeView() {
        return this.treeView;
    }

    public TreeNode addNode(Object obj, TreeNode treeNode) {
        return this.treeView.addNode(obj, treeNode);
    }

    public TreeNode addNodeWithWrapper(Object obj, TreeNode treeNode, boolean animate) {
        return this.treeView.addNodeWithWrapper(obj,treeNode,animate);
    }

    public TreeNode createNode(Object obj, TreeNode parent, boolean expansion, boolean collapseSiblings) {
        return this.treeView.createNode(obj, parent, expansion, collapseSiblings);
    }

    public boolean hasNodes() {
        return this.treeView.isClickItemEnableExpand();
    }

    public void collapseAll() {
        this.treeView.refreshHeaderView();
    }

    public void expandAll() {
        this.treeView.refreshVisibleNodes();
    }

    public void setAdapter(TreeViewAdapter treeViewAdapter) {
        this.treeView.setAdapter(treeViewAdapter);
    }

    public void setClickItemExpandEnabled(boolean enabled) {
        this.treeView.setClickItemEnableExpand(enabled);
    }
    public void setHeaderCollapsible(boolean collapsible) {
        this.treeView.setHeaderCanCollapse(collapsible);
    }

    public void setMaxDepth(int maxDepth) {
        this.treeView.setMaxDepth(maxDepth);
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener headerUpdateListener) {
        this.treeView.setOnHeaderUpdateListener(headerUpdateListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.treeView.setOnItemClickListener(onItemClickListener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.treeView.setOnScrollListener(onScrollListener);
    }

    public void setOnTreeItemClickListener(TreeItemClickListener treeItemClickListener) {
        this.treeView.setOnTreeItemClickListener(treeItemClickListener);
    }

    public void setScrollEnabled(boolean enabled) {
        this.treeView.setScroll(enabled);
    }

    public void setVisibility(int visibility) {
        this.treeView.setVisibility(visibility);
    }

    public interface HeaderUpdateListener {

        View getHeaderView();

        void onHeaderUpdate(View view, int i);
    }


    /**
     * Subclasses supply getChildView, getChildType and getGroupTypeCount, and rows for linked
     * nodes are built here as dividers. baseAdapter must be assigned before getCount, getItem,
     * getItemId, isItemEnabled or the notify methods are called, since each dereferences it.
     */
    public static abstract class TreeViewAdapter {

        /**
         * Values for setDividerMode. Any other value falls through to the last branch of
         * getDividerView, which hides the block and bottom line the same way DIVIDER_NONE does.
         */
        public static final int DIVIDER_BOTH = 3;
        public static final int DIVIDER_BOTH_MIDDLE = 4;
        public static final int DIVIDER_BOTTOM = 1;
        public static final int DIVIDER_NONE = 0;
        public static final int DIVIDER_TOP = 2;
        protected TreeBaseAdapter baseAdapter;
        /**
         * Starts as 2, which is DIVIDER_TOP: the 7dp block is hidden and only the 1px bottom line
         * is shown.
         */
        private int dividerMode = 2;

        /**
         * A non-null convertView is cast to DividerViewLayout and reused; otherwise a new one is
         * built, and visibilities are then set from dividerMode. Only DIVIDER_BOTH_MIDDLE touches
         * the top line. The other modes leave it as it was on the reused view, and a new layout
         * starts with all three parts visible.
         */
        public View getDividerView(int index, View convertView, ViewGroup parent, TreeNode treeNode) {
            DividerViewLayout dividerViewLayout = (DividerViewLayout) convertView;
            if (dividerViewLayout == null) {
                dividerViewLayout = new DividerViewLayout(getAppContext(parent));
                convertView = dividerViewLayout;
            }
            // For example, DIVIDER_BOTTOM (1) shows the block and hides the bottom line, while
            // DIVIDER_BOTH (3) shows both.
            if (dividerMode == DIVIDER_BOTTOM) {
                dividerViewLayout.setSingleDividerVisibility(View.VISIBLE);
                dividerViewLayout.setBottomDividerVisibility(View.GONE);
            } else if (dividerMode == DIVIDER_TOP) {
                dividerViewLayout.setSingleDividerVisibility(View.GONE);
                dividerViewLayout.setBottomDividerVisibility(View.VISIBLE);
            } else if (dividerMode == DIVIDER_BOTH) {
                dividerViewLayout.setSingleDividerVisibility(View.VISIBLE);
                dividerViewLayout.setBottomDividerVisibility(View.VISIBLE);
            } else if (dividerMode == DIVIDER_BOTH_MIDDLE) {
                dividerViewLayout.setSingleDividerVisibility(View.VISIBLE);
                dividerViewLayout.setBottomDividerVisibility(View.VISIBLE);
                dividerViewLayout.setMiddleDividerVisibility(View.VISIBLE);
            } else {
                dividerViewLayout.setSingleDividerVisibility(View.GONE);
                dividerViewLayout.setBottomDividerVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Returns the application context rather than the parent's own context.
         */
        protected Context getAppContext(ViewGroup parent) {
            return parent.getContext().getApplicationContext();
        }

        public abstract int getChildType(TreeNode treeNode);

        public int getChildTypeCount() {
            return 1;
        }

        public abstract View getChildView(int i, View view, ViewGroup viewGroup, TreeNode treeNode);

        /**
         * By default every group row gets the type number equal to getGroupTypeCount(); subclasses
         * with more than one group type override this to return other numbers.
         */
        public int getGroupType(TreeNode treeNode) {
            return getGroupTypeCount();
        }

        public final int getCount() {
            return baseAdapter.getCount();
        }

        public abstract int getGroupTypeCount();

        public final Object getItem(int i) {
            return baseAdapter.getItem(i);
        }

        public final long getItemId(int i) {
            return baseAdapter.getItemId(i);
        }

        /**
         * Linked nodes take a group type and unlinked nodes a child type, the same split that
         * getView uses.
         */
        protected final int getType(TreeNode treeNode) {
            return treeNode.isLinked() ? getGroupType(treeNode) : getChildType(treeNode);
        }

        /**
         * Linked nodes render as divider rows, and all others render through the subclass's
         * getChildView with the same position and recycled view.
         */
        protected final View getView(int index, View convertView, ViewGroup parent, TreeNode treeNode) {
            return treeNode.isLinked() ? getDividerView(index, convertView, parent, treeNode) : getChildView(index, convertView, parent, treeNode);
        }

        /**
         * The view-type total is the sum of both counts: with the default single child type and 2
         * group types it is 3.
         */
        protected final int getTotalTypeCount() {
            return getGroupTypeCount() + getChildTypeCount();
        }

        /**
         * The getNode* methods are final aliases of getType, getView and getTotalTypeCount.
         */
        protected final int getNodeViewType(TreeNode treeNode) {
            return getType(treeNode);
        }

        protected final View getNodeView(int index, View convertView, ViewGroup parent, TreeNode treeNode) {
            return getView(index, convertView, parent, treeNode);
        }

        protected final int getNodeViewTypeCount() {
            return getTotalTypeCount();
        }

        /**
         * Reports false for every position unless baseAdapter overrides isItemSelectable, because
         * TreeBaseAdapter's default returns false.
         */
        public final boolean isItemEnabled(int i) {
            return baseAdapter.isItemSelectable(i);
        }

        public void notifyDataChanged() {
            baseAdapter.notifyDataSetChanged();
        }

        public void notifyDataInvalidated() {
            baseAdapter.notifyDataSetInvalidated();
        }

        public final void setDividerMode(int i) {
            dividerMode = i;
        }

        /**
         * Divider row made of a 7dp block along the top, plus two 1px lines laid over the block's
         * bottom and top edges, all in colour N1.
         */
        private static class DividerViewLayout extends RelativeLayout {

            private View bottomLine;
            private View dividerBlock;
            private View topLine;

            public DividerViewLayout(Context context) {
                super(context, null);
                initViews();
            }

            private void initViews() {
                Context context = getContext();
                dividerBlock = new View(context);
                // The block needs an id because both lines position themselves against it with
                // ALIGN_BOTTOM and ALIGN_TOP rules.
                dividerBlock.setId(R.id.fe);
                dividerBlock.setBackgroundResource(R.color.N1);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 7.0f));
                layoutParams.addRule(ALIGN_PARENT_TOP);
                addView(dividerBlock, layoutParams);
                bottomLine = new View(context);
                bottomLine.setId(R.id.ee);
                bottomLine.setBackgroundResource(R.color.N1);
                LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                layoutParams2.addRule(ALIGN_BOTTOM, dividerBlock.getId());
                addView(bottomLine, layoutParams2);
                // No rule refers to this line, so it gets no id. It is added last, so it draws
                // above the block.
                topLine = new View(context);
                topLine.setBackgroundResource(R.color.N1);
                LayoutParams layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                layoutParams3.addRule(ALIGN_TOP, dividerBlock.getId());
                addView(topLine, layoutParams3);
            }

            public void setBottomDividerVisibility(int i) {
                bottomLine.setVisibility(i);
            }

            /**
             * Acts on the 7dp block.
             */
            public void setSingleDividerVisibility(int i) {
                dividerBlock.setVisibility(i);
            }

            /**
             * Acts on the 1px line at the block's top edge.
             */
            public void setMiddleDividerVisibility(int i) {
                topLine.setVisibility(i);
            }
        }

    }


    /**
     * Adapter whose counts, items and ids TreeViewAdapter reads. A row is selectable only where a
     * subclass overrides isItemSelectable.
     */
    protected abstract static class TreeBaseAdapter extends BaseAdapter {
        public boolean isItemSelectable(int i) {
            return false;
        }
    }

    public interface TreeItemClickListener {
        void onItemClick(View view, TreeNode treeNode, int i);

        /**
         * Forwards to onItemClick, so implementers need only that one method.
         */
        default void onTreeItemClick(View view, TreeNode treeNode, int i) {
            onItemClick(view, treeNode, i);
        }
    }

    public static class TreeNode {

        /**
         * flags packs three values. Bits 0-2 hold the level (masked by 7, so 0..7), bit value 8 is
         * expanded and 16 is highlighted, and each setter changes only its own bits.
         */
        protected static final int FLAG_EXPANDED = 8;
        protected static final int FLAG_HIGHLIGHT = 16;
        protected static final int LEVEL_MASK = 7;
        /**
         * Children in display order. A child whose linkedNode is set is skipped by
         * countDescendants and collectMatching.
         */
        protected final List<TreeNode> children = new ArrayList<>();
        protected int flags = 0;
        protected Object data;
        protected TreeNode linkedNode;
        protected TreeNode parent;

        /**
         * With a parent, the node is appended as that parent's last child at the parent's level
         * plus one. With null it stays a level-0 root with no parent.
         */
        protected TreeNode(Object obj, TreeNode treeNode) {
            this.data = obj;
            this.parent = treeNode;
            if (treeNode != null) {
                setLevel(treeNode.getLevel() + 1);
                this.parent.addChild(this);
            }
        }

        /**
         * XOR flips only the expanded bit: flags 0x0A (level 2, expanded) becomes 0x02, and back
         * again on the next call.
         */
        public void toggleExpanded() {
            this.flags ^= FLAG_EXPANDED;
        }

        /**
         * Callers must detach the node from any former parent's list first. Only the node's own
         * level is recomputed, not the levels of its descendants.
         */
        protected void addChild(TreeNode treeNode) {
            treeNode.parent = this;
            treeNode.setLevel(getLevel() + 1);
            this.children.add(treeNode);
        }

        public int getChildCount() {
            return this.children.size();
        }

        /**
         * Depth-first search by identity, scanning each child list from last to first. A direct
         * match is removed and reported as 1 plus its unlinked descendants; otherwise each child's
         * subtree is searched and the first non-zero result is returned. For example, removing a
         * node with children A (one child) and B returns 1 + (1+1) + 1 = 4. Returns 0 when the
         * node is absent or is this node itself.
         */
        protected int removeChild(TreeNode treeNode) {
            for (int size = this.children.size() - 1; size >= 0; size--) {
                TreeNode child = this.children.get(size);
                if (child == treeNode) {
                    this.children.remove(size);
                    return 1 + child.countDescendants();
                }
                int removed = child.removeChild(treeNode);
                if (removed > 0) {
                    return removed;
                }
            }
            return 0;
        }

        protected int removeNode(TreeNode treeNode) {
            return removeChild(treeNode);
        }

        protected int removeByComparator(Comparator<TreeNode> comparator) {
            return removeMatching(comparator);
        }

        protected void findNodes(Comparator<TreeNode> comparator, List<TreeNode> list) {
            collectMatching(comparator, list);
        }

        protected void link(TreeNode treeNode) {
            setLinkedNode(treeNode);
        }

        /**
         * A node matches when comparator.equals(node) is true; compare is not called. Walking
         * backwards keeps the indices of unvisited children valid after a removal. A linked child
         * is removed when its linkedNode matches, but it adds nothing to the count and is never
         * searched. A matching unlinked child is removed with its subtree and counted as 1 plus
         * countDescendants, and other children are searched recursively.
         */
        protected int removeMatching(Comparator<TreeNode> comparator) {
            int i = 0;
            for (int size = this.children.size() - 1; size >= 0; size--) {
                TreeNode treeNode = this.children.get(size);
                if (treeNode.isLinked()) {
                    if (comparator.equals(treeNode.linkedNode)) {
                        this.children.remove(size);
                    }
                } else if (comparator.equals(treeNode)) {
                    this.children.remove(size);
                    i += treeNode.countDescendants() + 1;
                } else {
                    i += treeNode.removeMatching(comparator);
                }
            }
            return i;
        }

        /**
         * Same walk as removeMatching but matching on data: a node matches when its data is the
         * same object as obj or equals it, so a null obj matches null data. Linked children are
         * judged by their linkedNode's data and are dropped without being counted.
         */
        protected int removeByData(Object obj) {
            int i = 0;
            for (int size = this.children.size() - 1; size >= 0; size--) {
                TreeNode treeNode = this.children.get(size);
                Object data = treeNode.getData();
                if (!treeNode.isLinked()) {
                    if (data == obj || (data != null && data.equals(obj))) {
                        this.children.remove(size);
                        i += treeNode.countDescendants() + 1;
                    } else {
                        i += treeNode.removeByData(obj);
                    }
                } else {
                    Object linkedData = treeNode.linkedNode.getData();
                    if (linkedData == obj) {
                        this.children.remove(size);
                    } else if (linkedData != null && linkedData.equals(obj)) {
                        this.children.remove(size);
                    }
                }
            }
            return i;
        }

        /**
         * Pre-order: a match is added before its own subtree is searched, so a matching node and
         * its matching descendants both appear, parents first. Linked children and everything
         * under them are skipped.
         */
        protected void collectMatching(Comparator<TreeNode> comparator, List<TreeNode> list) {
            for (TreeNode treeNode : this.children) {
                if (!treeNode.isLinked()) {
                    if (comparator.equals(treeNode)) {
                        list.add(treeNode);
                    }
                    treeNode.collectMatching(comparator, list);
                }
            }
        }

        /**
         * Returns null instead of throwing for an index outside 0..getChildCount()-1.
         */
        public TreeNode getChild(int i) {
            if (i < 0 || i >= getChildCount()) {
                return null;
            }
            return this.children.get(i);
        }

        /**
         * Counts every unlinked node below this one; a linked child and its subtree add nothing. A
         * node with two leaf children returns 2.
         */
        protected int countDescendants() {
            int i = 0;
            for (TreeNode next : this.children) {
                if (!next.isLinked()) {
                    i += next.countDescendants() + 1;
                }
            }
            return i;
        }

        public Object getData() {
            return this.data;
        }

        /**
         * Only the low three bits are kept, so levels wrap: setLevel(9) stores 9 & 7 = 1.
         */
        public int getLevel() {
            return this.flags & LEVEL_MASK;
        }

        /**
         * Flattens the rows shown under this node. Every direct child is added, linked or not, and
         * a child's own children follow it only if that child is expanded. This node itself is not
         * added.
         */
        protected void collectVisible(List<TreeNode> list) {
            for (TreeNode next : this.children) {
                list.add(next);
                if (next.isExpanded()) {
                    next.collectVisible(list);
                }
            }
        }

        /**
         * Finds the node's position by identity in the parent's list. Returns -1, the same value
         * as INVALID_POSITION, for a root or when the node is not in the list.
         */
        public int getIndexInParent() {
            if (this.parent != null) {
                for (int i = 0; i < this.parent.children.size(); i++) {
                    if (this.parent.children.get(i) == this) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public TreeNode getParent() {
            return this.parent;
        }

        public boolean hasChildren() {
            return getChildCount() > 0;
        }

        public boolean isLinked() {
            return this.linkedNode != null;
        }

        public boolean isExpanded() {
            return (this.flags & FLAG_EXPANDED) == FLAG_EXPANDED;
        }

        /**
         * A linked node reports highlighted whatever FLAG_HIGHLIGHT holds; only unlinked nodes
         * read the flag.
         */
        public boolean isHighlighted() {
            TreeNode treeNode = this.linkedNode;
            if (treeNode != null) {
                return true;
            }
            return (this.flags & FLAG_HIGHLIGHT) == FLAG_HIGHLIGHT;
        }

        /**
         * Starts at the parent, so the node's own data never counts. Uses the same
         * identity-or-equals test as removeByData.
         */
        protected boolean hasAncestorWithData(Object obj) {
            for (TreeNode ancestor = getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                Object data = ancestor.getData();
                if (data == obj || (data != null && data.equals(obj))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Walks from the parent up to the root and matches with comparator.equals, as
         * removeMatching does.
         */
        protected boolean hasAncestorMatching(Comparator<TreeNode> comparator) {
            for (TreeNode ancestor = getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                if (comparator.equals(ancestor)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A root answers false to both isFirstChild and isLastChild, and an only child answers
         * true to both.
         */
        public boolean isFirstChild() {
            TreeNode treeNode = this.parent;
            return treeNode != null && !treeNode.children.isEmpty() && this == this.parent.children.get(0);
        }

        public boolean isLastChild() {
            TreeNode treeNode = this.parent;
            if (treeNode == null) {
                return false;
            }
            int size = treeNode.children.size();
            if (size != 0 && this == this.parent.children.get(size - 1)) {
                return true;
            }
            return false;
        }

        /**
         * True for a root. This node's own expanded bit is not consulted, only each ancestor's.
         */
        protected boolean allAncestorsExpanded() {
            for (TreeNode ancestor = getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                if (!ancestor.isExpanded()) {
                    return false;
                }
            }
            return true;
        }

        public void setData(Object obj) {
            this.data = obj;
        }

        protected void setLevel(int i) {
            // Clears bits 0-2, then ORs in i & 7, leaving the expanded and highlight bits intact.
            this.flags = (this.flags & ~LEVEL_MASK) | (i & LEVEL_MASK);
        }

        protected void setLinkedNode(TreeNode treeNode) {
            this.linkedNode = treeNode;
        }

        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                this.flags |= FLAG_HIGHLIGHT;
            } else {
                this.flags &= ~FLAG_HIGHLIGHT;
            }
        }

        @Override
        public void finalize() {
        }

    }
}
