/*
 * Accumulates paged search results and keeps a loading placeholder (type 1) at the end while more
 * pages may follow. Each non-empty batch is inserted just before the placeholder and advances
 * page. An empty batch removes the placeholder and leaves page unchanged. clear empties the list
 * and returns to page 1.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.SearchResultData

class SearchEntity {

    val size: Int
        get() = searchResults.size

    var page = 1
        private set

    private val loadingPlaceholder: SearchResult = SearchResult.createLoadingPlaceholder()
    private val searchResults: MutableList<SearchResult>

    val results: List<SearchResult>
        get() = searchResults

    init {
        this.searchResults = ArrayList()
    }

    fun getSearchResult(position: Int): SearchResult {
        return searchResults[position]
    }

    fun clear() {
        searchResults.clear()
        page = 1
    }

    fun addListOfResults(results: List<SearchResultData>) {
        val hasResults = results.isNotEmpty()

        //insert or delete the loading placeholder (type 1)
        val lastType = searchResults.lastOrNull()?.type
        if (lastType == 1) {
            // The removal happens only when the last item is the placeholder, so repeated empty
            // batches remove nothing further.
            if (!hasResults) searchResults.removeAt(searchResults.lastIndex)//delete case
        } else {
            // On the first non-empty batch the placeholder is added before the results, so the
            // inserts below land ahead of it.
            if (hasResults) searchResults.add(loadingPlaceholder)//insert case
        }

        //add all other results
        for (result in results) {
            val searchResult = SearchResult.create(result)
            if (hasResults) {
                // Inserting at lastIndex keeps the placeholder last. For example, [A, P] plus
                // batch [B, C] becomes [A, B, P] and then [A, B, C, P].
                searchResults.add(searchResults.lastIndex, searchResult)
            } else {
                searchResults.add(searchResult)
            }
        }

        //increment page for next usage
        if (hasResults) page++
    }
}
