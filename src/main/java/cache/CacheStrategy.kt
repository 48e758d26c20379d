package cache

/**
 * Available caching strategies.
 * <p>
 * The default strategy is {@link #HASH_MAP}.
 **/
enum class CacheStrategy {
    /**
     * Order sets ordinal and values() order; reordering changes both.
     */
    SPARSE_ARRAY,

    HASH_MAP,

    NO_CACHE;

    companion object {

        /**
         * This is the default caching strategy used.
         */
        val DEFAULT: CacheStrategy = HASH_MAP

    }

}
