/*
 * Merges the one mapper registered in its package-private constructor, through which the app's
 * bindings are found.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (the data-binding compiler writes it in an Android build): it
 * hands over to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.foodwalas.DataBinderMapperImpl());
    }
}
