/*
 * Registers the app package's own mapper with the merged mapper when constructed, so every layout
 * lookup is passed on to it.
 */
package androidx.databinding;

/**
 * The root mapper that DataBindingUtil loads by name (the binding compiler would generate it): it
 * hands layouts to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galvanix.maharashtra.mtpkotlinapp.DataBinderMapperImpl());
    }
}
