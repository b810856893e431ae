/*
 * Shows a collapsible tree as a flat ListView, with a pinned group header drawn over the top rows.
 * Nodes hang off rootNode. visibleNodes is the flattened list of rows now shown, and
 * WrapperAdapter serves rows from it while taking row views and types from the user's
 * TreeViewAdapter. Expanding or collapsing splices a node's descendants into or out of
 * visibleNodes and toggles the node's state, so the two stay in step. List positions include
 * ListView header views, and positionToIndex maps them to visibleNodes indexes. On each scroll the
 * pinned header is rebound to the group at the top and pushed up as the next group arrives.
 */
package com.zennolix.march.interaction.views.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.interaction.views.list.TreeViewWrapper.HeaderUpdateListener;
import com.zennolix.march.interaction.views.list.TreeViewWrapper.TreeBaseAdapter;
import com.zennolix.march.interaction.views.list.TreeViewWrapper.TreeItemClickListener;
import com.zennolix.march.interaction.views.list.TreeViewWrapper.TreeNode;
import com.zennolix.march.interaction.views.list.TreeViewWrapper.TreeViewAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 可折叠列表
 * 
 */
public class TreeView extends ListView implements AbsListView.OnScrollListener {
	// 内部适配器
	private class WrapperAdapter extends TreeBaseAdapter {
		/**
		 * Set by setAdapter(TreeViewAdapter). getView calls it directly, so that setAdapter must
		 * run before rows are built.
		 */
		public TreeViewAdapter adapter = null;

		@Override
		public boolean isItemSelectable(int position) {
			// A row is selectable only if it is the last row or the row after it is linked. With
			// rows [A, B(linked)], row 0 is selectable.
			int next = position + 1;
			if(next < visibleNodes.size())
				return visibleNodes.get(next).isLinked();
			else
				return true;
		}

		@Override
		public int getCount() {
			return visibleNodes.size();
		}

		@Override
		public Object getItem(int position) {
			return visibleNodes.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			TreeNode node = visibleNodes.get(position);
			int type = -1;
			if(adapter != null)
				type = adapter.getNodeViewType(node);

			// A result of -1, or no adapter, falls back to the node's level. That matches the
			// maxDepth + 1 fallback in getViewTypeCount when levels stay within 0..maxDepth.
			if(type == -1)
				type = node.getLevel();
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TreeNode node = (TreeNode) getItem(position);
			return adapter.getNodeView(position, convertView, parent, node);
		}

		@Override
		public int getViewTypeCount() {
			int count = -1;
			if(adapter != null)
				count = adapter.getNodeViewTypeCount();

			if(count == -1)
				count = maxDepth + 1;
			return count;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so an id does not follow its node when rows shift.
			return position;
		}
	}

	// 内部点击监听
	private class ItemClickDispatcher implements OnItemClickListener {
		/**
		 * Receives every listener passed to setOnItemClickListener other than the dispatcher
		 * itself.
		 */
		private OnItemClickListener userClickListener;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// positionToIndex gives -1 for ListView header and footer rows. Those rows skip the
			// toggle and the tree callback but still reach the user listener.
			int index = positionToIndex(position);
			TreeNode curNode = null;
			if(index != -1) {
				curNode = visibleNodes.get(index);
				// The known index is passed, so the toggle does not need to search visibleNodes.
				if (curNode.getLevel() < maxDepth && !curNode.isHighlighted()&& clickItemEnableExpand) {
					if(curNode.isExpanded())
						collapseChildren(curNode, index, true);
					else
						expandChildren(curNode, index, true);
				}
			}
			if(userClickListener != null)
				userClickListener.onItemClick(parent, view, position, id);

			// Fires after any toggle, and never for linked rows.
			if(treeItemClickListener != null && curNode != null && ! curNode.isLinked())
				treeItemClickListener.onTreeItemClick(TreeView.this, curNode, position);
		}
	}

	private View headerView; //固定头
	/**
	 * Cached in onMeasure. headerHeight also sets the push-up distance in updateHeaderView and the
	 * hidden marker in onLayout.
	 */
	private int headerWidth, headerHeight;//固定头宽高
	private View pressedView; //按下的子视图
	private ItemClickDispatcher itemClickDispatcher = null; //内部点击监听
	private TreeItemClickListener treeItemClickListener = null; //点击监听

	private final TreeNode rootNode = new TreeNode(null, null); //树根
	/**
	 * Rows in display order. Each expanded row's descendants follow it directly with greater
	 * levels, which collapseChildren and removeNode rely on.
	 */
	private final List<TreeNode> visibleNodes = new ArrayList<>(); //可见列表

	private WrapperAdapter wrapperAdapter = null; //内部适配器
	/**
	 * Nodes at this level or deeper are never expanded or collapsed. setMaxDepth rejects values
	 * below 1.
	 */
	private int maxDepth = 1; //最大深度
	private boolean clickItemEnableExpand = true;//点击子部是否支持展开折叠
	private OnScrollListener scrollListener = null; //滚动监听

	private HeaderUpdateListener headerUpdateListener = null; //更新监听

	protected boolean headerCanCollapse = true; //头部是否折叠
	/**
	 * Set by a DOWN on the pinned header and cleared on UP, so an UP without a matching DOWN does
	 * not toggle a group.
	 */
	private boolean touchDown = false; //点击
	protected boolean expandOnClick = true; //触摸自动二级菜单展开
	private boolean scrollEnabled = true; //滚动有效


	public TreeView(Context context) {
		this(context, null);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setScrollingCacheEnabled(false);
		setFadingEdgeLength(0);
		setDividerHeight(0);
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Registers the list as its own scroll listener and the dispatcher as its click listener.
		// The setters below keep user listeners from replacing either one.
		setOnScrollListener(this);
		itemClickDispatcher = new ItemClickDispatcher();
		setOnItemClickListener(itemClickDispatcher);
	}

	private static boolean isTouchInsideView(View v, int touchX, int touchY) {
			// Only clickable views match, and the bounds are inclusive on all four sides.
			return v.isClickable() && touchY >= v.getTop() && touchY <= v.getBottom()
					&& touchX >= v.getLeft() && touchX <= v.getRight();
	}

	public void refreshVisibleNodes() {
		// Rebuilds from scratch: each top-level child, followed by whatever collectVisible gathers
		// when that child is expanded. The adapter is not notified.
		visibleNodes.clear();
		List<TreeNode> tmpNodes = new ArrayList<>(30);
		for(TreeNode node : rootNode.children) {
			visibleNodes.add(node);
			if(node.isExpanded()) {
				tmpNodes.clear();
				node.collectVisible(tmpNodes);
				visibleNodes.addAll(tmpNodes);
			}
		}
	}

	protected void updateHeaderView() {
		if(headerView == null)
			return;

		int headerViewsCount = getHeaderViewsCount();

		int firstVisiblePos = getFirstVisiblePosition();
		if(firstVisiblePos < 0)
			firstVisiblePos = 0;
		int secondVisiblePos = firstVisiblePos + 1;

		// If the row after the first is linked, the search moves one row further, so a linked row
		// is not taken as the start of the next group.
		int index = positionToIndex(secondVisiblePos);
		if(index != -1) {
			if(visibleNodes.get(index).isLinked()) {
				secondVisiblePos += 1;
			}
		}

		int firstGroupPos = findGroupHeaderPosition(firstVisiblePos);
		// findGroupHeaderPosition walks backward, so nextGroupPos can equal firstGroupPos when no
		// new group begins within view.
		int nextGroupPos = findGroupHeaderPosition(secondVisiblePos);

		if(headerUpdateListener != null) {
			headerUpdateListener.onHeaderUpdate(headerView, positionToIndex(firstGroupPos));
			// The header is rebound and then re-measured. headerWidth and headerHeight change only
			// in onMeasure.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
			measureChild(headerView, widthSpec, heightSpec);
		}

		Logger.w("TreeView", "nextGroupPos = " + nextGroupPos + ", firstGroupPos = " + firstGroupPos + ", firstVisiblePos = "
				+ firstVisiblePos + ", secondVisiblePos = " + secondVisiblePos + ", mHeaderWidth = " + headerWidth
				+ ", mHeaderHeight = " + headerHeight);

		// Hides the header when no group is found, or when the found group lies below the first
		// row.
		if(firstGroupPos == -1 || firstGroupPos > firstVisiblePos) {
			hideHeaderView();
			return;
		}
		// Also hides it while the ListView's own header views are at the top.
		if(firstVisiblePos < headerViewsCount) {
			hideHeaderView();
			return;
		}

		headerView.setVisibility(VISIBLE);

		if(nextGroupPos != -1) {
			int offset = nextGroupPos - firstVisiblePos;
			View view = getChildAt(offset);
			if(view == null) {
				if(nextGroupPos < firstVisiblePos && headerView.getTop() != 0)
					headerView.layout(0, 0, headerWidth, headerHeight);
				return;
			}

			// Push-up: with headerHeight 60 and the next group's top at 45, headerOffset is 15, so
			// the header spans -15 to 45 and its bottom meets the next group. offset > 0 excludes
			// the case where the next group is the first row itself.
			if(view.getTop() <= headerHeight && offset > 0) {
				int headerOffset = headerHeight - view.getTop();
				headerView.layout(0, -headerOffset, headerWidth, headerHeight - headerOffset);
			} else
				headerView.layout(0, 0, headerWidth, headerHeight);
		} else {
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
	}

	public void refreshHeaderView() {
		if(headerView == null)
			return;

		updateHeaderView();
		invalidate(new Rect(0, 0, headerWidth, headerHeight));
	}

	/**
	  * 获取下一个HEADER位置
	  * @param position int
	  * @return int
	  */
	private int findGroupHeaderPosition(int position) {
		// Scans from position to the last visible row. For each row it walks visibleNodes backward
		// to the nearest level-1 node that is neither linked nor highlighted, and returns that
		// node's list position. With one header view and rows [G1, c2, c2], position 3 gives index
		// 2, which walks back to G at index 0 and returns 1.
		int lastVisible = getLastVisiblePosition();
		for(; position <= lastVisible; position++) {
			int index = positionToIndex(position);
			if(index == -1)
				continue;

			for(; index >= 0; index--) {
				TreeNode node = visibleNodes.get(index);
				if(node.getLevel() == 1 && !node.isLinked() && ! node.isHighlighted())
					return index + getHeaderViewsCount();
			}
		}
		return -1;
	}

	private View findClickedChild(View root, int touchX, int touchY) {
		int childCount = 0;
		if(! (root instanceof ViewGroup))
			return root;

		View bestView = null;
		ViewGroup group = (ViewGroup) root;
		childCount = group.getChildCount();

		boolean useDrawOrder = isChildrenDrawingOrderEnabled();
		// Searches from the last child, so the one drawn on top wins. Only direct children are
		// checked, and root is returned when none contains the point.
		for(int i = childCount - 1; i >= 0; i--) {
			View child = group.getChildAt(useDrawOrder ? getChildDrawingOrder(childCount, i) : i);
			if(isTouchInsideView(child, touchX, touchY)) {
				bestView = child;
				break;
			}
		}
		if(bestView != null)
			return bestView;
		return root;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(headerView == null)
			return;
		// Measures the header with the list's own specs so layout and the push-up math can use its
		// size.
		measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		headerWidth = headerView.getMeasuredWidth();
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try{
			// The header is drawn after the rows so it sits above them. Errors during drawing are
			// swallowed.
			super.dispatchDraw(canvas);
			if(headerView != null)
				drawChild(canvas, headerView, getDrawingTime());
		}catch (StackOverflowError | Exception e)	{
			// 绘制异常忽略
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try{super.onLayout(changed, l, t, r, b); }catch(Throwable e){
			Logger.w("TreeView", "onLayout Throwable: "+e);
		}
		if(headerView == null)
			return;

		int headerTop = headerView.getTop();
		// A top of -headerHeight - 1 is the position hideHeaderView leaves. Otherwise the header
		// keeps its current top, which may hold the push-up offset, with its cached size.
		if(headerTop == -headerHeight - 1)
			hideHeaderView();
		else
			headerView.layout(0, headerTop, headerWidth, headerTop + headerHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// While scrolling is disabled, every event is turned into a cancel before ListView
			// handles it.
			if(!scrollEnabled)
				ev.setAction(MotionEvent.ACTION_CANCEL);
		} catch (Exception e) {
			Logger.w("TreeView", "onTouchEvent Exception 0:" + e);
		}
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			Logger.w("TreeView", "onTouchEvent Exception 1:" + e);
			return true;
		}
	}

	// 折叠节点，不刷新列表
	public boolean collapse(TreeNode node) {
		// Index -1 makes collapseChildren search visibleNodes. The adapter is not notified, so the
		// caller must refresh it.
		return collapseChildren(node, -1, false);
	}

	//返回删除的节点数量
	public int removeNode(TreeNode node) {
		// Only the last matching row and its visible descendant rows are dropped from the visible
		// list, searched from the end.
		for(int i = visibleNodes.size() - 1; i >= 0; i--) {
			if(visibleNodes.get(i) == node) {
				while(i + 1 < visibleNodes.size() && visibleNodes.get(i + 1).getLevel() > node.getLevel())
					visibleNodes.remove(i + 1);
				visibleNodes.remove(i);
				break;
			}
		}
		// The remove methods update visibleNodes but never notify the adapter.
		return rootNode.removeNode(node);
	}

	public int removeByComparator(Comparator<TreeNode> comp) {
		if(comp == null)
			return 0;

		// The tree is pruned first. visibleNodes is then scanned backward so that removals do not
		// shift indexes still to be visited.
		int result = rootNode.removeByComparator(comp);
		for(int i = visibleNodes.size() - 1; i >= 0; i--) {
			TreeNode node = visibleNodes.get(i);
			if(node.isLinked()) {
				// A linked row is dropped only when its linked node matches and sits at the same
				// level.
				if(comp.equals(node.linkedNode) && node.getLevel() == node.linkedNode.getLevel())
					visibleNodes.remove(i);
			} else {
				if(comp.equals(node)) {
					visibleNodes.remove(i);
					continue;
				}
				if(node.hasAncestorMatching(comp))
					visibleNodes.remove(i);
			}
		}
		return result;
	}

	public int removeByData(Object data) {
		int result = rootNode.removeByData(data);
		for(int i = visibleNodes.size() - 1; i >= 0; i--) {
			TreeNode node = visibleNodes.get(i);
			Object value = node.getData();
			if(node.isLinked()) {
				Object linkValue = node.linkedNode.getData();

				// Same rules as removeByComparator, with data compared by identity or equals, so
				// null matches rows whose data is null.
				if((linkValue == data || (linkValue != null && linkValue.equals(data))) && node.getLevel() == node.linkedNode.getLevel())
					visibleNodes.remove(i);
			} else {
				if(value == data || (value != null && value.equals(data))) {
					visibleNodes.remove(i);
					continue;
				}
				if(node.hasAncestorWithData(data))
					visibleNodes.remove(i);
			}
		}
		return result;
	}

	//返回是否已经展开
	public boolean expand(TreeNode node) {
		// Returns true if the node was already expanded. Returns false for a node not found in
		// visibleNodes, or one that cannot expand.
		return expandChildren(node, -1, false);
	}

	public List<TreeNode> findNodes(Comparator<TreeNode> comp, boolean visibleOnly) {
		List<TreeNode> findOut = new ArrayList<>();
		if(comp == null)
			return findOut;

		if(visibleOnly) {
			// The visible-only search skips linked rows. The full search is handed to rootNode.
			for(TreeNode node : visibleNodes)
				if(comp.equals(node) && !node.isLinked())
					findOut.add(node);
		} else
			rootNode.findNodes(comp, findOut);
		return findOut;
	}


	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int touchX = (int) ev.getX();
		final int touchY = (int) ev.getY();
		final int position = pointToPosition(touchX, touchY);
		// While hidden, the header spans -headerHeight - 1 to -1, so touches rarely hit it.
		// Touches that do hit it are consumed and never reach the list rows.
		if (headerView != null && touchY >= headerView.getTop() && touchY <= headerView.getBottom()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				pressedView = findClickedChild(headerView, touchX, touchY);
				touchDown = true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				View beforePressed = findClickedChild(headerView, touchX, touchY);

				boolean click = false;
				// Only an UP on the same child as the DOWN counts. A performClick on the header
				// view itself is not treated as handled, so the group still toggles.
				if (beforePressed == pressedView && pressedView.isClickable()) {
					click = pressedView.performClick();
					if (click) {
						if (pressedView != headerView) {
							click = true;
						} else {
							click = false;
						}
					}
					invalidate(new Rect(0, 0, headerWidth, headerHeight));
				}

				if (expandOnClick && !click) { //click not performed. come in HeaderClick.
					// Uses the row under the touch, walks back to its group, toggles it, and
					// scrolls so that group is the first row.
					int headerPosition = findGroupHeaderPosition(position);
					if (headerPosition != -1 && touchDown) {
						TreeNode headerNode = visibleNodes.get(positionToIndex(headerPosition));
						if (headerNode.isExpanded()) {
							if (headerCanCollapse) {
								collapseChildren(headerNode, -1, true);
								setSelection(headerPosition);
							}
						} else {
							expandChildren(headerNode, -1, true);
							setSelection(headerPosition);
						}
					}
				}
				touchDown = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header is only updated when the list has items.
		if(totalItemCount > 0)
			updateHeaderView();

		if(scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);

	}

	/**
	 * 折叠子菜单
	 * @param node node
	 * @param index int
	 * @param notify notify
	 * @return bool
	 */
	private boolean collapseChildren(TreeNode node, int index, boolean notify) {
		// Returns false for null, too-deep or highlighted nodes. Returns true without change if
		// the node is already collapsed.
		if(node == null || node.getLevel() >= maxDepth || node.isHighlighted())
			return false;

		if(!node.isExpanded())
			return true;

		final int parentLevel = node.getLevel();
		if(index == -1) {
			for(int i = 0; i < visibleNodes.size(); i++)
				if(node == visibleNodes.get(i)) {
					index = i;
					break;
				}
		}
		if(index != -1) {
			List<Integer> removeList = new ArrayList<>(30);
			// Collects the contiguous run of deeper rows after the node, then removes them
			// last-first so earlier indexes stay valid. Collapsing A at 0 in [A1, b2, c3, D1]
			// removes 2, then 1, leaving [A1, D1].
			for(int i = index + 1; i < visibleNodes.size(); i++) {
				final TreeNode childNode = visibleNodes.get(i);
				if(childNode.getLevel() > parentLevel)
					removeList.add(i);
				else
					break;
			}

			for(int i = removeList.size() - 1; i >= 0; i--)
				visibleNodes.remove((int) removeList.get(i));
			node.toggleExpanded();
			if(notify)
				wrapperAdapter.adapter.notifyDataChanged();
			return true;
		} else {
			return false;
		}
	}

	private boolean expandChildren(TreeNode node, int index, boolean notify) {
		if(node == null || node.getLevel() >= maxDepth || node.isHighlighted())
			return false;
		if(node.isExpanded())
			return true;

		if(index == -1) {
			for(int i = 0; i < visibleNodes.size(); i++)
				if(node == visibleNodes.get(i)) {
					index = i;
					break;
				}
		}
		if(index != -1) {
			List<TreeNode> insertNodes = new ArrayList<>(30);
			node.collectVisible(insertNodes);
			// The collected rows go directly after the node. collectVisible runs before
			// toggleExpanded.
			visibleNodes.addAll(index + 1, insertNodes);
			node.toggleExpanded();

			if(notify)
				wrapperAdapter.adapter.notifyDataChanged();
			return true;
		} else {
			return false;
		}
	}

	public TreeNode getRootNode(boolean clearUp) {
		// Only the tree is cleared, not visibleNodes. Call refreshVisibleNodes after rebuilding.
		if(clearUp)
			rootNode.children.clear();
		return rootNode;
	}

	public int positionToIndex(int position) {
		int resultIdx = -1;
		// With 2 header views and 5 rows, position 3 gives index 1, while positions 1 and 7 give
		// -1.
		if(position >= getHeaderViewsCount()) {
			int idx = position - getHeaderViewsCount();
			if(idx < visibleNodes.size())
				resultIdx = idx;
		}
		return resultIdx;
	}

	protected void hideHeaderView() {
		if(headerView == null)
			return;
		// Parks the header just above and left of the list. onLayout recognises its top of
		// -headerHeight - 1.
		headerView.layout(-headerWidth - 1, -headerHeight - 1, -1, -1);
		headerView.setVisibility(GONE);
	}

	public void setAdapter(TreeViewAdapter adapter) {
		if(adapter == null)
			throw new RuntimeException("invalid adapter!");

		if(wrapperAdapter == null)
			wrapperAdapter = new WrapperAdapter();

		// One wrapper is reused across calls, and only its delegate changes.
		wrapperAdapter.adapter = adapter;
		adapter.baseAdapter = wrapperAdapter;
		super.setAdapter(wrapperAdapter);
	}

	public void setClickItemEnableExpand(boolean enabled) {
		clickItemEnableExpand = enabled;
	}

	public void setHeaderCanCollapse(boolean ca){
		headerCanCollapse = ca;
	}

	public void setMaxDepth(int d) {
		if(d < 1)
			throw new RuntimeException("invalid depth!");

		maxDepth = d;
	}

	public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
		headerUpdateListener = listener;
		if(listener == null) {
			headerView = null;
			headerHeight = headerWidth = 0;
		} else {
			headerView = listener.getHeaderView();
			// Binds the header right away to the group at the current first row, then requests
			// layout so onMeasure sizes it.
			int position = findGroupHeaderPosition(getFirstVisiblePosition());
			listener.onHeaderUpdate(headerView, positionToIndex(position));
			requestLayout();
			postInvalidate();
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Only the internal dispatcher is registered with ListView. Any other listener, null
		// included, becomes the user listener.
		if(listener == itemClickDispatcher)
			super.setOnItemClickListener(listener);
		else
			itemClickDispatcher.userClickListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Passing this list clears the user listener. The list always registers itself.
		if(l == this)
			scrollListener = null;
		else
			scrollListener = l;
		super.setOnScrollListener(this);
	}

	public void setOnTreeItemClickListener(TreeItemClickListener listener){
		treeItemClickListener = listener;
	}

	public void setScroll(boolean enabled) {
		scrollEnabled = enabled;
	}

	@Override
	public ListAdapter getAdapter(){
		return super.getAdapter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Plain ListAdapters are rejected; only setAdapter(TreeViewAdapter) installs one.
		throw new RuntimeException("invalid adapter!");
	}

	public TreeNode addNode(Object data, TreeNode parent) {
		return addNodeWithWrapper(data, parent, false);
	}

	public TreeNode addNodeWithWrapper(Object data, TreeNode parent, boolean wrapper) {
		return createNode(data, parent, wrapper, false);
	}

	public TreeNode createNode(Object data, TreeNode parent, boolean wrapper, boolean expanded) {
		if(parent == null)
			return null;

		TreeNode wrapperNode = null;
		// With wrapper set, an extra node is created under the parent first and linked to the data
		// node, which is the node returned. visibleNodes is not touched.
		if(wrapper)
			wrapperNode = new TreeNode(null, parent);
		TreeNode node = new TreeNode(data, parent);
		if(wrapperNode != null)
			wrapperNode.link(node);
		// Toggles only when the current state differs from the requested one.
		if(node.isExpanded() != expanded)
			node.toggleExpanded();
		return node;
	}

	public boolean isClickItemEnableExpand(){
		return clickItemEnableExpand;
	}

	public boolean isHeaderOrFooter(int position){
		// tailPos is the first footer position. With 1 header view and 4 rows, positions 0 and 5
		// or above count as header or footer.
		int tailPos = visibleNodes.size() + getHeaderViewsCount();
		if(position < getHeaderViewsCount() || position >= tailPos)
			return true;
		else
			return false;
	}
}
