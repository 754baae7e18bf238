package detection;

import android.util.Pair;

import java.util.Objects;

/**
 * The compromise-detection state: for each detector (dynamic instrumentation, root/native
 * detection, dynamic compromise detection) whether it is enabled and whether it found a compromise.
 */
public final class Detection {

    private Detection() {
    }

    public static final class Report {
        private final Pair<Boolean, Boolean> diStatus;
        private final Pair<Boolean, Boolean> rmStatus;
        private final Pair<Boolean, Boolean> dcdStatus;

        public Report(Pair<Boolean, Boolean> diStatus, Pair<Boolean, Boolean> rmStatus, Pair<Boolean, Boolean> dcdStatus) {
            this.diStatus = diStatus;
            this.rmStatus = rmStatus;
            this.dcdStatus = dcdStatus;
        }

        public Pair<Boolean, Boolean> diStatus() {
            return diStatus;
        }

        public Pair<Boolean, Boolean> rmStatus() {
            return rmStatus;
        }

        public Pair<Boolean, Boolean> dcdStatus() {
            return dcdStatus;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Report)) {
                return false;
            }
            Report other = (Report) o;
            return Objects.equals(diStatus, other.diStatus) && Objects.equals(rmStatus, other.rmStatus)
                    && Objects.equals(dcdStatus, other.dcdStatus);
        }

        @Override
        public int hashCode() {
            return Objects.hash(diStatus, rmStatus, dcdStatus);
        }
    }
}
