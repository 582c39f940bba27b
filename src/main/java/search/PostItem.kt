package search

/** A row of the search results list. */
abstract class PostItem
