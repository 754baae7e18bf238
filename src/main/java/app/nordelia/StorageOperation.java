/*
 * Models storage changes as value types: clearing everything, putting a key with a nullable value,
 * or removing a key. ClearOperation is one shared instance. Put and remove compare by content, so
 * two operations built from the same key and value are equal and hash alike.
 */
package app.nordelia;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StorageOperation {

    /**
     * ClearOperation has no state, so the private constructor leaves INSTANCE as the only one.
     * Without an equals override it compares by identity, which works because there is just one
     * instance.
     */
    final class ClearOperation implements StorageOperation {
        public static final ClearOperation INSTANCE = new ClearOperation();
        private ClearOperation() {}
    }

    final class PutOperation implements StorageOperation {
        @NotNull private final String key;
        @Nullable private final String value;

        public PutOperation(@NotNull String key, @Nullable String value) {
            this.key = key;
            this.value = value;
        }

        public final String getKey() {
            return this.key;
        }

        public final String getValue() {
            return this.value;
        }

        /**
         * Two puts are equal only when both key and value match. Intrinsics.areEqual treats two
         * nulls as equal, so two puts with a null value on the same key are equal.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PutOperation)) {
                return false;
            }
            PutOperation putOperation = (PutOperation) obj;
            if (!Intrinsics.areEqual(this.key, putOperation.key)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.value, putOperation.value)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is 31 times the key's hash plus the value's hash, with 0 for a null value.
            // For example, key "a" with a null value gives 97 * 31 = 3007. The key must be
            // non-null, as annotated, because its hashCode is called directly.
            int hashCode = this.key.hashCode() * 31;
            String str = this.value;
            return hashCode + (str == null ? 0 : str.hashCode());
        }

        @NotNull
        @Override
        public String toString() {
            // A null value prints as the text null.
            return "PutOperation(key=" + this.key + ", value=" + this.value + ")";
        }
    }

    /**
     * RemoveOperation is identified by its key alone, in both equals and hashCode.
     */
    final class RemoveOperation implements StorageOperation {
        @NotNull private final String key;

        public RemoveOperation(@NotNull String key) {
            this.key = key;
        }

        public final String getKey() {
            return this.key;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RemoveOperation)) {
                return false;
            }
            RemoveOperation removeOperation = (RemoveOperation) obj;
            if (!Intrinsics.areEqual(this.key, removeOperation.key)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            return "RemoveOperation(key=" + this.key + ")";
        }
    }

}
