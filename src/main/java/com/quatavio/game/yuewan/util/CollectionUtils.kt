/*
 * Provides null-tolerant emptiness checks and a first-element getter: a null collection counts as
 * empty, and getFirstItem returns null for an empty collection.
 */
package com.quatavio.game.yuewan.util

/**
 * 集合工具类
 */
object CollectionUtils {

    /**
     * 判断集合是否为空
     */
    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    /**
     * 判断集合不为空
     */
    fun isNotEmpty(collection: Collection<*>?): Boolean {
        return !isEmpty(collection)
    }

    /**
     * 获取集合的第一个元素
     */
    fun <E> getFirstItem(collection: Collection<E>): E? {
        return if (isEmpty(collection)) null else collection.iterator().next()
    }

}
