package profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One setting of the SDK profile: a key and its values; two are equal when both are. */
public class ComplianceListener {
    private String key;
    private List values = new ArrayList();

    public String getKey() {
        return key;
    }

    public List getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComplianceListener && Objects.equals(key, ((ComplianceListener) o).key)
                && Objects.equals(values, ((ComplianceListener) o).values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, values);
    }

    @Override
    public String toString() {
        return key + "=" + values;
    }
}
