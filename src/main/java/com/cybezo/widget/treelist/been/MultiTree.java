package com.cybezo.widget.treelist.been;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A tree of items, each with any number of children, shown as a flat list: an item's children
 * follow it while it is expanded. Items are told apart by equals/hashCode.
 */
public class MultiTree<T> {
    private final Node<T> root;
    private final boolean hideRoot;
    /**
     * Every item in the tree maps to its node; an item added twice maps to its latest node.
     */
    private final HashMap<T, Node<T>> nodes = new HashMap<>();

    /**
     * With hideRoot the root is not a row of the list and its children are at level 0.
     */
    public MultiTree(T root, boolean hideRoot) {
        this.root = new Node<>(root, null);
        // The root is always expanded, so its children are rows.
        this.root.expanded = true;
        this.hideRoot = hideRoot;
        nodes.put(root, this.root);
    }

    /**
     * Replaces the children of parent and expands it.
     */
    public void setChildren(T parent, List<T> children) {
        Node<T> node = nodes.get(parent);
        // An unknown parent, including one dropped by collapse or removeNode, is ignored.
        if (node == null) {
            return;
        }
        // The old children and their subtrees leave the map before the new ones are added.
        clearChildren(node);
        for (T child : children) {
            Node<T> childNode = new Node<>(child, node);
            node.children.add(childNode);
            nodes.put(child, childNode);
        }
        node.expanded = true;
    }

    public void expand(T node, List<T> children) {
        setChildren(node, children);
    }

    /**
     * Drops the children of node (and theirs) and marks it collapsed.
     */
    public void collapse(T node) {
        Node<T> n = nodes.get(node);
        if (n != null) {
            clearChildren(n);
            n.expanded = false;
        }
    }

    public boolean isExpanded(T node) {
        Node<T> n = nodes.get(node);
        return n != null && n.expanded;
    }

    /**
     * Depth of node below the root: the root's children are at 1, or at 0 when the root is hidden.
     */
    public int getLevel(T node) {
        Node<T> n = nodes.get(node);
        int level = 0;
        // Counts the steps up to the root: a child of the root gives 1, the root itself 0.
        while (n != null && n.parent != null) {
            level++;
            n = n.parent;
        }
        return hideRoot ? Math.max(0, level - 1) : level;
    }

    /**
     * Number of rows shown under node.
     */
    public int getDescendantCount(T node) {
        Node<T> n = nodes.get(node);
        return n == null ? 0 : countVisible(n);
    }

    public void removeNode(T node) {
        Node<T> n = nodes.get(node);
        // The root cannot be removed.
        if (n == null || n.parent == null) {
            return;
        }
        clearChildren(n);
        n.parent.children.remove(n);
        nodes.remove(node);
    }

    /**
     * The rows: every item whose ancestors are all expanded, parents before their children.
     */
    public List<T> getTreeList() {
        List<T> list = new ArrayList<>();
        if (!hideRoot) {
            list.add(root.value);
        }
        addVisible(root, list);
        return list;
    }

    private void addVisible(Node<T> node, List<T> list) {
        if (!node.expanded) {
            return;
        }
        for (Node<T> child : node.children) {
            list.add(child.value);
            addVisible(child, list);
        }
    }

    /**
     * Example: an expanded node with two children, one of them expanded with three children,
     * counts 2 + 3 = 5.
     */
    private int countVisible(Node<T> node) {
        if (!node.expanded) {
            return 0;
        }
        int count = 0;
        for (Node<T> child : node.children) {
            count += 1 + countVisible(child);
        }
        return count;
    }

    private void clearChildren(Node<T> node) {
        // Depth first, so no item of the subtree is left in the map.
        for (Node<T> child : node.children) {
            clearChildren(child);
            nodes.remove(child.value);
        }
        node.children.clear();
    }

    private static class Node<T> {
        final T value;
        final Node<T> parent;
        final List<Node<T>> children = new ArrayList<>();
        boolean expanded;

        Node(T value, Node<T> parent) {
            this.value = value;
            this.parent = parent;
        }
    }
}
