/*
 * Keeps a tree in one flat list, where subtreeEnd and childNodeIndex treat each node as followed
 * by its descendants before its next sibling. Nodes keep only a parent link and a child count, so
 * subtree bounds and child positions are found by walking those counts. Top-level entries come
 * from add and insert, and children from addChild and insertChild. Plain indexes, iteration and
 * toString use the flat order, so descendants appear among top-level values.
 */
package com.syrino.android.models.utils

import com.syrino.android.extensions.appendWithNewLine

class ListTree<T> : Iterable<T> {
  private val nodes: MutableList<ListTreeNode<T>> = mutableListOf()

  val size: Int
    get() = nodes.size

  override fun iterator(): Iterator<T> {
    return ListTreeIterator(this)
  }

  override fun toString(): String {
    val sb = StringBuilder()
    // Indents four spaces per depth level, so a grandchild line starts with eight spaces.
    nodes.forEach { node -> sb.appendWithNewLine("${" ".repeat(node.getDepthLevel() * 4)}$node") }
    return sb.toString()
  }

  operator fun get(index: Int): T = nodes[index].value

  operator fun set(index: Int, value: T) {
    nodes[index].value = value
  }

  operator fun get(
    parentIndex: Int,
    childIndex: Int
  ): T {
    // Finds a child by stepping over the whole subtree of each earlier sibling.
    return nodes[childNodeIndex(parentIndex, childIndex)].value
  }

  operator fun set(
    parentIndex: Int,
    childIndex: Int,
    value: T
  ) {
    nodes[childNodeIndex(parentIndex, childIndex)].value = value
  }

  /**
   * Appends a top-level node with no parent and returns its flat index.
   */
  fun add(value: T): Int {
    nodes.add(ListTreeNode(value))
    // return index of the added value
    return size - 1
  }

  fun insert(index: Int, value: T): Int {
    // index out of bounds. Just append
    if (index >= size)
      return add(value)

    var newIndex = index

    // For a child target, steps back to the nearest earlier node without a parent and inserts
    // before it. In [A, a1, a2, B], insert(2, X) yields [X, A, a1, a2, B] and returns 0.
    if (nodes[index].hasParent) {
      // If inserting index is among children
      while (newIndex > 0) {
        if (nodes[newIndex].hasParent) {
          // Loop back to find the direct parent
          newIndex--
        } else {
          break
        }
      }

      // Insert as a direct child
      nodes.add(newIndex, ListTreeNode(value))
    } else {
      // If inserting index was not amon the children, just insert it on given index
      nodes.add(newIndex, ListTreeNode(value))
    }

    // return index of the added value
    return newIndex
  }

  /**
   * Removes the node and all its descendants, so each later index drops by the subtree size.
   */
  fun removeAt(index: Int) {
    if (nodes[index].hasChildren())
      removeSubtree(index)

    nodes.removeAt(index)
  }

  fun addChild(parentIndex: Int, value: T) {
    nodes[parentIndex].setChildCount(nodes[parentIndex].getChildCount() + 1)
    // Goes at parentIndex plus the new count: a parent at 2 whose count rises to 2 gets the node
    // at 4, just after a first child that has no descendants.
    nodes.add(
        index = parentIndex + nodes[parentIndex].getChildCount(),
        element = ListTreeNode(value, nodes[parentIndex])
    )
  }

  fun insertChild(parentIndex: Int, childIndex: Int, value: T) {
    nodes[parentIndex].setChildCount(nodes[parentIndex].getChildCount() + 1)
    nodes.add(
        index = parentIndex + 1 + childIndex,
        element = ListTreeNode(value, nodes[parentIndex])
    )
  }

  fun removeChild(parentIndex: Int, childIndex: Int) {
    if (nodes[parentIndex].hasChildren()) {
      val start = childNodeIndex(parentIndex, childIndex)
      // Clears the child's whole subtree before lowering the parent's count.
      nodes.subList(start, subtreeEnd(start)).clear()
      nodes[parentIndex].setChildCount(nodes[parentIndex].getChildCount() - 1)
    }
  }

  fun getChildrenCount(parentIndex: Int): Int {
    return nodes[parentIndex].getChildCount()
  }

  fun getLastChildIndex(parentIndex: Int): Int {
    // Gives -1 for a parent without children.
    return getChildrenCount(parentIndex) - 1
  }

  fun convertToChildIndex(index: Int): Int {
    if(nodes[index].hasParent) {
      // Jumps from the parent's first child one sibling subtree per step, comparing nodes by
      // identity. In [A, a1, x, a2] with x under a1, index 3 gives 1.
      var sum = nodes.indexOf(nodes[index].getParent()) + 1
      var count = 0
      while(nodes[sum] != nodes[index] && sum < size) {
        sum += nodes[sum].getChildCount()
        sum++
        count++
      }
      return count
    }
    // Top-level nodes return their flat index.
    return index
  }

  fun clearChildren(parentIndex: Int) {
    if (nodes[parentIndex].hasChildren()) {
      val firstChildIndex = parentIndex + 1

      if (nodes[firstChildIndex].hasChildren()) {
        clearChildren(firstChildIndex)
      }

      // The first child's subtree is cleared before all remaining descendants are removed.
      nodes.subList(firstChildIndex, subtreeEnd(parentIndex)).clear()
      nodes[parentIndex].setChildCount(0)
    }
  }

  fun clear() {
    nodes.clear()
  }

  private fun removeSubtree(index: Int) {
    // Clears every descendant after the node. The node at index itself stays.
    nodes.subList(index + 1, subtreeEnd(index)).clear()
  }

  /**
   * Skips each child's subtree in turn. In [A, a1, x, a2], with a1 and a2 under A and x under a1,
   * subtreeEnd(0) is 4.
   */
  private fun subtreeEnd(index: Int): Int {
    var end = index + 1
    repeat(nodes[index].getChildCount()) { end = subtreeEnd(end) }
    return end
  }

  private fun childNodeIndex(parentIndex: Int, childIndex: Int): Int {
    var i = parentIndex + 1
    repeat(childIndex) { i = subtreeEnd(i) }
    return i
  }

  private class ListTreeNode<T> constructor(
    var value: T,
    private val parent: ListTreeNode<T>? = null
  ) {
    private var childCount: Int = 0

    fun getParent(): ListTreeNode<T>? {
      return parent
    }

    val hasParent: Boolean
      get() = parent != null

    fun hasChildren(): Boolean {
      return childCount > 0
    }

    fun setChildCount(childrenCount: Int) {
      this.childCount = childrenCount
    }

    fun getChildCount(): Int {
      return this.childCount
    }

    fun getDepthLevel(): Int {
      var depth = 0
      var node = this
      while (node.hasParent) {
        depth++
        node = node.parent!!
      }
      return depth
    }

    override fun toString(): String {
      return "ListTreeNode { hasParent: $hasParent, childrenCount: $childCount, value: $value }"
    }
  }

  private class ListTreeIterator<T>(private val tree: ListTree<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean = index < tree.size

    override fun next(): T {
      return tree[index++]
    }
  }
}
