/*
 * A tree node holding a key, a nullable value and its children in a HashMap keyed by child key,
 * which every child query reads.
 */
package com.syrino.android.models.utils

class KeyedTreeNode<K, V>(
  nodeKey: K,
  nodeValue: V?,
) {
  var parent: KeyedTreeNode<K, V>? = null
    private set
  val key: K = nodeKey
  var value: V? = nodeValue
  val children: HashMap<K, KeyedTreeNode<K, V>> = HashMap()

  fun childrenCount(): Int {
    return children.size
  }

  fun hasChild(key: K): Boolean {
    return children.containsKey(key)
  }

  fun hasAnyChild(vararg keys: K): Boolean {
    return keys.any { key -> hasChild(key) }
  }

  fun findAnyChildrenKeys(vararg keys: K): List<K> {
    return keys.filter { hasChild(it) }
  }

  fun getChild(key: K): KeyedTreeNode<K, V>? {
    return children[key]
  }

  /**
   * An existing child under the same key is replaced along with its subtree.
   */
  fun putChild(key: K, value: V?): KeyedTreeNode<K, V> {
    val node = KeyedTreeNode(key, value)

    children[key] = node

    return node
  }

}
