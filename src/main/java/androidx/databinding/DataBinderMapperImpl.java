package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name. It joins the app's mapper, which brings in
 * the mappers of the other modules through collectDependencies. The app's mapper is joined by
 * name, so bindings of the modules whose mappers are built are found while the rest wait.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.lanrilor.browser");
    }
}
