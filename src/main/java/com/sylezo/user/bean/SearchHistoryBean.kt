/*
 * Pairs an id with a search word; as a plain class, equality compares references.
 */
package com.sylezo.user.bean

class SearchHistoryBean (
        val id: Int,
        val search_word: String
        )
