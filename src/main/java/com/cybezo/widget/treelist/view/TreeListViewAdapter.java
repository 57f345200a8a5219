/*
 * Keeps the flat list of visible tree nodes that a RecyclerView shows, rebuilding it from a
 * MultiTree after every change. initTree creates the tree and has to run first: collapseNode has
 * no null check, while the other mutators do nothing until the tree exists. removeNode,
 * addChildren, toggleNode and collapseNode each change the tree and then replace items with
 * tree.getTreeList(). They send a ranged notification when the node is found in the new list and a
 * full refresh otherwise.
 */
package com.cybezo.widget.treelist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cybezo.widget.treelist.been.MultiTree;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();
    protected MultiTree<T> tree;

    public TreeListViewAdapter(Context context) {
        this.context = context;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems(){
        return items;
    }

    public void removeNode(T node) {
        if (tree != null) {
            // Counted before removal, because the descendants are gone once the node is removed.
            int size = tree.getDescendantCount(node);
            tree.removeNode(node);
            items = tree.getTreeList();
            int index = items.indexOf(node);
            if (index >= 0) {
                // Covers the node plus its descendants, e.g. a node at index 5 with 3 descendants
                // removes rows 5 to 8.
                notifyItemRangeRemoved(index, size + 1);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void initTree(T root, List<T> list) {
        tree = new MultiTree<>(root, true);
        // The caller's list is copied, so later changes to it do not reach the tree.
        ArrayList<T> temp = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                temp.add(list.get(i));
            }
            tree.setChildren(root, temp);
        }
        items = tree.getTreeList();
        notifyDataSetChanged();
    }

    public void toggleNode(T node, List<T> children) {
        if (tree != null) {
            // An expanded node collapses; any other node is expanded with the given children.
            if (tree.isExpanded(node)) {
                collapseNode(node);
            } else
                addChildren(node, children);
        }
    }

    public boolean isExpanded(T node) {
        return tree != null && tree.isExpanded(node);
    }

    public int getDepth(T node) {
        return tree != null ? tree.getLevel(node) : 0;
    }

    public void addChildren(T node, List<T> children) {
        if (tree != null) {
            if (isExpanded(node)) {
                // Old children are removed first, so the inserted range below counts only the new
                // ones.
                collapseNode(node);
            }
            tree.expand(node, children);
            items = tree.getTreeList();
            int index = items.indexOf(node);
            if (index >= 0) {
                // The node row is redrawn so its expanded state shows, and its children are
                // inserted directly after it.
                notifyItemChanged(index);
                notifyItemRangeInserted(index + 1, children.size());
            } else
                notifyDataSetChanged();
        }
    }

    public void collapseNode(T node) {
        // Counted before collapsing, for the same reason as in removeNode.
        int size = tree.getDescendantCount(node);
        tree.collapse(node);
        items = tree.getTreeList();
        System.out.println(" ====================>>>>>>>>>> mTreeListSize : " + items.size());
        int index = items.indexOf(node);
        System.out.println(" ====================>>>>>>>>>> indexValue " + index + " size " + size);
        // Falls back to a full refresh when the node is missing or is now the last row, e.g. 4
        // rows with the node at index 3 gives 3 + 1 >= 4.
        if (index < 0 || index + 1 >= items.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(index);
            notifyItemRangeRemoved(index + 1, size);
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift as rows are inserted or removed.
        return position;
    }
}
