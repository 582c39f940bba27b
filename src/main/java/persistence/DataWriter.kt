package persistence

/**
 * Persists models of type T.
 */
interface DataWriter<T>
