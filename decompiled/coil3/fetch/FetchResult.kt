package coil3.fetch

/**
 * The result of fetching data: either an [ImageFetchResult] or a [SourceFetchResult].
 */
sealed interface FetchResult
