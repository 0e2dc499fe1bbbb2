package androidx.databinding;

/**
 * What the data binding compiler generates for the app module: DataBindingUtil loads it by this
 * name. It joins the mapper of the app package and the one of the I-Das module.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.md.smartcarchain.DataBinderMapperImpl());
        addMapper(new com.example.muheda.idas.DataBinderMapperImpl());
    }
}
