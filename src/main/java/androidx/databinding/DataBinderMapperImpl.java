package androidx.databinding;

/** DataBindingUtil loads this class by name (the data binding compiler normally generates it). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ir.talneto.gajino.DataBinderMapperImpl());
    }
}
