package app.util;

import android.util.Log;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public abstract class LogUtils {

    public static final int megabytesToBytes(int mb) {
        return mb * 1024 * 1024;
    }

    public static final void logListContents(List<?> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        int index = 0;

        for (Object obj : list) {
            int currentIndex = index;
            index++;

            if (currentIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            Object item = obj;

            if (item instanceof File) {
                // Simplify logging for File objects to log the file's name
                item = ((File) item).getName();
            }

            Log.d("Utils", "Content at index " + currentIndex + "" + item);
        }
    }
}
