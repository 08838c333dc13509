/*
 * Holds a root KeyedTreeNode and forwards child operations to it.
 */
package com.syrino.android.models.utils

class KeyedTree<K, V>(
  rootKey: K,
  rootValue: V? = null
) {
  val root: KeyedTreeNode<K, V> = KeyedTreeNode(rootKey, rootValue)

  /**
   * Walks one level per key; for example, keys a, b reach the root's child a, then its child b.
   * Returns null at the first missing key, and an empty key list throws from first().
   */
  fun findNodeByKeys(vararg childrenKeys: K): KeyedTreeNode<K, V>? {
    if (!root.hasChild(childrenKeys.first())) return null

    var parent: KeyedTreeNode<K, V> = root

    childrenKeys.forEach { key ->
      if (!parent.hasChild(key)) return null

      parent = parent.getChild(key)!!
    }

    return parent
  }

  fun childrenCount(): Int {
    return root.childrenCount()
  }

  fun hasChild(key: K): Boolean {
    return root.hasChild(key)
  }

  fun getChild(key: K): KeyedTreeNode<K, V>? {
    return root.getChild(key)
  }

  fun putChild(key: K, value: V?): KeyedTreeNode<K, V> {
    return root.putChild(key, value)
  }
}
